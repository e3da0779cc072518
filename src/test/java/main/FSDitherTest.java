package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the command-line job of {@link FSDither}.
 *
 */
public class FSDitherTest {

    /** holds the source and the targets. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a colour gradient of 160x120 pixels as source.
     *
     * @return the source file
     * @throws IOException
     *             if the source cannot be written
     */
    private File gradientSource() throws IOException {
        BufferedImage gradient = new BufferedImage(160, 120,
                BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                gradient.setRGB(x, y, (x * 255 / 159) << 16
                        | (y * 255 / 119) << 8 | (x + y) * 255 / 278);
            }
        }
        File source = folder.newFile("in.png");
        ImageIO.write(gradient, "png", source);
        return source;
    }

    /**
     * Dithering to 3 bits on two threads leaves only 0 and 255 in every
     * channel, and the target gets its ".png".
     *
     * @throws IOException
     *             if an image cannot be read or written
     */
    @Test
    public void dithersTheSourceIntoAPngTarget() throws IOException {
        String source = gradientSource().getPath();
        String target = new File(folder.getRoot(), "out").getPath();

        FSDither.main(new String[] {"-s", source, "-t", target, "-n", "2",
            "-c", "3"});

        BufferedImage result = ImageIO.read(new File(target + ".png"));
        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
        for (int rgb : result.getRGB(0, 0, 160, 120, null, 0, 160)) {
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = (rgb >> shift) & 0xFF;
                assertTrue("channel value " + channel,
                        channel == 0 || channel == 255);
            }
        }
    }

    /**
     * A performance test and an invalid color depth write nothing.
     *
     * @throws IOException
     *             if the source cannot be written
     */
    @Test
    public void writesNothingForAPerformanceTestOrInvalidArguments()
            throws IOException {
        String source = gradientSource().getPath();
        String target = new File(folder.getRoot(), "out").getPath();

        FSDither.main(new String[] {"-s", source, "-t", target, "-p"});
        FSDither.main(new String[] {"-s", source, "-t", target, "-c", "4"});

        assertArrayEquals(new String[] {"in.png"}, folder.getRoot().list());
    }
}
