/* Part of the Realtime Database stand-in: a read refused (the stand-in has no rules, so none is). */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() { }
}
