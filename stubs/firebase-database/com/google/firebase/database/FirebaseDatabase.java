/*
 * Stand-in for FirebaseDatabase of Firebase Realtime Database (com.google.firebase:firebase-database),
 * whose server is not served here. A small working in-memory tree: its nodes are null, Boolean,
 * Long, Double, String or a sorted map of children; a node is never changed once in the tree (a
 * write copies the maps along its path), so snapshots keep the value they were given.
 * The starting data is read, when the instance is first made, from the JSON file named by the
 * system property firebase.database.json (no property: an empty tree).
 * Value listeners are told on the main thread (a Handler on Looper.getMainLooper(), as Firebase
 * does); with no main looper (a plain JVM) they are told at once on the writing thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** The system property naming the JSON file of the starting data. */
    public static final String JSON_PROPERTY = "firebase.database.json";

    /** Firebase's order of children: keys that are 32-bit integers first, by value; then the others. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInteger(a);
            Integer y = asInteger(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(String jsonFile) {
        if (jsonFile != null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8);
                root = normalize(new JSONObject(text));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load " + JSON_PROPERTY + "=" + jsonFile, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(System.getProperty(JSON_PROPERTY));
        return instance;
    }

    /** Test hook: drops the instance, its tree and its listeners; the next getInstance() loads the JSON file again. */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Test hook standing in for a read the server refuses: every value listener at or below the
     * path is removed and told onCancelled with the error.
     */
    public void cancelReads(String path, DatabaseError error) {
        String p = DatabaseReference.join("", path);
        List<Registration> cancelled = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (p.isEmpty() || r.path.equals(p) || r.path.startsWith(p + "/")) {
                    r.active = false;
                    it.remove();
                    cancelled.add(r);
                }
            }
        }
        for (Registration r : cancelled) {
            final ValueEventListener listener = r.listener;
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
        }
    }

    // ---- used by DatabaseReference ----

    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(String path, Object value) {
        Object node = normalize(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            root = put(root, segments(path), 0, node);
            for (Registration r : registrations) {
                Object now = read(r.path);
                if (!Objects.equals(now, r.last)) {
                    r.last = now;
                    events.add(dataEvent(r, now));
                }
            }
        }
        for (Runnable event : events) deliver(event);
    }

    void addListener(String path, ValueEventListener listener) {
        Runnable event;
        synchronized (this) {
            Registration r = new Registration(path, listener);
            r.last = read(path);
            registrations.add(r);
            event = dataEvent(r, r.last);
        }
        deliver(event);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    // ---- the tree ----

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Returns node with value set at segs[i..]; maps along the path are copied, empty maps dropped. */
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll(asMap(node));
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a written or loaded value into a tree node: whole numbers to Long, other numbers to Double. */
    static Object normalize(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(map, Integer.toString(i), list.get(i));
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(map, key, json.opt(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            for (int i = 0; i < json.length(); i++) putChild(map, Integer.toString(i), json.opt(i));
        } else {
            // an object: its public fields, as Firebase writes them
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                try {
                    putChild(map, f.getName(), f.get(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        Object child = normalize(value);
        if (child != null) map.put(key, child);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Integer asInteger(String key) {
        try {
            int n = Integer.parseInt(key);
            return Integer.toString(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- listeners ----

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private static Runnable dataEvent(final Registration r, Object value) {
        String[] segs = segments(r.path);
        final DataSnapshot snapshot = new DataSnapshot(segs.length == 0 ? null : segs[segs.length - 1], value);
        return new Runnable() {
            @Override
            public void run() {
                if (r.active) r.listener.onDataChange(snapshot);
            }
        };
    }

    private static void deliver(Runnable event) {
        Looper main = Looper.getMainLooper();
        if (main == null) event.run();
        else new Handler(main).post(event);
    }
}
