// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// the outcome of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
