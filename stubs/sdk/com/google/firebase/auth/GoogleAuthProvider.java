// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// makes a credential from a Google sign-in's tokens, keeping the ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
