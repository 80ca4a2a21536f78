// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// the options the SDK is created with; the stand-in needs none of them.
package com.yandex.authsdk;

import android.content.Context;

public class YandexAuthOptions {
    public YandexAuthOptions(Context context) {
    }
}
