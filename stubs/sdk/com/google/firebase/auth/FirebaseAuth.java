// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// no Firebase server can be reached from here, so every sign-in fails with a network error and
// there is never a current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseNetworkException;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new FirebaseNetworkException("Firebase Auth is unreachable: cannot sign in with " + credential.getProvider()));
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
