/*
 * Reads and writes whole text files in the app's private internal storage. When a file cannot be
 * read or written, the error is only logged, and a failed read returns an empty string.
 */
package com.norvelix.sberometr;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class CacheFile {
    private final String TAG = "CacheFile";
    private Context appContext;

    public CacheFile(Context context) {
        appContext = context;
    }

    public String readFromFile(String fileName) {
        FileInputStream inputStream = null;
        try {
            inputStream = appContext.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them: a file
            // holding "a\nb" reads back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputStream.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            MyLog.e(TAG, "Error reading file " + fileName, e);
            try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
        }
        // An empty file also gives "", so callers cannot tell a missing or unreadable file from an
        // empty one.
        return "";
    }

    public void writeToFile(String fileName, String data) {
        FileOutputStream outputStream = null;

        try {
            // MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
            outputStream = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is also what InputStreamReader
            // uses in readFromFile, so text written here reads back the same on this device.
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (Exception e) {
            MyLog.e(TAG, "Error writing file " + fileName, e);
            try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
        }
    }
}
