/*
 * Stand-in for Firebase's Query (see FirebaseDatabase): children ordered by one child's value, with
 * Firebase's order of values (none, false, true, numbers, text, nodes; ties by key) and its
 * startAt / endAt / equalTo bounds on that value.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object start, end;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object start, Object end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        // A second orderByChild replaces the first and drops any bounds set before it; Firebase
        // throws on a second orderBy call.
        return new Query(database, path, child, null, null);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, value);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderBy, FirebaseDatabase.toTree(value), FirebaseDatabase.toTree(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderBy == null || !(value instanceof TreeMap)) {
            return new DataSnapshot(key(), value, null);
        }
        final TreeMap<String, Object> node = FirebaseDatabase.castNode(value);
        List<String> keys = new ArrayList<>();
        for (String key : node.keySet()) {
            Object v = childValue(node.get(key));
            if ((start == null || compareValues(v, start) >= 0) && (end == null || compareValues(v, end) <= 0)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byValue = compareValues(childValue(node.get(a)), childValue(node.get(b)));
                return byValue != 0 ? byValue : FirebaseDatabase.KEY_ORDER.compare(a, b);
            }
        });
        TreeMap<String, Object> filtered = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (String key : keys) filtered.put(key, node.get(key));
        return new DataSnapshot(key(), filtered.isEmpty() ? null : filtered, keys);
    }

    private Object childValue(Object child) {
        // orderBy is looked up as one key, so a nested path such as "a/b" finds nothing here,
        // whereas Firebase follows the path.
        return child instanceof TreeMap ? FirebaseDatabase.castNode(child).get(orderBy) : null;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }
}
