/*
 * Holds a signed-in user's profile fields and converts them to and from a JSONObject with the keys
 * id, sex, login, first_name, last_name and avatar. An id of 0 marks a signed-out user: the
 * no-argument constructor and a failed JSON parse both reset every field through clear(), and
 * isAuthorized() tests only the id. The avatar image itself lives in the app-private file
 * "avatar.png". isNewAvatar() compares that file's presence and the stored URL with a new URL, and
 * getAvatarBitmap() falls back to a bundled default drawable when there is no URL or the file
 * cannot be decoded.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

class MyUser {
    private int id = 0;
    private int sex = 0;
    private String login = "";
    private String firstName = "";
    private String lastName = "";
    private String avatarUrl = "";

    private static final String TAG = "MyUser";

    public MyUser () {
        clear();
    }

    /**
     * Any missing or mistyped key aborts the parse, and clear() then wipes the fields already
     * copied, so the object ends up as a signed-out user rather than half filled.
     */
    public MyUser(JSONObject user) {
        try {
            this.id = user.getInt("id");
            this.sex = user.getInt("sex");
            this.login = user.getString("login");
            this.firstName = user.getString("first_name");
            this.lastName = user.getString("last_name");
            this.avatarUrl = user.getString("avatar");

        } catch (JSONException e) {
            e.printStackTrace();
            clear();
        }
    }

    public MyUser(int id, String login, String firstName, String lastName, int sex, String avatarUrl){
        this.id = id;
        this.sex = sex;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarUrl = avatarUrl;
    }

    private boolean avatarExists(Context context) {
        File avatarFile = context.getFileStreamPath("avatar.png");
        return avatarFile.exists();
    }

    /**
     * Resets to the signed-out state: id 0 makes isAuthorized() false, and the empty avatarUrl
     * sends getAvatarBitmap() straight to the default image.
     */
    private void clear() {
        id = 0;
        sex = 0;
        login = "";
        firstName = "";
        lastName = "";
        avatarUrl = "";
    }

    /**
     * With an empty avatarUrl the stored file is not read at all. Otherwise it reads "avatar.png"
     * from app-private storage and uses the default drawable if opening or reading throws.
     */
    Bitmap getAvatarBitmap(Context context) {
        Bitmap avatar = null;

        if ("".equals(avatarUrl)) {
            MyLog.d(TAG, "avatarUrl equals empty string");
            avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar);

        } else {
            try {
                FileInputStream in = context.openFileInput("avatar.png");
                avatar = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar);
            }
            // A file that is not an image decodes to null.
            if (avatar == null) avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar);
        }

        return avatar;
    }

    /**
     * Returns null instead of a partial object if any put fails.
     */
    public JSONObject toJson()
    {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("id", this.id);
            jObj.put("sex", this.sex);
            jObj.put("login", this.login);
            jObj.put("first_name", this.firstName);
            jObj.put("last_name", this.lastName);
            jObj.put("avatar", this.avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jObj;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
    public String getFirstName() {
        return firstName;
    }
    public int getId() {
        return id;
    }
    public String getLastName() {
        return lastName;
    }
    /**
     * The full constructor can store a null login, and this getter turns it into "".
     */
    public String getLogin() {
        if (login == null)
            return "";
        return login;
    }
    /**
     * Joins the two names with one space, so a cleared user yields " ".
     */
    public String getName() {
        return firstName + " " + lastName;
    }
    public int getSex() {
        return sex;
    }

    boolean isAuthorized() {
        return id != 0;
    }

    /**
     * True when the local avatar file is missing or the stored URL differs from url. For example,
     * a stored "a.png" against "b.png" gives true even if the file exists.
     */
    boolean isNewAvatar(Context context, String url) {
        return !avatarExists(context) || !avatarUrl.equals(url);
    }
}
