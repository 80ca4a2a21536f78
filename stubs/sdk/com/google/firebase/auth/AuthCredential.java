// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// the proof of identity handed to FirebaseAuth.signInWithCredential; keeps the ID token it was made from.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() { return provider; }
}
