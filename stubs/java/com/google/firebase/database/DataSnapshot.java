/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a copy of the data at one location
 * or query. getValue() gives what Firebase gives (HashMap, ArrayList, String, Long, Double,
 * Boolean); getValue(Class) maps the data onto the class's fields by name.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final List<String> order;

    DataSnapshot(String key, Object value, List<String> order) {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    Object tree() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        // Gson maps by field names; Firebase's mapper uses getters, setters and @PropertyName, and
        // throws DatabaseException on mismatches.
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.treeToJson(value), type);
    }

    public long getChildrenCount() {
        return value instanceof TreeMap ? FirebaseDatabase.castNode(value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            TreeMap<String, Object> node = FirebaseDatabase.castNode(value);
            for (String childKey : order != null ? order : node.keySet()) {
                children.add(new DataSnapshot(childKey, node.get(childKey), null));
            }
        }
        return children;
    }

    private static Object plain(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> map = FirebaseDatabase.castNode(node);
        // Only keys 0..n-1 give a list here; Firebase also lists mostly filled integer keys, with
        // null in the gaps.
        if (FirebaseDatabase.isList(map)) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) list.add(plain(child));
            return list;
        }
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) result.put(entry.getKey(), plain(entry.getValue()));
        return result;
    }
}
