/*
 * Builds the Swing window for interactive use and wires model, controller and views together. One
 * ConverterModel is registered on one MainController, so the model's property changes reach all
 * three panels. Each panel is also given the controller to send its requests through. The panels
 * fill the top, centre and bottom of the frame, and closing the window exits the program.
 */
package main;

import controller.MainController;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import model.ConverterModel;

import view.DitherPanel;
import view.FileChooserPanel;
import view.PreviewPanel;

/**
 * The main GUI class.
 * 
 */
public class FSDitherGui {

    /**
     * Used both as the starting size and as the smallest size the user can shrink the window to.
     */
    private static final Dimension MINIMUM_SIZE = new Dimension(450, 450);

    /**
     * Creates a new instance of the GUI and sets all the panels and adjusts the
     * JFrame to display the Images correctly.
     */
    public FSDitherGui() {
        try {
            // Set before any component is created, so the panels take the system look; if it
            // fails, the error is printed and Swing's default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
            // TODO Log the debug message correctly
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // TODO Log the debug message correctly
            e.printStackTrace();
        } catch (InstantiationException e) {
            // TODO Log the debug message correctly
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // TODO Log the debug message correctly
            e.printStackTrace();
        }

        ConverterModel converterModel = new ConverterModel();

        MainController controller = new MainController();
        // The controller subscribes to the model here; each view added below gets every event the
        // model fires after that view is added.
        controller.addModel(converterModel);

        FileChooserPanel fileChooserPanel = new FileChooserPanel(controller);
        // Each panel gets the controller twice: as a constructor argument for sending requests,
        // and through addView for receiving model events. Without addView the panel would get no
        // updates.
        controller.addView(fileChooserPanel);

        PreviewPanel previewPanel = new PreviewPanel(controller);
        controller.addView(previewPanel);

        DitherPanel ditherPanel = new DitherPanel(controller);
        controller.addView(ditherPanel);

        JFrame mainFrame = new JFrame("Converter");
        mainFrame.getContentPane().add(fileChooserPanel, BorderLayout.NORTH);
        mainFrame.getContentPane().add(previewPanel, BorderLayout.CENTER);
        mainFrame.getContentPane().add(ditherPanel, BorderLayout.SOUTH);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setSize(MINIMUM_SIZE);
        mainFrame.setMinimumSize(MINIMUM_SIZE);
        // Showing the frame last makes it appear with all three panels already in place.
        mainFrame.setVisible(true);
    }
}
