// Stand-in for Firebase Performance (its only served version needs androidx.core 1.13, which
// aapt v1 cannot link): no network timing is recorded; the connection is handed back unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
