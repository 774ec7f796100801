// Stand-in for Firestore's FirebaseFirestoreException (Firestore is not served here): an error with
// its status code, as the code's listeners and RepositoryException read it.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code {
        OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
        PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE,
        UNIMPLEMENTED, INTERNAL, UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED;

        /** The status number, 0 for OK up to 16 for UNAUTHENTICATED. */
        public int value() {
            return ordinal();
        }
    }

    private final Code code;

    /**
     * Code OK and null arguments are accepted here, while Firestore's constructor rejects both.
     */
    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
