/* Part of the Firestore stand-in: the increment marker, resolved when it is written. */
package com.google.firebase.firestore;

public final class FieldValue {
    final Number increment;

    private FieldValue(Number increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long by) {
        return new FieldValue(by);
    }
}
