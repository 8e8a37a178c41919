/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), a server no registry
 * here serves. It keeps the whole database as an in-memory tree for the running application,
 * starting from the app's assets/firebase_database.json. Writes apply at once; value events and
 * task results are posted to the main thread afterwards, as Firebase delivers them, and a value
 * listener hears again only when the data it watches has changed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final String SEED_ASSET = "firebase_database.json";
    static final Gson GSON = new Gson();
    /** Firebase's key order: keys that read as 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asIndex(a), y = asIndex(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    /**
     * The tree lives only in this process: writes reach no server or other client and are gone
     * once the application restarts.
     */
    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushSequence;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        try (InputStream in = app.getApplicationContext().getAssets().open(SEED_ASSET)) {
            Object seed = toTree(JsonParser.parseReader(new InputStreamReader(in, "UTF-8")));
            if (seed instanceof TreeMap) {
                root = castNode(seed);
            }
        } catch (java.io.IOException e) {
            // no seed shipped: the database starts empty
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree ----

    /** The stored value at path (a node map or a leaf), or null. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof TreeMap)) return null;
            node = castNode(node).get(key);
        }
        return copy(node);
    }

    void write(List<String> path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            // A leaf written at the root empties the tree here; Firebase keeps the leaf as the
            // root value.
            root = tree instanceof TreeMap ? castNode(tree) : new TreeMap<String, Object>(KEY_ORDER);
        } else {
            TreeMap<String, Object> node = root;
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object next = node.get(key);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>(KEY_ORDER);
                    node.put(key, next);
                }
                node = castNode(next);
            }
            String last = path.get(path.size() - 1);
            if (tree == null) node.remove(last); else node.put(last, tree);
            // a node left with no children no longer exists
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            if (related(registration.query.path, path)) post(registration);
        }
    }

    /**
     * Keys here are '-', 13 digits of milliseconds and a 6-digit counter, so they sort by time as
     * Firebase's do; Firebase's push IDs are 20 characters, 8 for the time and 12 random.
     */
    String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            pushSequence++;
        } else {
            pushSequence = 0;
        }
        lastPushTime = now;
        return String.format(java.util.Locale.ROOT, "-%013d%06d", now, pushSequence);
    }

    // ---- listeners ----

    void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        post(registration);
    }

    void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(path)) it.remove();
        }
    }

    private void post(final Registration registration) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!registrations.contains(registration)) return;
                DataSnapshot snapshot = registration.query.snapshot();
                Object value = snapshot.tree();
                if (registration.delivered && equal(value, registration.lastValue)) return;
                registration.delivered = true;
                registration.lastValue = value;
                if (registration.once) registrations.remove(registration);
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        Object lastValue;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    // ---- conversions between Java values, the tree and JSON ----

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castNode(Object node) {
        return (TreeMap<String, Object>) node;
    }

    static Integer asIndex(String key) {
        if (!key.matches("-?\\d{1,10}")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** Stores a value as Firebase does: numbers as Long or Double, lists as index-keyed nodes, objects by their fields; empty nodes are no value. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof JsonElement) return jsonToTree((JsonElement) value);
        return jsonToTree(GSON.toJsonTree(value));
    }

    private static Object jsonToTree(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isNumber()) return toTree(primitive.getAsDouble());
            return primitive.getAsString();
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = jsonToTree(array.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Object child = jsonToTree(entry.getValue());
                if (child != null) node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    static Object copy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : castNode(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** A node whose keys are 0..n-1 reads back as a list, as in Firebase. */
    static boolean isList(TreeMap<String, Object> node) {
        int i = 0;
        for (String key : node.keySet()) {
            if (!key.equals(String.valueOf(i++))) return false;
        }
        return true;
    }

    static JsonElement treeToJson(Object node) {
        if (node == null) return com.google.gson.JsonNull.INSTANCE;
        if (node instanceof String) return new JsonPrimitive((String) node);
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        TreeMap<String, Object> map = castNode(node);
        if (isList(map)) {
            JsonArray array = new JsonArray();
            for (Object child : map.values()) array.add(treeToJson(child));
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            object.add(entry.getKey(), treeToJson(entry.getValue()));
        }
        return object;
    }
}
