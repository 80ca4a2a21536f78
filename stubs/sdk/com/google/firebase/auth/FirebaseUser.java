// Stand-in for Firebase Auth (not served by any registry; a sign-in service, not rebuilt):
// the signed-in user's profile.
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();
}
