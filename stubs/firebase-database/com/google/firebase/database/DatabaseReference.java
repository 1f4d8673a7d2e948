/*
 * Stand-in for DatabaseReference of Firebase Realtime Database (com.google.firebase:firebase-database),
 * whose server is not served here. A path in the in-memory tree of FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at pathString (which may hold '/') below this one. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    /**
     * Writes Boolean, whole numbers (kept as Long), Float and Double (kept as Double), String, Map,
     * List or an object's public fields; null or an empty map removes the node.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Told at once with the current value, then on every change at or below this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    static String join(String base, String pathString) {
        StringBuilder joined = new StringBuilder(base);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(key);
        }
        return joined.toString();
    }
}
