/*
 * Part of the Firestore stand-in: the documents directly in a collection, filtered by equality and
 * ordered (documents without the field are left out, as Firestore does).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Beans;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private Comparator<DocumentSnapshot> order;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.order = order;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        Object wanted = Beans.toStore(value);
        // Equality here uses Objects.equals, so 1L does not match 1.0, whereas Firestore treats
        // equal integer and double values as equal.
        q.filters.add(d -> d.contains(field) && Objects.equals(d.get(field), wanted));
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.filters.add(d -> d.contains(field));
        Comparator<DocumentSnapshot> c = (a, b) -> compare(a.get(field), b.get(field));
        c = direction == Direction.DESCENDING ? c.reversed() : c;
        q.order = order == null ? c : order.thenComparing(c);
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.documents.entrySet()) {
            String key = e.getKey();
            int slash = key.lastIndexOf('/');
            if (slash < 0 || !key.substring(0, slash).equals(path)) {
                continue;
            }
            QueryDocumentSnapshot d = new QueryDocumentSnapshot(e.getValue());
            if (filters.stream().allMatch(f -> f.test(d))) {
                found.add(d);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        // Values of different types are ordered by Java class name here, unlike Firestore's fixed
        // order of types (booleans, then numbers, then strings, and so on).
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
