/*
 * Stand-in for @IgnoreExtraProperties of Firebase Realtime Database (com.google.firebase:firebase-database),
 * whose server is not served here. DataSnapshot.getValue(Class) ignores children without a field anyway.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
