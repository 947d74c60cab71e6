/*
 * Stand-in for Cloud Firestore (its Android client is not served here and no Firebase server can be
 * reached). Documents live in memory, keyed by their path ("collection/doc/sub/doc"), and every
 * read, write and query is computed over them. Results come as play-services-tasks Tasks, whose
 * listeners run on the main thread.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return FirebaseApp.service(FirebaseFirestore.class, FirebaseFirestore::new);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    static String autoId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }
}
