package com.mineto.studio.pvt.ltd.zostream;

import java.security.SecureRandom;

public class KeyGenerator {
    // Method to generate a random alphanumeric string with a specified length

        static String generatedKey(int len)
        {
        // Characters the key is built from
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                + "abcdefghijklmnopqrstuvxyz";

        // cryptographically strong source of randomness
        SecureRandom rnd = new SecureRandom();

        // specify length of random string
        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            // generate a random number between
            // 0 and the length of chars
            int index
                    = rnd.nextInt(chars.length());

            // add Character one by one in end of sb
            sb.append(chars.charAt(index));
        }

        return sb.toString();
    }

}
