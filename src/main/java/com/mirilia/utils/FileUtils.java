/*
 * Writes a string as UTF-8 to a named file, first making the directory and its parents, and
 * replaces any earlier content; any exception is only logged.
 */
package com.mirilia.utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void writeTxtToFile(String text, String dir_path, String file_name) {
        try {
            File dir = new File(dir_path);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, file_name));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }
}
