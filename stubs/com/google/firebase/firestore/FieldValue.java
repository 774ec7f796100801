// Stand-in for Firestore's FieldValue (Firestore is not served here): serverTimestamp() marks a
// value that the in-memory Firestore of this folder replaces with the time of the write.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /**
     * Firestore's other sentinels, such as delete() and increment(), are absent here.
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
