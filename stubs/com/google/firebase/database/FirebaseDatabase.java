/*
 * Stand-in for the Firebase Realtime Database (its server can't be reached here). One JSON-like
 * tree in memory: maps ordered by key, numbers as Long or Double. A value listener hears at once
 * and after every later write at, above or under its path, on the main thread, until it is removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.Beans;
import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.service(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = segments(path);
        Object stored = copy(Beans.toStore(value));
        if (keys.length == 0) {
            root.clear();
            // A value that is not a map, written at the root, leaves the tree empty here, whereas
            // Firebase can hold a single value at the root.
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (stored == null || stored instanceof Map && ((Map<?, ?>) stored).isEmpty()) {
                node.remove(keys[keys.length - 1]);
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(keys[i]);
                    node = parents.get(i);
                }
            } else {
                node.put(keys[keys.length - 1], stored);
            }
        }
        for (Object[] l : new ArrayList<>(listeners)) {
            String at = (String) l[0];
            if (at.isEmpty() || path.isEmpty() || (at + "/").startsWith(path + "/") || (path + "/").startsWith(at + "/")) {
                deliver(at, (ValueEventListener) l[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[] {path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(l -> l[0].equals(path) && l[1] == listener);
    }

    /**
     * Only onDataChange is ever called, since nothing is refused here; Firebase calls onCancelled
     * when a read is denied.
     */
    private void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(path, read(path));
        main.post(() -> listener.onDataChange(snapshot));
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Deep copy, with lists stored as maps keyed "0", "1", … as the Realtime Database stores them. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()), copy(e.getValue()));
                }
            }
            return map;
        }
        if (value instanceof List) {
            Map<String, Object> map = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), copy(list.get(i)));
            }
            return map;
        }
        return value;
    }
}
