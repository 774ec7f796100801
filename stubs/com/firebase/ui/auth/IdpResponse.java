// Stand-in for FirebaseUI Auth's IdpResponse (sign-in services are not rebuilt here): the result
// the plain sign-in screen (SignInActivity) returns: the email signed in with, or an error.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

/**
 * FirebaseUI's IdpResponse is Parcelable; this one travels as a Serializable extra.
 */
public class IdpResponse implements Serializable {
    static final String EXTRA = "com.firebase.ui.auth.IdpResponse";

    private final String email;
    private final FirebaseUiException error;

    IdpResponse(String email, FirebaseUiException error) {
        this.email = email;
        this.error = error;
    }

    /** Null when the screen was left with back, which returns no data. */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : (IdpResponse) data.getSerializableExtra(EXTRA);
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
