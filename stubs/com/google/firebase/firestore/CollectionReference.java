// Stand-in for Firestore's CollectionReference (Firestore is not served here): a collection path of
// this folder's in-memory Firestore, queried as a whole or opened at one document.
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        // The id is joined to the path unchecked in this stub, while Firebase throws for a null or
        // empty document path.
        return new DocumentReference(firestore, path + "/" + id);
    }

    /** A document under a new random id of 20 letters and digits; nothing is written. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }
}
