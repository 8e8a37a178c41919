/*
 * Stand-in for Firebase's AuthCredential (see FirebaseAuth). It reads the Google ID token that the
 * Google sign-in stand-in issues: the account's e-mail, name and picture, one per line, in Base64.
 * The uid is made from the e-mail, so one account always signs in as the same user.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    FirebaseUser user() {
        if (idToken == null) return null;
        String[] claims = new String(Base64.decode(idToken, Base64.NO_WRAP), StandardCharsets.UTF_8).split("\n", -1);
        if (claims.length != 3 || claims[0].isEmpty()) return null;
        String uid = UUID.nameUUIDFromBytes(claims[0].getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        return new FirebaseUser(uid, claims[1], claims[0], claims[2].isEmpty() ? null : Uri.parse(claims[2]));
    }
}
