/*
 * Lets the user choose a source file and a target file, either by typing a path and pressing Enter
 * or by using a file dialog, and hands each choice to the controller. Model events then write the
 * chosen path back into the matching text field. They also turn the Source or Target label red
 * while that file is reported as not usable. Both labels start red, so each stays red until its
 * first OK event.
 */
package view;

import controller.MainController;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooserPanel extends ViewPanel {

  private MainController controller;

  private JTextField srcText;
  private JLabel srcLabel;
  private JButton srcSelectorButton;
  private JLabel targetLabel;
  private JTextField targetText;
  private JButton targetSelectorButton;

  public FileChooserPanel(MainController controller) {
    super();
    this.controller = controller;
    initComponents();
  }

  private void initComponents() {
    // The anonymous listeners need this reference to pass the panel as the dialog's parent,
    // because inside them "this" is the listener.
    final JPanel parent = this;

    srcLabel = new JLabel("Source:");
    srcLabel.setForeground(Color.RED);
    srcText = new JTextField("Enter path to source file here.");
    srcText.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only surrounding spaces are trimmed before the path is passed on. Whether the file can
        // be used comes back through the SOURCE_OK or SOURCE_NOT_OK events.
        File newFile = new File(srcText.getText().trim());
        controller.updateSource(newFile);
      }
    });
    srcSelectorButton = new JButton("...");
    srcSelectorButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        File selected = showFileChooser(parent, FileChooserType.OPEN);
        // Null means the dialog was cancelled or failed, and in that case the current source is
        // left as it is.
        if (selected!=null) controller.updateSource(selected);
      }
    });

    targetLabel = new JLabel("Target:");
    targetLabel.setForeground(Color.RED);
    targetText = new JTextField("Enter path to target file here.");
    targetText.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        File newFile = new File(targetText.getText().trim());
        controller.updateTarget(newFile);
      }
    });
    targetSelectorButton = new JButton("...");
    targetSelectorButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        File selected = showFileChooser(parent, FileChooserType.SAVE);
        if (selected!=null) controller.updateTarget(selected);
      }
    });

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // Each row holds a label, a text field and a button. Only the text fields get weightx 1.0, so
    // any extra width goes to them.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(2, 1, 2, 1);

    c.weightx = 0.0;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    this.add(srcLabel, c);
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 0;
    this.add(srcText, c);
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.gridx = 2;
    c.gridy = 0;
    this.add(srcSelectorButton, c);

    c.weightx = 0.0;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 1;
    this.add(targetLabel, c);
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 1;
    this.add(targetText, c);
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.gridx = 2;
    c.gridy = 1;
    this.add(targetSelectorButton, c);

    setBorder(BorderFactory.createTitledBorder("File Selection"));
    setVisible(true);
  }

  private File showFileChooser(JPanel parent, FileChooserType type) {
    JFileChooser chooser = new JFileChooser();
    // Only PNG files are listed, and since the all-files filter is turned off the user cannot
    // switch to other types. In the save dialog this limits only the listing, so a name typed
    // without .png is still returned, and ConverterModel adds the extension when saving.
    FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG Images", "png", "PNG");
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(filter);

    // A new chooser is built on every call, so each dialog starts in the process's working
    // directory.
    chooser.setCurrentDirectory(new File("."));
    chooser.setMultiSelectionEnabled(false);

    int returnVal;
    if (type==FileChooserType.OPEN) returnVal = chooser.showOpenDialog(parent);
    else returnVal = chooser.showSaveDialog(parent);

    // Returns an absolute-path File for the selection, and null for cancel or error.
    if (returnVal==JFileChooser.APPROVE_OPTION) return new File(chooser.getSelectedFile().getAbsolutePath());
    else return null;
  }

  @Override
  public void modelPropertyChange(PropertyChangeEvent changeEvent) {
    if (changeEvent.getPropertyName().equals("SOURCE")) {
      // The instanceof test also rejects null, so an event without a File leaves the field
      // unchanged.
      if (changeEvent.getNewValue() instanceof File) srcText.setText(((File)changeEvent.getNewValue()).getAbsolutePath());
    } else if (changeEvent.getPropertyName().equals("TARGET")) {
      if (changeEvent.getNewValue() instanceof File) targetText.setText(((File)changeEvent.getNewValue()).getAbsolutePath());
    } else if (changeEvent.getPropertyName().equals("TARGET_OK")) {
      // A fresh JLabel supplies the look-and-feel's default foreground color, which undoes the
      // red.
      targetLabel.setForeground(new JLabel().getForeground());
    } else if (changeEvent.getPropertyName().equals("TARGET_NOT_OK")) {
      targetLabel.setForeground(Color.RED);
    } else if (changeEvent.getPropertyName().equals("SOURCE_OK")) {
      srcLabel.setForeground(new JLabel().getForeground());
    } else if (changeEvent.getPropertyName().equals("SOURCE_NOT_OK")) {
      srcLabel.setForeground(Color.RED);
    }
  }

}
