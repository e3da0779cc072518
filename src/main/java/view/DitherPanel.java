/*
 * Builds a palette-size slider and a Save button. Slider values that are multiples of three and
 * Save clicks go to the controller. Model events named SAVING_POSSIBLE and NO_SAVE_POSSIBLE switch
 * the button on and off, and FILE_SAVED and SAVE_FAILED bring up a message dialog.
 */
package view;

import controller.MainController;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DitherPanel extends ViewPanel {

  private MainController controller;

  private JLabel qualityLabel;
  private JButton startConversionButton;
  private JSlider qualitySlider;

  public DitherPanel(MainController controller) {
    super();
    this.controller = controller;
    initComponents();
  }

  private void initComponents() {
    setLayout(new FlowLayout(FlowLayout.CENTER));

    qualityLabel = new JLabel("Palette Size [Bit]");
    add(qualityLabel);

    // The range runs from 3 to 24 and starts at 3, the same value ConverterModel starts its
    // quality at. With ticks every 3, the slider has eight stops: 3, 6, 9 and so on up to 24.
    qualitySlider = new JSlider(JSlider.HORIZONTAL, 3, 24, 3);
    qualitySlider.setMajorTickSpacing(3);
    qualitySlider.setMinorTickSpacing(3);
    qualitySlider.setPaintTicks(true);
    qualitySlider.setSnapToTicks(true);
    qualitySlider.setPaintLabels(true);
    qualitySlider.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        int value = qualitySlider.getValue();
        // Change events also fire for in-between values while the knob is dragged, so only
        // multiples of 3 are passed on. Dragging from 6 to 9 skips 7 and 8 and sends 9.
        if (value % 3 == 0) controller.updateQuality(value);
      }
    });
    add(qualitySlider);

    startConversionButton = new JButton("Save");
    // The button stays off until a SAVING_POSSIBLE event arrives.
    startConversionButton.setEnabled(false);
    startConversionButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        controller.saveImage();
      }
    });
    add(startConversionButton);
  }

  @Override
  public void modelPropertyChange(PropertyChangeEvent changeEvent) {
    if (changeEvent.getPropertyName().equals("SAVING_POSSIBLE")) {
      startConversionButton.setEnabled(true);
    } else if (changeEvent.getPropertyName().equals("NO_SAVE_POSSIBLE")) {
      startConversionButton.setEnabled(false);
    } else if (changeEvent.getPropertyName().equals("FILE_SAVED")) {
      JOptionPane.showMessageDialog(this, "Converted image saved.");
    } else if (changeEvent.getPropertyName().equals("SAVE_FAILED")) {
      JOptionPane.showMessageDialog(this, "Conversion failed. Please check your settings.");
    }
  }

}
