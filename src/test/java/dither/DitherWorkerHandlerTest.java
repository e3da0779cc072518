package dither;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Tests the dithering of {@link DitherWorkerHandler} and
 * {@link ImageDitherRunnable}.
 *
 */
public class DitherWorkerHandlerTest {

    /**
     * Makes an image of one grey.
     *
     * @param grey
     *            the value of each channel
     * @return the image of 200x200 pixels
     */
    private static BufferedImage uniform(final int grey) {
        BufferedImage image = new BufferedImage(200, 200,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(grey, grey, grey));
        graphics.fillRect(0, 0, 200, 200);
        graphics.dispose();
        return image;
    }

    /**
     * The errors spread add up to the whole error, so the tone stays.
     */
    @Test
    public void keepsTheMeanOfAUniformGrey() {
        BufferedImage result = DitherWorkerHandler.doThreadedDithering(
                uniform(32), 1, 3);

        long sum = 0;
        for (int rgb : result.getRGB(0, 0, 200, 200, null, 0, 200)) {
            sum += rgb & 0xFF;
        }
        assertEquals(32, sum / 40000.0, 3);
    }

    /**
     * The progress is 0 right after the settings and 100 once all rows are
     * done.
     */
    @Test
    public void reportsTheShareOfFinishedPixels() {
        BufferedImage image = uniform(128);

        ImageDitherRunnable.applySettings(image, 3);
        assertEquals(0, ImageDitherRunnable.getProgress());

        DitherWorkerHandler.doThreadedDithering(image, 2, 3);
        assertEquals(100, ImageDitherRunnable.getProgress());
    }
}
