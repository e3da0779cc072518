/*
 * Either dithers one file from the command line or opens the GUI. With valid arguments it reads
 * the source image, dithers it on the set number of threads to the set color depth, and writes the
 * result as PNG to the target, unless a performance test is requested. Without arguments it builds
 * the GUI, and with invalid arguments it does nothing.
 */
package main;

import config.Configuration;

import dither.DitherWorkerHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 *
 * Implementation of Floyd-Steinberg dithering algorithm.
 *
 */
public final class FSDither {

    /**
     * Private constructor.
     */
    private FSDither() {
        // Nothing to do here
    }

    /**
     * Starts the whole conversion. If no parameters given it starts the GUI
     * instead.
     *
     * @param args
     *            the arguments
     */
    public static void main(final String[] args) {

        Configuration config = new Configuration(args);

        // if something is wrong, do not execute the program
        if (config.isErrorFree()) {

            if (config.hasAnyArguments()) {
                BufferedImage image = null;

                try {
                    // ImageIO.read returns null when no installed reader accepts the file, hence
                    // the null check below; after an IOException the image also stays null and
                    // nothing is dithered or written.
                    image = ImageIO.read(config.getSource());
                } catch (IOException e) {
                    // TODO Use logging textfield
                    e.printStackTrace();
                }

                // make sure the image could actually be loaded
                if (image != null) {

                    BufferedImage ditheredImage = DitherWorkerHandler.doThreadedDithering(
                            image, config.getNumThreads(),
                            config.getTargetColorDepth());

                    // no file to safe when performance test is active
                    if (!config.performanceTest()) {

                        File target = config.getTarget();

                        // checks if there is the correct file extension
                        if (!target.getName().endsWith(".png")) {
                            // The test is case-sensitive, so a target named out.PNG is written as
                            // out.PNG.png.
                            target = new File(target.getAbsolutePath() + ".png");
                        }

                        try {
                            // PNG is lossless, so the quantized colours are stored exactly as
                            // computed.
                            ImageIO.write(ditheredImage, "png", target);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                new FSDitherGui();
            }
        }
    }
}
