/*
 * Stand-in for FirebaseUser of Firebase Authentication (com.google.firebase:firebase-auth), a sign-in
 * service that is not served here. The user FirebaseAuth signed in.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
