// Stand-in for Firestore's SetOptions (Firestore is not served here): merge() makes a set() of the
// in-memory Firestore merge into the stored document, nested maps included, instead of replacing it.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
