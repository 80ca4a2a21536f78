/*
 * Checks the crash handling that Device.start leaves installed and MyLog's daily files. The first
 * test checks that the default uncaught-exception handler is a CustomizedExceptionHandler. It then
 * checks that a new one writes a crashing thread's trace to a new file under the temp directory's
 * "StackTraces" folder and hands the exception on to the handler that was default when it was
 * built. The installed handler is restored in finally. The second test checks that MyLog writes to
 * a file named by today's date and that clearOldLogs deletes an older day's file.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.CustomizedExceptionHandler;

/** The crash handler MyApplication installs, and MyLog's daily files that the error report sends. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.start();
    }

    @Test
    public void anUncaughtExceptionIsSavedAndHandedOn() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomizedExceptionHandler);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        // The recorder must become default before CustomizedExceptionHandler is constructed: the
        // test expects the crash to reach it, so swapping the order would leave previous empty.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        File dir = new File(System.getProperty("java.io.tmpdir"), "StackTraces");
        try {
            Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));
            // Files already present are noted so that the one the crash adds can be told apart; a
            // missing folder counts as empty.
            List<File> before = dir.isDirectory() ? Arrays.asList(dir.listFiles()) : List.of();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash for the handler");
            });
            crash.start();
            // join returns only after the thread and its handler are done, so the file and the
            // recorded exception exist before the checks run.
            crash.join();
            assertEquals(1, previous.size());
            assertEquals("crash for the handler", previous.get(0).getMessage());
            File saved = null;
            // Any file not listed before is taken as the trace; if several are new, the last one
            // listed is kept.
            for (File f : dir.listFiles()) if (!before.contains(f)) saved = f;
            assertNotNull(saved);
            String trace = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
            saved.delete();
            assertTrue(trace, trace.contains("IllegalStateException: crash for the handler"));
            assertTrue(trace, trace.contains("CrashHandlerTest"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void theLogKeepsTodaysFileOnly() throws Exception {
        MyLog.setDoLogging(true);
        File logs = new File(app.getFilesDir(), "logs");
        // An older day's file named like MyLog's, which clearOldLogs should delete while keeping
        // today's.
        File old = new File(logs, "sberometer-2000-01-01.log");
        assertTrue(old.createNewFile());
        MyLog.d("CrashHandlerTest", "a line for the report");
        MyLog.clearOldLogs();
        assertFalse(old.exists());
        File today = new File(logs, "sberometer-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        // Lines appear as "|tag|message" both in today's file and in getLog's text.
        assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("|CrashHandlerTest|a line for the report"));
        assertTrue(MyLog.getLog(app).contains("|CrashHandlerTest|a line for the report"));
    }
}
