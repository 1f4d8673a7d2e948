/*
 * Stand-in for DatabaseError of Firebase Realtime Database (com.google.firebase:firebase-database),
 * whose server is not served here. Given to onCancelled (see FirebaseDatabase.cancelReads).
 */
package com.google.firebase.database;

/**
 * Unlike Firebase's DatabaseError, this stub has no getCode(), so callers can read only the
 * message.
 */
public class DatabaseError {

    public static final int DISCONNECTED = -4;
    public static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        switch (code) {
            case PERMISSION_DENIED:
                return new DatabaseError(code, "Permission denied");
            case DISCONNECTED:
                return new DatabaseError(code, "The operation had to be aborted due to a network disconnect");
            default:
                return new DatabaseError(code, "Error code " + code);
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
