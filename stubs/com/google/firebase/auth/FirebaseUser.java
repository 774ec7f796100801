// Stand-in for Firebase Auth's FirebaseUser (sign-in services are not rebuilt here): the user that
// the plain sign-in of this folder signed in, by email and name.
package com.google.firebase.auth;

/**
 * A concrete class here, unlike Firebase's FirebaseUser, which is abstract.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The plain sign-in asks for no phone number. */
    public String getPhoneNumber() {
        return null;
    }
}
