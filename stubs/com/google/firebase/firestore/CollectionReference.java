/* Part of the Firestore stand-in: a collection, the Query over all its documents; an empty document id is refused, as Firestore refuses it. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    public DocumentReference document(String id) {
        if (id.isEmpty()) {
            throw new IllegalArgumentException("Invalid document reference: " + path + "/ has an empty document id");
        }
        return new DocumentReference(db, path + "/" + id);
    }
}
