// Stand-in for Firestore's ListenerRegistration (Firestore is not served here): what
// addSnapshotListener returns; remove() stops the listener, so no further snapshot reaches it.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
