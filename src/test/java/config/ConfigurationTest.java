/*
 * Checks that Configuration accepts an empty argument list and valid options, keeping defaults for
 * options not given, and that each kind of faulty list makes it not error free.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Tests the command-line rules of {@link Configuration}.
 *
 */
public class ConfigurationTest {

    /**
     * No arguments ask for the GUI; given options are read, the others keep
     * their defaults, and -p needs no target.
     */
    @Test
    public void readsValidArguments() {
        Configuration none = new Configuration(new String[0]);
        assertTrue(none.isErrorFree());
        assertFalse(none.hasAnyArguments());

        // Without -n and -c, the defaults of 4 threads and depth 3 must come through.
        Configuration plain = new Configuration(
                new String[] {"-s", "a.png", "-t", "b"});
        assertTrue(plain.isErrorFree());
        assertEquals(new File("a.png"), plain.getSource());
        assertEquals(new File("b"), plain.getTarget());
        assertEquals(4, plain.getNumThreads());
        assertEquals(3, plain.getTargetColorDepth());
        assertFalse(plain.performanceTest());

        // Options may come in any order; -p lets the target stay null, and 24 is the largest depth
        // allowed.
        Configuration full = new Configuration(
                new String[] {"-p", "-c", "24", "-n", "1", "-s", "a.png"});
        assertTrue(full.isErrorFree());
        assertNull(full.getTarget());
        assertEquals(1, full.getNumThreads());
        assertEquals(24, full.getTargetColorDepth());
        assertTrue(full.performanceTest());
    }

    /**
     * Each kind of fault makes the configuration faulty.
     */
    @Test
    public void rejectsFaultyArguments() {
        // In the third case -t follows -s, so -s lacks a value; 4 is no multiple of 3, and the
        // last two cases lack a source or a target.
        String[][] faulty = {
            {"-s", "a.png", "-t", "b", "-x"},
            {"-s", "a.png", "-t"},
            {"-s", "-t", "b"},
            {"-s", "a.png", "-t", "b", "-n", "two"},
            {"-s", "a.png", "-t", "b", "-n", "0"},
            {"-s", "a.png", "-t", "b", "-c", "0"},
            {"-s", "a.png", "-t", "b", "-c", "27"},
            {"-s", "a.png", "-t", "b", "-c", "4"},
            {"-t", "b"},
            {"-s", "a.png"},
        };
        for (String[] args : faulty) {
            // The joined arguments name the failing case, and each case also prints a line to
            // System.err.
            assertFalse(String.join(" ", args),
                    new Configuration(args).isErrorFree());
        }
    }
}
