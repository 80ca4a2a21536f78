package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Saves the stack trace of an uncaught exception to a new file, then hands the crash to the
 * handler that was the default before this one.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultUEH;
    private final String localPath;

    /**
     * It is installed before any Context exists, so a relative dir is resolved at crash time
     * against java.io.tmpdir, which Android sets to the app's cache dir when the process starts
     * (for example cache/StackTraces). An absolute dir is used as it is.
     */
    public CustomizedExceptionHandler(String localPath) {
        this.localPath = localPath;
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            File dir = new File(localPath);
            if (!dir.isAbsolute()) {
                dir = new File(System.getProperty("java.io.tmpdir"), localPath);
            }
            if (dir.isDirectory() || dir.mkdirs()) {
                File file = new File(dir, "stacktrace-" + System.currentTimeMillis() + ".txt");
                PrintWriter writer = new PrintWriter(new FileWriter(file));
                writer.println("Thread: " + t.getName());
                e.printStackTrace(writer);
                writer.close();
            }
        } catch (Exception ignored) {
            // Saving is best effort; the crash still goes on below.
        }
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(t, e);
        }
    }
}
