// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// why a login failed.
package com.yandex.authsdk;

public class YandexAuthException extends Exception {
    public YandexAuthException(String message) {
        super(message);
    }
}
