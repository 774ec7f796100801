// Stand-in for FirebaseUI Auth's ErrorCodes (sign-in services are not rebuilt here): the codes of
// FirebaseUiException that the app tells apart.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
