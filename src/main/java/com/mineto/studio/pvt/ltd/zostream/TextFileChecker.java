/*
 * Reports whether a file exists in a subdirectory of external storage; the subdirectory is
 * concatenated onto the root path, so it needs a leading separator.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.os.Environment;

import java.io.File;

public class TextFileChecker {
    public static boolean isTextFileExists(String subDirectoryName, String fileName) {
        File directory = new File(Environment.getExternalStorageDirectory() + subDirectoryName);
        File file = new File(directory, fileName);
        return file.exists();
    }
}
