/*
 * Paints one preview area. It shows a progress bar while progress is above 0 but below 100, the
 * image once an image is set and progress reaches 100, and a cleared area when there is no image
 * and progress is 0. Image and progress are set separately, and each setter repaints.
 */
package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class PreviewPainter extends JLabel {

  private BufferedImage image;
  private int progress = 0;

  public PreviewPainter() {
    super();
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = initGraphics(g);
    if (image!=null) {
      // An image with progress under 100 still shows the bar, so callers must set progress to 100
      // to reveal it.
      if (progress<100) drawProgress(g2);
      else drawPreview(g2);
    } else if (progress>0) drawProgress(g2);
    else clear(g2);
  }

  private void drawProgress(Graphics2D g2) {
    g2.setColor(Color.BLACK);
    g2.drawRect(10, 10, getWidth()-20, 20);
    g2.setColor(Color.LIGHT_GRAY);
    // The bar width scales with progress inside the border: for a width of 221 and progress 50,
    // (221-21)*50/100 gives 100 pixels.
    int progressWidth = (getWidth() - 21) * progress / 100;
    g2.fillRect(11, 11, progressWidth, 19);
  }

  private void clear(Graphics2D g2) {
    g2.setBackground(getBackground());
    g2.clearRect(0, 0, getWidth(), getHeight());
  }

  public void drawPreview(Graphics2D g2) {
    // The image is centered horizontally when narrower than the area and drawn from the left edge
    // otherwise. It is always top-aligned and never scaled.
    g2.drawImage(image, null, getWidth()>image.getWidth() ? (getWidth()-image.getWidth())/2 : 0, 0);
  }

  private Graphics2D initGraphics(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setBackground(Color.WHITE);
    return g2;
  }

  public void updateImage(BufferedImage image) {
    this.image = image;
    repaint();
  }

  public void updateProgress(int progress) {
    this.progress = progress;
    repaint();
  }

}
