/*
 * Computes a lowercase hex SHA-256 hash of the app's first signing certificate.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Util {

    /**
     * Returns null if the package lookup or digest setup fails, or if no signature is listed.
     */
    public static String getSHA256(Context context) {
        String result = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();

                result = bytesToHex(digest);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two. Byte 0x0a
            // gives "10a", then "0a"; byte -1 masks to 255, giving "1ff", then "ff".
            result.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }

        return result.toString();
    }
}
