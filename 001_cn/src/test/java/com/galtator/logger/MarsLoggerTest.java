/*
 * Sets VMOSLogger up with a MarsLogger attached, logs one formatted message, and reads the Mars
 * log file back to find it.
 */
package com.galtator.logger;

import static org.junit.Assert.assertTrue;

import com.galtator.logger.mars.MarsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The engine's log as the app sets it up: console off, the file log kept. */
@RunWith(RobolectricTestRunner.class)
public class MarsLoggerTest {

    @Test
    public void fileLogKeepsLinesWhileConsoleLoggingIsOff() throws Exception {
        MarsLogger mars = new MarsLogger(RuntimeEnvironment.getApplication());
        VMOSLogger.setup(new VMOSLogger.Config(false).addLogger(mars));
        // The format arguments are applied before writing, so the file must hold "vm 3 booted" and
        // not the pattern.
        VMOSLogger.d("vm %d booted", 3);
        String log = new String(Files.readAllBytes(mars.getLogFile().toPath()), StandardCharsets.UTF_8);
        // The log text is passed as the failure message, so a failing run shows what was written.
        assertTrue(log, log.contains("vm 3 booted"));
    }
}
