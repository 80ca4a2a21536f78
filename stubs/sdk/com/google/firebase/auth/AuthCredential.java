// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// the proof of identity handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() { return provider; }
}
