// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// the login contract asks for an activity of the Yandex app (action LOGIN_ACTION), which this
// machine does not have, and reads the token from the result Intent's EXTRA_TOKEN extra.
package com.yandex.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public class YandexAuthSdk {
    public static final String LOGIN_ACTION = "com.yandex.authsdk.action.LOGIN";
    public static final String EXTRA_TOKEN = "com.yandex.authsdk.EXTRA_TOKEN";

    private YandexAuthSdk() {
    }

    public static YandexAuthSdk create(YandexAuthOptions options) {
        return new YandexAuthSdk();
    }

    public ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult> getContract() {
        return new ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult>() {
            @Override
            public Intent createIntent(Context context, YandexAuthLoginOptions input) {
                return new Intent(LOGIN_ACTION);
            }

            @Override
            public YandexAuthResult parseResult(int resultCode, Intent intent) {
                YandexAuthToken token = intent == null ? null : intent.getParcelableExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && token != null)
                    return new YandexAuthResult.Success(token);
                return new YandexAuthResult.Failure(new YandexAuthException("Yandex login gave no token (result " + resultCode + ")"));
            }
        };
    }
}
