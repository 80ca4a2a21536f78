// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// no Google server can be reached from here, so a sign-in reads the credential's ID token (a JWT)
// without checking its signature: its claims sub, name, email and picture make the current user.
// No ID token, or one that can't be read: the sign-in fails.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String uid = claims.getString("sub");
            String name = claims.optString("name", null);
            String email = claims.optString("email", null);
            Uri photo = claims.has("picture") ? Uri.parse(claims.getString("picture")) : null;
            currentUser = new FirebaseUser() {
                @Override public String getUid() { return uid; }
                @Override public String getDisplayName() { return name; }
                @Override public String getEmail() { return email; }
                @Override public Uri getPhotoUrl() { return photo; }
            };
            source.setResult(new AuthResult() {});
        } catch (Exception e) {
            source.setException(new FirebaseException("cannot sign in with " + credential.getProvider() + ": no readable ID token"));
        }
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
