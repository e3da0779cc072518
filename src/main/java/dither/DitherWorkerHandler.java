/*
 * Dithers one image on several threads and returns the result. It first sets up the static state
 * of ImageDitherRunnable, then starts the workers, which take rows one at a time from that state.
 * It waits for all of them and returns the worker class's copy of the image, so the input image is
 * left unchanged and the result is a new ARGB image. Because that state is static, two calls must
 * not overlap.
 */
package dither;

import java.awt.image.BufferedImage;

/**
 * Dithers images by doing multiple {@link Thread}s at a time. The algorithm
 * used is {@link ImageDitherRunnable}. The threads modify the image directly.
 * TODO -> Work on the same image in multiple tabs is not possible yet because
 * of the implementation as a static class.
 * 
 * 
 */
public final class DitherWorkerHandler {

    /**
     * Private constructor.
     */
    private DitherWorkerHandler() {
        // Nothing to do here
    }

    /**
     * Starts multiple threads which do the dithering. Calls
     * {@link ImageDitherRunnable#applySettings(BufferedImage, int)} to
     * pre-process the things which can be done beforehand. then loops through
     * numberWorkers and creates one new thread per loop-cycle. Afterwards it
     * waits for the threads to finish computing before it returns the modified
     * image. If the waiting thread is interrupted it kills the threads.
     * 
     * @param image
     *            the image to dither
     * @param numThreads
     *            number of threads
     * @param quality
     *            the color-depth of the image
     * @return the dithered image
     */
    public static BufferedImage doThreadedDithering(final BufferedImage image,
            final int numThreads, final int quality) {

        int finalNumWorkers = numThreads;

        // Workers take whole rows, so more threads than rows would leave some idle; for example 8
        // threads on a 5-row image start only 5. A numThreads of 0 starts no worker and returns
        // the undithered copy.
        if (finalNumWorkers > image.getHeight()) {
            finalNumWorkers = image.getHeight();
        }

        // Must run before any worker starts, since it creates the shared buffer and resets the row
        // counter the workers read.
        ImageDitherRunnable.applySettings(image, quality);

        System.out.println("Using " + finalNumWorkers + " threads.");

        Thread[] threads = new Thread[finalNumWorkers];

        // loop through threads and start each one
        for (int i = 0; i < finalNumWorkers; i++) {
            Thread t = new Thread(new ImageDitherRunnable());
            threads[i] = t;
            t.start();
        }

        // loop through the thread-array and wait for all threads to finish
        for (Thread t : threads) {
            try {
                // Joining every thread ensures all rows are written before the image is returned.
                t.join();
            } catch (InterruptedException e) {
                System.out.println("interrupt");
                // TODO Log the debug message correctly

                // stop all threads, because they were interrupted
                for (Thread thread : threads) {
                    // On interrupt all workers are stopped, and then the calling thread itself, so
                    // this path never returns a half-done image.
                    thread.stop();
                }
                Thread.currentThread().stop();
            }
        }

        System.out.println("done");

        return ImageDitherRunnable.getImage();
    }
}
