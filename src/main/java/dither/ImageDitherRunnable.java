/*
 * Performs Floyd-Steinberg style error-diffusion dithering on one image held in static fields, so
 * that several instances running as threads work on it together. applySettings copies the image
 * into an ARGB buffer and resets the shared counters. Each run then claims the next free row,
 * quantizes its pixels from left to right and spreads each pixel's rounding error to the pixel on
 * its right and to the row below. Because a row gets errors from the row above, a worker only
 * moves ahead while the row above is at least three pixels further on, using the per-row progress
 * array and waits and notifications on the image object.
 */
package dither;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Implementation of the FS-Dither algorithm. Implemented by using
 * {@link Runnable}, so that multiple threads can be created. Used by
 * {@link DitherWorkerHandler}.
 * 
 * The static functions are there for pre-processing needed things. The image
 * and all settings are kept in a static context, so only one image can be
 * converted at a time.
 * 
 */
public final class ImageDitherRunnable implements Runnable {

    /** the thread minimum distance. */
    private static final int MIN_THREAD_DISTANCE = 3;

    /** the image buffer. */
    private static int[] imageBuffer;

    /** the status array. */
    private static AtomicIntegerArray status;

    /** the target color depth. */
    private static int quality;

    /** the next free row. */
    private static int nextFreeRow = 0;

    /** Saves the image to convert so that all threads can access it. */
    private static BufferedImage convertedImage;

    /** the image width. */
    private static int imageWidth;

    /** the image height. */
    private static int imageHeight;

    /** The number of the row the thread is currently working on. */
    private int currentRow;

    /**
     * Pre-processes the things which must be done before starting the
     * conversion.
     * 
     * Copies the image into a new image of the type 'TYPE_INT_ARGB' and builds
     * a reference to the buffer of that copy, so the threads can modify the
     * pixels directly. Fills the 'status'-array with zeros for all rows and
     * resets 'nextFreeRow'.
     * 
     * 
     * 
     * @param image
     *            image to convert
     * @param quality
     *            the color depth
     */
    public static void applySettings(final BufferedImage image,
            final int quality) {
        // The TYPE_INT_ARGB copy ensures one int per pixel in a DataBufferInt, whatever the source
        // type, which the buffer cast below relies on.
        convertedImage = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) convertedImage.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();

