/*
 * Reads a text file under the external storage directory into one string, line by line.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ReadPhoneState {

    public static String readTextFile(String fileDirectory, String fileName) {
        // fileDirectory is joined directly onto the storage path, so it needs its own leading
        // separator, e.g. "/docs".
        File myFile = new File(Environment.getExternalStorageDirectory() + fileDirectory, fileName);
        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(myFile))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                // Every line gets '\n', so the result always ends with a newline. On an
                // IOException, whatever was read so far is returned, which is empty if the file is
                // missing.
                text.append('\n');
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
