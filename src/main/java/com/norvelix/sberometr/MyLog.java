/*
 * Logs each message to logcat and, when enabled, appends it with a time prefix to a daily file in
 * the app's internal files/logs directory. init must run once before file writes can happen; until
 * then only logcat gets the messages. getLog and sendLog both put a device and app header before
 * the file contents: getLog returns the text, and sendLog attaches the file to a mail chooser.
 * clearOldLogs removes earlier daily files that share the prefix.
 */
package com.norvelix.sberometr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyLog {

    private static final String filePrefix = "sberometer-";
    private static File logFile;
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The name is computed once when the class loads, so a process that keeps running past
     * midnight keeps writing to the file named for the day it started.
     */
    private static final String fileName = filePrefix + df.format(new Date()) + ".log";

    /**
     * Controls only the file writes in writeToLog; d and e write to logcat regardless.
     */
    private static boolean doLogging = true;

    private static final String TAG = "MyLog";
    /**
     * kk is the 1–24 hour field, so a line written just after midnight shows 24 rather than 00.
     */
    private static final SimpleDateFormat lineTime = new SimpleDateFormat("kk:mm:ss");

    // Init logger in Application onCreate
    static void init(Context context) {
        File logDir = new File(context.getFilesDir(), "logs");
        if (!logDir.exists()) {
            // mkdir creates only the last directory level, which is enough here because
            // getFilesDir returns an existing directory.
            logDir.mkdir();
        }
        logFile = new File(logDir, fileName);
    }

    static void clearOldLogs() {
        try {
            // Any failure here, including a null logFile before init or a null result from
            // listFiles, is caught and logged to logcat.
            File[] logFiles = logFile.getParentFile().listFiles();
            for (File oldLogFile : logFiles) {
                if (oldLogFile.isFile()) {
                    String oldFileName = oldLogFile.getName();
                    // Skips files without the prefix or the .log suffix, and keeps the current
                    // day's file, which is still being written to.
                    if (oldLogFile.isFile() && oldFileName.startsWith(filePrefix) && oldFileName.endsWith(".log") && !oldFileName.equals(fileName)) {
                        d(TAG, "deleting old log " + oldFileName);
                        oldLogFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error clearing log files", e);
        }
    }

    public static void d(String tag, String msg) {
        Log.i(tag, "SM: " + msg); // default log
        Environment.getDataDirectory();
        writeToLog(tag + "|" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "SM: " + msg); // default log
        writeToLog(tag + "|" + msg);

    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, "SM: " + msg, t); // with throwable
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // The whole stack trace goes into a single log entry, so that entry spans several text
        // lines in the file.
        String sStackTrace = sw.toString(); // stack trace as a string
        writeToLog(tag + "|" + msg + "|" + sStackTrace);
    }

    private static void writeToLog(String logMessage) {
        if (!doLogging) {
            return;
        }
        // File writes are quietly skipped until init has set logFile.
        if (logFile == null) {
            return;
        }
        if (!logFile.exists()) {
            try {
                if (!logFile.createNewFile()) {
                    Log.e(TAG, "log file creation error");
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot create log file", e);
                return;
            }
        }
        FileWriter writer = null;
        try {
            // Append mode keeps the earlier lines, and the writer is closed on every call, so no
            // file handle stays open between messages.
            writer = new FileWriter(logFile, true);
            writer.write(lineTime.format(new Date()) + "|" + logMessage + "\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "Error writing to log file", e);
            try { if (writer != null) writer.close(); } catch (Exception ignored) { }
        }
    }

    static String getLog (Context context) {
        String log = "\n" + "****\n";
        log += "Sberometer version: " + MyPreferences.getAppVersionWithBuildNumber(context) + "\n";
        log += "API Level: " + Build.VERSION.SDK_INT + "\n";
        log += "Model: " + Build.MODEL + "\n";

        log += "TimeStamp: " + System.currentTimeMillis() + "\n";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        log += "Device time: " + df.format(new Date()) + "\n";
        TimeZone timeZone = TimeZone.getDefault();
        log += "TimeZone: " + timeZone.getDisplayName(false, TimeZone.SHORT) + " TimeZone id: " + timeZone.getID() + "\n\n";

        log += "Last MarketTime: " + MyPreferences.getLastMarketTime(context) + "\n";
        StringBuilder fileContent = new StringBuilder(log);
        try {
            // Each line is read and given back its newline. Any IOException, such as a missing
            // file, drops the header too and returns an empty string after a toast.
            BufferedReader reader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Toast.makeText(context, "Невозможно прочитать LOG файл", Toast.LENGTH_SHORT).show();
            return "";
        }
        return fileContent.toString();
    }

    /**
     * Mails the device header as the body and attaches the log file through FileProvider. The
     * authority string must match the provider declared in the manifest, or getUriForFile throws.
     * Returns false when no mail app was offered the report.
     */
    static boolean sendLog(Context context, String note) {
        note += "\n" + "****\n";
        note += "Sberometer version: " + MyPreferences.getAppVersionWithBuildNumber(context) + "\n";
        note += "API Level: " + Build.VERSION.SDK_INT + "\n";
        note += "Model: " + Build.MODEL + "\n";

        note += "TimeStamp: " + System.currentTimeMillis() + "\n";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        note += "Device time: " + df.format(new Date()) + "\n";
        TimeZone timeZone = TimeZone.getDefault();
        note += "TimeZone: " + timeZone.getDisplayName(false, TimeZone.SHORT) + " TimeZone id: " + timeZone.getID() + "\n\n";

        note += "Last MarketTime: " + MyPreferences.getLastMarketTime(context) + "\n";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/xml");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sberometer Android Debug");

        emailIntent.putExtra(Intent.EXTRA_TEXT,
                note
        );

        Uri attachmentUri;

        // A missing or unreadable file ends the call with false before any chooser is shown, so
        // the header text is never sent on its own.
        if (logFile.exists() && logFile.canRead()) {
            attachmentUri = FileProvider.getUriForFile(context, "com.norvelix.sberometr.fileprovider", logFile);
            context.grantUriPermission(context.getPackageName(), attachmentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant on the intent lets the chosen mail app open the attachment's content
            // URI.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, attachmentUri);
        } else {
            Toast.makeText(context, "Лог файл отсутствует или недоступен для чтения", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Лог файл отсутствует или недоступен для чтения");
            return false;
        }

        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.select_email_app)));
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Почтовые клиенты не найдены.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    static void setDoLogging(boolean doLogging) {
        MyLog.doLogging = doLogging;
        // This message goes straight to logcat with Log.d, so it is written whatever the new value
        // is.
        Log.d(TAG, "SM: Logging is set to " + (doLogging ? "TRUE" : "FALSE"));
    }
}
