// Stand-in for the Yandex auth SDK 3.x API (only 2.1.0 is served; a sign-in service, not rebuilt):
// the OAuth token a login yields; it travels in the login result Intent.
package com.yandex.authsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class YandexAuthToken implements Parcelable {
    private final String value;

    public YandexAuthToken(String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<YandexAuthToken> CREATOR = new Creator<YandexAuthToken>() {
        @Override
        public YandexAuthToken createFromParcel(Parcel in) { return new YandexAuthToken(in.readString()); }

        @Override
        public YandexAuthToken[] newArray(int size) { return new YandexAuthToken[size]; }
    };
}
