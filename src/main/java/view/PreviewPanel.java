/*
 * Shows the source image and its dithered result side by side in two PreviewPainter areas, fed by
 * model events. A new image goes to the left or right area with its progress set to 100, and
 * progress updates go only to the right area. An unusable source clears both areas.
 */
package view;

import controller.MainController;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;

public class PreviewPanel extends ViewPanel {

  private PreviewPainter oldViewPreviewPainter;
  private PreviewPainter newViewPreviewPainter;
  private MainController controller;

  public PreviewPanel(MainController controller) {
    super();
    this.controller = controller;
    initComponents();
  }

  private void initComponents() {
    oldViewPreviewPainter = new PreviewPainter();
    newViewPreviewPainter = new PreviewPainter();

    setLayout(new GridLayout(1, 2, 0, 5));
    add(oldViewPreviewPainter);
    add(newViewPreviewPainter);

    setBorder(BorderFactory.createTitledBorder("Preview"));
  }

  @Override
  public void modelPropertyChange(PropertyChangeEvent changeEvent) {
    if (changeEvent.getPropertyName().equals("NEW_IMAGE_DITHERED")) {
      if (changeEvent.getNewValue() instanceof BufferedImage) {
        BufferedImage image = (BufferedImage) changeEvent.getNewValue();
        newViewPreviewPainter.updateImage(image);
        // Setting progress to 100 is what makes the painter draw the image instead of the bar.
        newViewPreviewPainter.updateProgress(100);
      }
    } else if (changeEvent.getPropertyName().equals("NEW_IMAGE")) {
      if (changeEvent.getNewValue() instanceof BufferedImage) {
        BufferedImage image = (BufferedImage) changeEvent.getNewValue();
        oldViewPreviewPainter.updateImage(image);
        oldViewPreviewPainter.updateProgress(100);
      }
    } else if (changeEvent.getPropertyName().equals("SOURCE_NOT_OK")) {
      newViewPreviewPainter.updateImage(null);
      oldViewPreviewPainter.updateImage(null);
      // With no image and zero progress, both painters clear their area instead of drawing a bar.
      newViewPreviewPainter.updateProgress(0);
      oldViewPreviewPainter.updateProgress(0);
    } else if (changeEvent.getPropertyName().equals("PROGRESS")) {
      if (changeEvent.getNewValue() instanceof Integer) {
        // Non-Integer values are ignored, and the painter treats the value as a percentage from 0
        // to 100.
        int progress = (Integer) changeEvent.getNewValue();
        newViewPreviewPainter.updateProgress(progress);
      }
    }
  }

}