        // The only 'band' of pixels is at index 0
        imageBuffer = ((DataBufferInt) convertedImage.getRaster()
                .getDataBuffer()).getData();
        imageWidth = convertedImage.getWidth();
        imageHeight = convertedImage.getHeight();
        ImageDitherRunnable.quality = quality;
        // status[r] counts the finished pixels of row r, from 0 up to imageWidth; the waiting rule
        // reads the entry of the row above.
        status = new AtomicIntegerArray(image.getHeight());
        for (int i = 0; i < status.length(); i++) {
            status.set(i, 0);
        }
        // Resetting the counter lets a later image start again from row 0.
        nextFreeRow = 0;
    }

    /**
     * Getter for the dithered image. Only to get called, after the threads have
     * finished their work. Otherwise the ditherded image is not complete and
     * the method returns the wrong image.
     * 
     * @return the dithered image or an uninitialized image
     */
    public static BufferedImage getImage() {
        // Returns the same object the workers write into, not a copy.
        return convertedImage;
    }

    /**
     * Tells how far the dithering of the image has come, counting the
     * finished pixels of every row in the 'status'-array.
     *
     * @return the percentage of the image's pixels finished so far, 0 before
     *         any image was set
     */
    public static int getProgress() {
        if (status == null) {
            return 0;
        }
        long finishedPixels = 0;
        for (int i = 0; i < status.length(); i++) {
            finishedPixels += status.get(i);
        }
        return (int) (finishedPixels * 100 / imageBuffer.length);
    }

    /**
     * Calculates the next row which no thread is working on.
     * @return the next free row
     */
    private static synchronized int getNextFreeRow() {
        // Synchronized so that two threads never get the same row; rows are handed out strictly in
        // order 0, 1, 2, and any value at or past imageHeight tells the caller no work is left.
        int result = nextFreeRow;
        nextFreeRow++;
        return result;
    }

    @Override
    public void run() {
        // only compute if setUp was called before.
        if (imageBuffer != null) {

            System.out.println("started");

            // Each row is worked by exactly one thread from its first pixel to its last before
            // that thread claims another.
            this.currentRow = getNextFreeRow();
            while (this.currentRow < imageHeight) {

                for (int currentPixel = 0; currentPixel < imageWidth;
                        currentPixel++) {
                    // check if distance to previous thread is big enough
                    while (isDistanceToPrevThreadTooSmall(currentPixel)) {
                        // Waiting on the shared image object pairs with the notifyAll below; the 1
                        // ms timeout makes the loop check the condition again even if no
                        // notification arrives.
                        synchronized (convertedImage) {
                            try {
                                // the sleep time is not important as the notify()
                                // should wake the thread from sleep. just a safety
                                // feature.
                                convertedImage.wait(1);
                            } catch (InterruptedException e) {
                                // TODO Log the debug message correctly
                                e.printStackTrace();
                            }
                        }
                    }

                    // Integer division to round down
                    int bits = quality / 3;

                    // Column x of row r lives at r * imageWidth + x, as the buffer stores rows one
                    // after another with one int per pixel.
                    int coordinate = this.currentRow * imageWidth
                            + currentPixel;

                    // Reading from the buffer picks up any error already added by the row above
                    // and by the pixel to the left; alpha is ignored here and written back as
                    // fully opaque.
                    int red = (imageBuffer[coordinate]
                            & 0x00FF0000) >> 16;
                    int green = (imageBuffer[coordinate]
                            & 0x0000FF00) >> 8;
                    int blue = (imageBuffer[coordinate]
                            & 0x000000FF);

                    // make new color (round to nearest available color)
                    int newRed = (int) Math.round((red + 128 / bits)
                            / (256 / bits) * (255.0 / bits));

                    // Green, like red above and blue below, maps to a multiple of 255/bits, with
                    // an integer division before the multiply. For example quality 24 gives bits
                    // 8, and red 100 becomes (100 + 16) / 32 = 3, then 3 * 31.875 = 95.625,
                    // rounded to 96, leaving an error of 4. bits must be nonzero, so quality must
                    // be at least 3.
                    int newGreen = (int) Math.round((green + 128 / bits)
                            / (256 / bits) * (255.0 / bits));

                    int newBlue = (int) Math.round((blue + 128 / bits)
                            / (256 / bits) * (255.0 / bits));

                    // The error is signed: it is negative when the pixel was rounded up, and then
                    // it darkens the neighbours that get it.
                    int quantErrorRed = red - newRed;
                    int quantErrorGreen = green - newGreen;
                    int quantErrorBlue = blue - newBlue;

                    // Errors go to the right neighbour and to the three pixels below (left,
                    // centre, right) with weights of 7, 3, 5 and 1 sixteenths; a neighbour
                    // outside the row gets nothing.
                    boolean lastInRow = currentPixel == imageWidth - 1;
                    if (!lastInRow) {
                        addError(coordinate + 1, 7, quantErrorRed,
                                quantErrorGreen, quantErrorBlue);
                    }
                    if (currentPixel > 0) {
                        addError(coordinate + imageWidth - 1, 3, quantErrorRed,
                                quantErrorGreen, quantErrorBlue);
                    }
                    addError(coordinate + imageWidth, 5, quantErrorRed,
                            quantErrorGreen, quantErrorBlue);
                    if (!lastInRow) {
                        addError(coordinate + imageWidth + 1, 1, quantErrorRed,
                                quantErrorGreen, quantErrorBlue);
                    }

                    // copy the new RGB-Values back
                    imageBuffer[coordinate] = 0xFF000000
                            | (newRed << 16)
                            | (newGreen << 8)
                            | newBlue;

                    // TODO do not increase if no one waits..
                    status.set(this.currentRow, currentPixel + 1);
                    // The row below waits until this row is at least three pixels ahead, so the
                    // moment the gap reaches exactly 3 is when it may move again. The first test
                    // keeps the read within the last row.
                    if (this.currentRow < status.length() - 1
                            && status.get(this.currentRow)
                                    - status.get(this.currentRow + 1) == MIN_THREAD_DISTANCE) {
                        synchronized (convertedImage) {
                            convertedImage.notifyAll();
                        }
                    }
                }
                // Claims another row once this one is done; the loop ends when the counter passes
                // the last row.
                this.currentRow = getNextFreeRow();
            }
        }
    }

    /**
     * Checks the distance to the prev. thread and keeps the distance at least
     * {@value #MIN_THREAD_DISTANCE} in order to prevent data race conditions.
     * The check reads the row above's atomic status entry, which also makes
     * the pixels counted there visible to this thread.
     * @param currentPixel the current pixel position
     * @return true if the distance is to small, false if not
     */
    private boolean isDistanceToPrevThreadTooSmall(final int currentPixel) {
        // Row 0 gets no errors from above, so it never waits.
        if (this.currentRow == 0) {
            return false;
        }

        // Once the row above is finished, nothing more is written into this row from there.
        if (status.get(this.currentRow - 1) >= imageWidth) {
            return false;
        }

        // keep the distance at least at {@value #MIN_THREAD_DISTANCE}
        if (status.get(this.currentRow - 1) - currentPixel < MIN_THREAD_DISTANCE) {
            // Processing column x of the row above writes to columns x-1 to x+1 of this row.
            // Requiring it to have finished currentPixel + 3 pixels therefore means all its writes
            // to the current pixel and the next one are done before this thread reads or changes
            // them.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Integer divides the factor by 16 and adds the errors to a neighbor color.
     * The settings of the given coordinate is changed directly in the
     * imageBuffer. Coordinates outside the buffer are ignored and the
     * resulting colors are clamped to the range 0 to 255.
     * 
     * @param coordinate
     *            the coordinate of the pixel which gets the errors
     * @param factor
     *            the factor of how much of the errors should be integrated
     * @param quantErrorRed
     *            the quantity error for red
     * @param quantErrorGreen
     *            the quantity error for green
     * @param quantErrorBlue
     *            the quantity error for blue
     */
    private static void addError(final int coordinate, final int factor,
            final int quantErrorRed, final int quantErrorGreen,
            final int quantErrorBlue) {
        // Only indices inside the buffer are touched; for example the three lower neighbours of a
        // pixel in the last row fall past the end and are skipped.
        if (coordinate < imageBuffer.length && coordinate >= 0) {
            int red = (imageBuffer[coordinate] & 0x00FF0000) >> 16;
            int green = (imageBuffer[coordinate] & 0x0000FF00) >> 8;
            int blue = imageBuffer[coordinate] & 0x000000FF;

            // The multiply comes before the integer division, which truncates toward zero; for
            // example an error of 4 with factor 7 adds 28 / 16 = 1, and an error of -4 adds -1.
            int newRed = red + (quantErrorRed * factor) / 16;
            int newGreen = green + (quantErrorGreen * factor) / 16;
            int newBlue = blue + (quantErrorBlue * factor) / 16;

            // Clamping keeps each channel within 8 bits, so the shifts below cannot spill into the
            // next channel or the alpha byte.
            newRed = controlColorRange(newRed);
            newGreen = controlColorRange(newGreen);
            newBlue = controlColorRange(newBlue);

            imageBuffer[coordinate] = 0xFF000000
                    | (newRed << 16)
                    | (newGreen << 8)
                    | newBlue;
        }
    }

    /**
     * Checks if the color is between 0 and 255 and set accordingly.
     * 
     * @param color
     *            the color to check
     * @return the proper color between 0 and 255 (included)
     */
    private static int controlColorRange(final int color) {
        if (color < 0) {
            return 0;
        } else if (color > 255) {
            return 255;
        } else {
            return color;
        }
    }
}
