/*
 * Stand-in for FirebaseAuth of Firebase Authentication (com.google.firebase:firebase-auth), a sign-in
 * service that is not served here. Signed out at start; signInAnonymously signs in a new user at once.
 */
package com.google.firebase.auth;

import java.security.SecureRandom;

public class FirebaseAuth {

    private static final String UID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int UID_LENGTH = 28;

    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new anonymous user whose uid is 28 random letters and digits (the result of the real call is a Task; none here). */
    public synchronized void signInAnonymously() {
        StringBuilder uid = new StringBuilder(UID_LENGTH);
        for (int i = 0; i < UID_LENGTH; i++) uid.append(UID_CHARACTERS.charAt(random.nextInt(UID_CHARACTERS.length())));
        currentUser = new FirebaseUser(uid.toString());
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
