/*
 * Stand-in for Firebase's GoogleAuthProvider (see FirebaseAuth and AuthCredential).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
