/*
 * Reads the command-line arguments of FSDither into settings. No arguments at all is valid and
 * means the GUI is wanted. Otherwise a source is required, and a target unless a performance test
 * is requested; the number of threads and the color depth have defaults. On any fault the
 * configuration is not error free, and one line naming the fault and showing the usage is printed
 * to System.err.
 */
package config;

import java.io.File;

/**
 * The settings given on the command line.
 *
 */
public final class Configuration {

    /** How the program is called from the command line. */
    private static final String USAGE = "Usage: java -jar target/fsdither.jar"
            + " -s SOURCE -t TARGET [-n THREADS] [-c DEPTH] [-p]";

    /** the source image file. */
    private File source;

    /** the target PNG file. */
    private File target;

    /** the number of dithering threads, as many as the GUI uses by default. */
    private int numThreads = 4;

    /** the color depth in bits, the GUI slider's starting value by default. */
    private int targetColorDepth = 3;

    /** whether only to dither and write nothing. */
    private boolean performanceTest = false;

    /** whether any argument was given. */
    private final boolean anyArguments;

    /** whether the arguments were valid. */
    private final boolean errorFree;

    /**
     * Reads the arguments. Prints the fault and the usage to System.err if
     * they are not valid.
     *
     * @param args
     *            the command-line arguments
     */
    public Configuration(final String[] args) {
        this.anyArguments = args.length > 0;

        String fault = null;
        for (int i = 0; i < args.length && fault == null; i++) {
            if (args[i].equals("-p")) {
                this.performanceTest = true;
            } else if (!args[i].matches("-[stnc]")) {
                fault = "unknown option " + args[i];
            } else if (i + 1 >= args.length || args[i + 1].startsWith("-")) {
                fault = "option " + args[i] + " needs a value";
            } else {
                i++;
                fault = setValue(args[i - 1], args[i]);
            }
        }

        if (fault == null && this.anyArguments) {
            if (this.source == null) {
                fault = "no source given (-s)";
            } else if (this.target == null && !this.performanceTest) {
                fault = "no target given (-t)";
            }
        }

        this.errorFree = fault == null;
        if (!this.errorFree) {
            System.err.println("Error: " + fault + ". " + USAGE);
        }
    }

    /**
     * Sets the value of one option.
     *
     * @param option
     *            one of -s, -t, -n and -c
     * @param value
     *            the value given after it
     * @return the fault found, or null if the value is valid
     */
    private String setValue(final String option, final String value) {
        if (option.equals("-s")) {
            this.source = new File(value);
            return null;
        } else if (option.equals("-t")) {
            this.target = new File(value);
            return null;
        }

        int number;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return "option " + option + " needs a whole number, not " + value;
        }

        if (option.equals("-n")) {
            this.numThreads = number;
            return number < 1 ? "the number of threads must be at least 1" : null;
        }
        // ImageDitherRunnable divides by a third of the depth, so 0 to 2 must never get through.
        this.targetColorDepth = number;
        return number < 3 || number > 24 || number % 3 != 0
                ? "the color depth must be one of 3, 6, ..., 24" : null;
    }

    /**
     * Tells whether the arguments were valid; no arguments at all are valid.
     *
     * @return true if no fault was found
     */
    public boolean isErrorFree() {
        return this.errorFree;
    }

    /**
     * Tells whether any argument was given.
     *
     * @return true if at least one argument was given
     */
    public boolean hasAnyArguments() {
        return this.anyArguments;
    }

    /**
     * Getter for the source.
     *
     * @return the source image file
     */
    public File getSource() {
        return this.source;
    }

    /**
     * Getter for the target.
     *
     * @return the target file, or null if none was given
     */
    public File getTarget() {
        return this.target;
    }

    /**
     * Getter for the number of threads.
     *
     * @return the number of dithering threads
     */
    public int getNumThreads() {
        return this.numThreads;
    }

    /**
     * Getter for the color depth.
     *
     * @return the color depth in bits
     */
    public int getTargetColorDepth() {
        return this.targetColorDepth;
    }

    /**
     * Tells whether a performance test is requested.
     *
     * @return true if the image is only dithered and nothing is written
     */
    public boolean performanceTest() {
        return this.performanceTest;
    }
}
