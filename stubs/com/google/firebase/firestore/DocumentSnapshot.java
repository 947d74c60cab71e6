/* Part of the Firestore stand-in: a copy of one document's fields as read. */
package com.google.firebase.firestore;

import com.google.firebase.Beans;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    /**
     * A dotted field name is looked up here as one literal key, where Firestore reads the nested
     * field.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        Object v = get(field);
        return v == null ? null : (String) v;
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : Beans.toObject(data, type);
    }
}
