// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// the outcome of a login: a token, or the reason it failed.
package com.yandex.authsdk;

public abstract class YandexAuthResult {
    private YandexAuthResult() {
    }

    public static final class Success extends YandexAuthResult {
        private final YandexAuthToken token;

        public Success(YandexAuthToken token) { this.token = token; }

        public YandexAuthToken getToken() { return token; }
    }

    public static final class Failure extends YandexAuthResult {
        private final YandexAuthException exception;

        public Failure(YandexAuthException exception) { this.exception = exception; }

        public YandexAuthException getException() { return exception; }
    }
}
