/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms.auth.api.signin):
 * the sign-in configuration. DEFAULT_GAMES_SIGN_IN is the preset the game uses; the Builder copies
 * a preset and build() gives the options passed to GoogleSignIn.getClient.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games");

    private final String mName;

    private GoogleSignInOptions(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions(" + mName + ")";
    }

    public static final class Builder {
        private final String mName;

        public Builder(GoogleSignInOptions options) {
            mName = options.mName;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mName);
        }
    }
}
