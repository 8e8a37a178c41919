/*
 * Stand-in for Google Sign-In's account (see GoogleSignIn): the account chosen on the sign-in
 * screen, carried back in the result intent under EXTRA. Its ID token holds the e-mail, name and
 * picture, one per line, in Base64, which the Firebase Auth stand-in reads.
 */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount implements Serializable {
    public static final String EXTRA = "googleSignInAccount";
    private final String email, displayName, photoUrl;

    public GoogleSignInAccount(String email, String displayName, String photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl == null ? "" : photoUrl;
    }

    public String getIdToken() {
        String claims = email + "\n" + displayName + "\n" + photoUrl;
        return Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
