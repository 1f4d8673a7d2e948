/*
 * Stand-in for DataSnapshot of Firebase Realtime Database (com.google.firebase:firebase-database),
 * whose server is not served here. The value of one node of the in-memory tree at the time of an event.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The snapshot of the node at path (which may hold '/') below this one; its value is null if there is none. */
    public DataSnapshot child(String path) {
        String[] segs = FirebaseDatabase.segments(DatabaseReference.join("", path));
        Object node = value;
        for (String k : segs) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(segs.length == 0 ? key : segs[segs.length - 1], node);
    }

    public boolean exists() {
        return value != null;
    }

    /** The node's key; null at the root. */
    public String getKey() {
        return key;
    }

    /** Boolean, Long (whole numbers), Double, String, a Map of the children, or null. */
    public Object getValue() {
        return plain(value);
    }

    /**
     * The value as valueType: Boolean, String, Long, Integer, Double, Float, Map, or a class with a
     * no-argument constructor whose public fields take the children of the same name.
     */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(value, valueType);
        return result;
    }

    /** The children in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(node).entrySet()) copy.put(e.getKey(), plain(e.getValue()));
        return copy;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) return null;
        if (type == Object.class || (Map.class.isAssignableFrom(type) && node instanceof Map)) return plain(node);
        if (type == String.class && node instanceof String) return node;
        if ((type == Boolean.class || type == boolean.class) && node instanceof Boolean) return node;
        if (node instanceof Number) {
            Number n = (Number) node;
            boolean whole = node instanceof Long || n.doubleValue() == Math.rint(n.doubleValue());
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if ((type == Long.class || type == long.class) && whole) return n.longValue();
            if ((type == Integer.class || type == int.class) && whole
                    && n.longValue() >= Integer.MIN_VALUE && n.longValue() <= Integer.MAX_VALUE) return n.intValue();
        }
        if (node instanceof Map && !type.isPrimitive() && !type.getName().startsWith("java.")) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object object = constructor.newInstance();
                Map<String, Object> children = FirebaseDatabase.asMap(node);
                for (Field f : type.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                    Object child = children.get(f.getName());
                    if (child != null) f.set(object, convert(child, f.getType()));
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make a " + type.getName() + " from the snapshot", e);
            }
        }
        throw new IllegalArgumentException("Failed to convert a value of type "
                + node.getClass().getName() + " to " + type.getName());
    }
}
