package controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import model.ConverterModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import view.ViewPanel;

/**
 * Tests the window's jobs through a {@link MainController} joined to a
 * {@link ConverterModel} as the GUI joins them, with a view that records the
 * events in place of the real panels, which open dialogs.
 *
 */
public class MainControllerTest {

    /** holds the source and the target. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** the events forwarded to the view, in order. */
    private final BlockingQueue<PropertyChangeEvent> events =
            new LinkedBlockingQueue<PropertyChangeEvent>();

    /** the controller under test. */
    private MainController controller;

    /**
     * Joins a new model and a recording view to a new controller.
     */
    @Before
    public void setUp() {
        controller = new MainController();
        controller.addModel(new ConverterModel());
        controller.addView(new ViewPanel() {
            @Override
            public void modelPropertyChange(final PropertyChangeEvent event) {
                events.add(event);
            }
        });
    }

    /**
     * Waits for the event of the given name, passing over others.
     *
     * @param name
     *            the event name
     * @return the event
     * @throws InterruptedException
     *             if the wait is interrupted
     */
    private PropertyChangeEvent await(final String name)
            throws InterruptedException {
        PropertyChangeEvent event;
        while ((event = events.poll(20, TimeUnit.SECONDS)) != null) {
            if (event.getPropertyName().equals(name)) {
                return event;
            }
        }
        fail(name + " did not arrive");
        return null;
    }

    /**
     * Counts the different values of the red channel.
     *
     * @param event
     *            an event holding an image
     * @return the number of red levels
     */
    private static int redLevels(final PropertyChangeEvent event) {
        BufferedImage image = (BufferedImage) event.getNewValue();
        Set<Integer> levels = new HashSet<Integer>();
        for (int rgb : image.getRGB(0, 0, image.getWidth(), image.getHeight(),
                null, 0, image.getWidth())) {
            levels.add((rgb >> 16) & 0xFF);
        }
        return levels.size();
    }

    /**
     * A new source shows both images, a larger palette dithers again with
     * more levels, and a target makes saving possible.
     *
     * @throws Exception
     *             if an image cannot be written or the wait is interrupted
     */
    @Test
    public void dithersTheSourceAgainOnEachPaletteSizeAndSavesIt()
            throws Exception {
        BufferedImage gradient = new BufferedImage(64, 48,
                BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                gradient.setRGB(x, y, x * 4 * 0x010101);
            }
        }
        File source = folder.newFile("in.png");
        ImageIO.write(gradient, "png", source);

        controller.updateSource(source);
        assertNotNull(await(MainController.NEW_IMAGE).getNewValue());
        int levelsAt3 = redLevels(await(MainController.NEW_IMAGE_DITHERED));

        controller.updateQuality(24);
        int levelsAt24 = redLevels(await(MainController.NEW_IMAGE_DITHERED));
        assertTrue(levelsAt24 + " levels", levelsAt24 > levelsAt3);

        controller.updateTarget(new File(folder.getRoot(), "out"));
        await(MainController.SAVING_POSSIBLE);
        controller.saveImage();
        await(MainController.FILE_SAVED);
        assertNotNull(ImageIO.read(new File(folder.getRoot(), "out.png")));
    }

    /**
     * Palette sizes chosen one after another, faster than each is dithered,
     * end with the last one dithered and ready to save.
     *
     * @throws Exception
     *             if an image cannot be written or the wait is interrupted
     */
    @Test
    public void finishesTheLastOfQuicklyChangedPaletteSizes() throws Exception {
        File source = folder.newFile("in.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB),
                "png", source);
        controller.updateSource(source);
        for (int quality = 6; quality <= 24; quality += 3) {
            controller.updateQuality(quality);
        }
        controller.updateTarget(new File(folder.getRoot(), "out.png"));
        await(MainController.SAVING_POSSIBLE);
    }

    /**
     * A source that is no image is shown as not usable, and the image dithered
     * from the source before it is not saved in its place.
     *
     * @throws Exception
     *             if a file cannot be written or the wait is interrupted
     */
    @Test
    public void refusesToSaveAfterASourceThatIsNoImage() throws Exception {
        File source = folder.newFile("in.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB),
                "png", source);
        File target = new File(folder.getRoot(), "out.png");
        controller.updateTarget(target);
        controller.updateSource(source);
        await(MainController.SAVING_POSSIBLE);

        File text = folder.newFile("text.png");
        Files.write(text.toPath(), "no image".getBytes("US-ASCII"));
        controller.updateSource(text);
        await(MainController.SOURCE_NOT_OK);
        controller.saveImage();
        await(MainController.SAVING_FAILED);
        assertFalse(target.exists());
    }

    /**
     * Saving without a source fails.
     *
     * @throws InterruptedException
     *             if the wait is interrupted
     */
    @Test
    public void failsToSaveWithoutASource() throws InterruptedException {
        controller.saveImage();
        await(MainController.SAVING_FAILED);
    }
}
