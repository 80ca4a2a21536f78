// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// the options of one login; none are set.
package com.yandex.authsdk;

public class YandexAuthLoginOptions {
}
