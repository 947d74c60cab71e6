/*
 * Computes a file's SHA-256 digest by streaming it through MessageDigest in 8 KB reads and returns
 * it as lowercase hex; OTPVerifyActivity compares this string with stored checksums of the
 * installed APK.
 */
package com.mineto.studio.pvt.ltd.zostream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Keimahni {
    // Define the name of the checksum algorithm to use
    private static final String ALGORITHM = "SHA-256";

    // Define the method to calculate the checksum of a file
    static String calculateChecksum(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(ALGORITHM);
        try (FileInputStream fis = new FileInputStream(new File(filePath))) {
            byte[] buffer = new byte[8192];
            int count;

            while ((count = fis.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
        }
        
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        
        for (byte b : digest) {
            // %02x keeps leading zeros, so each byte gives two hex digits and the 32-byte digest
            // becomes a 64-character string.
            sb.append(String.format("%02x", b));
        }
        
        return sb.toString();
    }
    
}
