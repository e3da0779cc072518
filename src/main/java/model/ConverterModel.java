package model;

import dither.DitherWorkerHandler;
import dither.ImageDitherRunnable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Holds the source, target and quality settings, reads the source image and dithers it on a
 * background thread, reporting every change as a named property event.
 */
public class ConverterModel extends Model implements Runnable {

  private static final int DITHER_THREAD_COUNT = 4;
  private static final int PROGRESS_INTERVAL_MS = 100;

  private File source;
  private File target;
  private Integer quality = 3;

  private BufferedImage image;
  private BufferedImage imageDithered;

  private Thread ditherThread;

  public ConverterModel() {
    super();
  }

  public void saveImage() {
    if (checkForSavingReady()) {
      // Saving always writes PNG, so a name without the ".png" suffix gets it appended; "x.PNG"
      // still gains a second suffix because the check is case sensitive.
      if (!target.getName().endsWith(".png")) target = new File(target.getAbsolutePath()+".png");
      try {
        ImageIO.write(imageDithered, "png", target);
        firePropertyChange("FILE_SAVED", null, null);
      } catch (IOException e) {
        e.printStackTrace();
        firePropertyChange("SAVE_FAILED", null, null);
      }
    } else firePropertyChange("SAVE_FAILED", null, null);
  }

  public void updateTarget(File target) {
    this.target = target;
    firePropertyChange("TARGET", null, target);
    checkForSavingReady();
  }

  public void updateSource(File source) {
    this.source = source;
    firePropertyChange("SOURCE", null, source);
    updateImage();
    updateDitherImage();
    checkForSavingReady();
  }

  public void updateQuality(Integer quality) {
    this.quality = quality;
    firePropertyChange("QUALITY", null, quality);
    updateDitherImage();
  }

  private void updateImage() {
    if (checkSource()) {
      try {
        image = ImageIO.read(source);
        firePropertyChange("NEW_IMAGE", null, image);
      } catch (IOException e) {
        e.printStackTrace();
        firePropertyChange("SOURCE_NOT_OK", null, null);
      }
    }
  }

  private void updateDitherImage() {
    if (checkSource()) {
      // Only the newest dither run may publish; an older run is interrupted, though its result can
      // still arrive later if the dithering ignores the interrupt.
      if (ditherThread!=null && ditherThread.isAlive()) {
        ditherThread.interrupt();
        // The dithering state is static, so the interrupted run must have ended before the next
        // one starts.
        try {
          ditherThread.join();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      ditherThread = new Thread(this);
      ditherThread.start();
    }
  }

  private boolean checkSource() {
    if (source!=null && source.exists() && source.canRead() && source.isFile()) {
      firePropertyChange("SOURCE_OK", null, null);
      return true;
    } else {
      firePropertyChange("SOURCE_NOT_OK", null, null);
      return false;
    }
  }

  private boolean checkTarget() {
    if (target!=null && !target.isDirectory()) {
      firePropertyChange("TARGET_OK", null, null);
      return true;
    } else {
      firePropertyChange("TARGET_NOT_OK", null, null);
      return false;
    }
  }

  private boolean checkForSavingReady() {
    // Saving is possible only once a dither thread has run, finished and left an image; before the
    // first run ditherThread is null and this stays false.
    if (checkSource() && checkTarget() && ditherThread!=null && !ditherThread.isAlive() && imageDithered!=null) {
      firePropertyChange("SAVING_POSSIBLE", null, null);
      return true;
    } else return false;
  }

  @Override
  public void run() {
    try {
      // Repeats the source checks without checkSource so no SOURCE_OK or SOURCE_NOT_OK event fires
      // from this worker thread.
      if (source!=null && source.exists() && source.canRead() && source.isFile()) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Disables saving on the event thread while the new dithered image is being computed.
            firePropertyChange("NO_SAVE_POSSIBLE", null, null);
          }
        });
        BufferedImage sourceImage = ImageIO.read(source);
        // ImageIO.read gives null when no reader knows the file, which fails like a read error.
        if (sourceImage==null) throw new IOException("Not a readable image: " + source);
        // Reports the share of finished pixels on the event thread while the dithering runs.
        Timer progressTimer = new Timer(PROGRESS_INTERVAL_MS, new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            firePropertyChange("PROGRESS", null, ImageDitherRunnable.getProgress());
          }
        });
        progressTimer.start();
        final BufferedImage doneImage;
        try {
          doneImage = DitherWorkerHandler.doThreadedDithering(sourceImage, DITHER_THREAD_COUNT, quality);
        } finally {
          progressTimer.stop();
        }
        final Thread finishedThread = Thread.currentThread();
        // The result is stored and announced on the event thread so listeners and the save path
        // see imageDithered from one thread.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Posting this is the thread's last step; waiting the moment it takes to end lets the
            // save checks see it finished. A newer run is not waited for.
            try {
              if (ditherThread==finishedThread) finishedThread.join();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            imageDithered = doneImage;
            firePropertyChange("NEW_IMAGE_DITHERED", null, imageDithered);
            checkForSavingReady();
          }
        });
      }
    } catch (IOException e) {
      e.printStackTrace();
      // A source that cannot be read leaves nothing to save and is shown as not usable.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          imageDithered = null;
          firePropertyChange("SOURCE_NOT_OK", null, null);
        }
      });
    }
  }

}
