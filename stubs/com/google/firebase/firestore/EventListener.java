// Stand-in for Firestore's EventListener (Firestore is not served here): receives the snapshots of
// this folder's in-memory Firestore, or an error.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
