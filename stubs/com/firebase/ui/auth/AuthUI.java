// Stand-in for FirebaseUI Auth's AuthUI (sign-in services are not rebuilt here): its sign-in
// intent opens the plain sign-in screen of this folder (SignInActivity) with the given logo and
// theme; that screen signs in by email and name, whatever providers are asked for.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static final class SignInIntentBuilder {
        private int logo;
        private int theme;

        /**
         * FirebaseUI shows only the listed providers on its screen; this stub ignores the list.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        /**
         * FirebaseUI links these pages from its sign-in screen; this stub drops both URLs.
         */
        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled, boolean enableHints) {
            return this;
        }

        /** The screen is this app's own activity (package com.shopman.kds, see the manifest). */
        public Intent build() {
            return new Intent().setClassName("com.shopman.kds", SignInActivity.class.getName())
                    .putExtra(SignInActivity.EXTRA_LOGO, logo).putExtra(SignInActivity.EXTRA_THEME, theme);
        }
    }
}
