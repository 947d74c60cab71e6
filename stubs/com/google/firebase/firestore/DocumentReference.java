/* Part of the Firestore stand-in: one document by its path, and its sub-collections. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Beans;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) Beans.toStore(data)).entrySet()) {
            fields.put(e.getKey(), resolve(null, e.getValue()));
        }
        db.documents.put(path, fields);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = db.documents.get(path);
        if (fields == null) {
            return Tasks.forException(new Exception("NOT_FOUND: No document to update: " + path));
        }
        Map<String, Object> updated = new LinkedHashMap<>(fields);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // A dotted field name is stored here as one literal key, where Firestore updates the
            // nested field it names.
            updated.put(e.getKey(), resolve(updated.get(e.getKey()), Beans.toStore(e.getValue())));
        }
        db.documents.put(path, updated);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired last argument is ignored here; Firestore rejects an odd number of extra
        // arguments.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        return Tasks.forResult(null);
    }

    private static Object resolve(Object old, Object value) {
        if (!(value instanceof FieldValue)) {
            return value;
        }
        Number by = ((FieldValue) value).increment;
        if (!(old instanceof Number)) {
            return Beans.toStore(by);
        }
        if (old instanceof Double || by instanceof Double || by instanceof Float) {
            return ((Number) old).doubleValue() + by.doubleValue();
        }
        return ((Number) old).longValue() + by.longValue();
    }
}
