// Stand-in for Firestore's FirebaseFirestoreSettings (Firestore is not served here): the in-memory
// Firestore of this folder has nothing to set, so the default settings are all there is.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        /**
         * This Builder has no setters, unlike Firestore's Builder, which has setHost and others.
         */
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
