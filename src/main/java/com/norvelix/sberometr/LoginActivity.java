/*
 * Signs a user in through VK, Google (via Firebase) or Yandex, turns the returned profile into a
 * flat parameter map, and posts it to the app's authorization server. A button click in
 * loginPressed records the chosen provider in socNetwork and starts that provider's flow. Results
 * come back through onActivityResult or the Yandex launcher and then go to authorizeUser.
 * SendDataTask posts the map off the main thread; setData checks the server's signed reply, stores
 * the user, may download the avatar through DownloadImage, then broadcasts a state change and
 * finishes. socNetwork must be set before any result arrives, because every later branch reads it.
 */
package com.norvelix.sberometr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvelix.sberometr.Utils.Tools;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.requests.VKRequest;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthLoginOptions;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthResult;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyAppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * String resource id of the provider in use, such as R.string.vk, R.string.google_plus or
     * R.string.yandex_login. It picks the branch in onActivityResult and authorizeUser, and
     * startLogIn passes it to getString for the progress text; 0 means nothing has been chosen
     * yet.
     */
    private int socNetwork = 0;
    /**
     * Gate for loginPressed: set to false when a flow starts so further taps are ignored, and set
     * back to true whenever onActivityResult handles a known provider or throws.
     */
    private boolean doLogin = true;
    /**
     * One dialog shared by every step of every flow; the steps only change its message, show it,
     * hide it or dismiss it.
     */
    ProgressDialog authProgress;

    /**
     * Request code passed to startActivityForResult for Google and matched again in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    private FirebaseAuth mAuth;

    /**
     * Activity reference kept so that anonymous callbacks and inner tasks can show toasts, use
     * preferences and open files.
     */
    Context thisContext;

    YandexAuthSdk yandexSdk;
    /**
     * Registered in onCreate because registerForActivityResult has to be called before the
     * activity is started; loginPressed only launches it.
     */
    ActivityResultLauncher<YandexAuthLoginOptions> yandexLoginLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        thisContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button facebookLogin = findViewById(R.id.loginFacebook);
        // Hidden; loginPressed has no branch for this button's id.
        facebookLogin.setVisibility(View.GONE);

        MyLog.d(TAG, "Setting login frame");
        // Created once and reused, so every message change later in the flow lands on this same
        // instance.
        authProgress = new ProgressDialog(this);
        authProgress.setTitle(getString(R.string.login_progress_title));

        // requestIdToken with the server client id makes the returned Google account carry an ID
        // token, which firebaseAuthWithGoogle exchanges for a Firebase credential; requestEmail
        // makes the email available to authorizeUser.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.server_client_id)).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mAuth = FirebaseAuth.getInstance();

        yandexSdk = YandexAuthSdk.create(new YandexAuthOptions(this));
        // Yandex SDK results delivered through the contract arrive here and go to handleResult.
        yandexLoginLauncher = registerForActivityResult(yandexSdk.getContract(), (result) -> {
            handleResult(result);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismisses a dialog that is still showing whenever the activity pauses, which also
        // happens while a provider's sign-in screen is on top. Later steps only change the
        // message; startLogIn is the only place that shows the dialog.
        if (authProgress.isShowing()) {
            authProgress.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by socNetwork and not by requestCode; only the Google branch also
        // checks the request code.
        MyLog.d(TAG, "onActivityResult with " + socNetwork);
        try {
            // Unlocks the buttons before any provider handling, so a failed or cancelled attempt
            // can be retried.
            doLogin = true;
            if (socNetwork == R.string.vk) {
                // VK.onActivityResult returns false when the result is not a VK login result; only
                // then is the result handed to the superclass.
                if (!VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
                    @Override
                    public void onLogin(VKAccessToken vkAccessToken) {
                        String token = vkAccessToken.getAccessToken();
                        String email = vkAccessToken.getEmail();
                        // The token alone lacks profile fields, so users.get is requested for
                        // birth date, sex and a 200px photo. The email comes from the token, not
                        // from this response.
                        VKRequest request = new VKRequest("users.get", "5.131");
                        request.addParam("fields", "bdate,sex,photo_200");
                        request.addParam("access_key", token);
                        VK.execute(request, new VKApiCallback() {
                            @Override
                            public void fail(Exception e) {
                                MyLog.e(TAG, "VK login error", e);
                            }

                            @Override
                            public void success(Object o) {
                                try {
                                    // The profile is the first element of the "response" array.
                                    // The email is added to it so that the email check in
                                    // authorizeUser can pass.
                                    JSONObject vkResponse = ((JSONObject)o).getJSONArray("response").getJSONObject(0);
                                    vkResponse.put("email", email);
                                    authorizeUser(vkResponse);
                                } catch (Exception e) {
                                    Toast.makeText(thisContext, R.string.vk_failed, Toast.LENGTH_LONG).show();
                                    MyLog.e(TAG, "VK login data parse error", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(int i) {
                        Toast.makeText(thisContext, getString(R.string.step_login_error), Toast.LENGTH_SHORT).show();
                    }
                })) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else if (socNetwork == R.string.google_plus) {
                // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
                if (requestCode == RC_SIGN_IN) {
                    // getResult throws ApiException when sign-in did not succeed; that case is
                    // only logged, and the buttons stay unlocked from the line above.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        firebaseAuthWithGoogle(account);

                    } catch (ApiException e) {
                        // The ApiException status code indicates the detailed failure reason.
                        MyLog.e(TAG, "Google sign in failed", e);
                    }
                }
            } else if (socNetwork == R.string.yandex_login) {
                MyLog.d(TAG, "Yandex login onActivityResult start: " + data.toString());
                YandexAuthToken token;
                // Reads the token straight from the result extras. If the extras are null, the
                // exception goes to the outer catch, which logs it and leaves doLogin true.
                if ((token = (YandexAuthToken)data.getExtras().get("com.yandex.authsdk.EXTRA_TOKEN")) != null) {
                    handleYandexLogin(token);
                } else {
                    MyLog.e(TAG, "authToken is NULL");
                }
             } else {
                // Any other provider value leaves doLogin false, so loginPressed ignores taps from
                // then on.
                doLogin = false;//not allowed network for login
            }
        } catch (Exception e) {
            MyLog.e(TAG, "onActivityResult error", e);
            // Any exception in the branches above still re-enables the buttons.
            doLogin = true;
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        MyLog.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, pass the signed-in user's information on for authorization
                    MyLog.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    JSONObject accountData = new JSONObject();
                    try {
                        // Splits the display name at the first space only; for example "Anna Maria
                        // Petrova" gives first name "Anna" and last name "Maria Petrova", and a
                        // one-word name gives an empty last name. A null display name throws here
                        // and ends in the toast below.
                        String[] fullname = user.getDisplayName().split(" ", 2);
                        accountData.put("email", user.getEmail());
                        accountData.put("id", user.getUid());
                        accountData.put("first_name", fullname[0]);
                        accountData.put("last_name", fullname.length > 1 ? fullname[1] : "");
                        accountData.put("avatar", user.getPhotoUrl());
                        authorizeUser(accountData);
                    } catch (Exception e) {
                        MyLog.e(TAG, "Reading account info", e);
                        Toast.makeText(thisContext, R.string.google_plus_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    MyLog.e(TAG, "signInWithCredential:failure", task.getException());
                    Snackbar.make(findViewById(R.id.login_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The id of the pressed view selects the provider. socNetwork is set before anything else
     * runs, because startLogIn and every later callback read it.
     */
    public void loginPressed(View view) {
        MyLog.d(TAG, "loginPressed; doLogin = " + doLogin);
        if (!doLogin) return;
        // Locked here and unlocked in onActivityResult, so a second tap during a flow returns
        // early.
        doLogin = false;
        int id = view.getId();
        if (id == R.id.loginVk) {
            socNetwork = R.string.vk;
            // For VK the dialog is shown before VK.login opens the VK screen.
            startLogIn();
            ArrayList<VKScope> scopes = new ArrayList<>();
            scopes.add(VKScope.EMAIL);
            VK.login(LoginActivity.this, scopes);
        } else if (id == R.id.loginGoogle) {
            socNetwork = R.string.google_plus;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
            // For Google the sign-in activity is started first and the dialog second.
            startLogIn();
        } else if (id == R.id.loginYandex) {
            MyLog.d(TAG, "Yandex login pressed");
            socNetwork = R.string.yandex_login;
            // The Yandex path calls neither startLogIn nor startActivityForResult; the launcher
            // reports back through handleResult.
            try {
                YandexAuthLoginOptions loginOptions = new YandexAuthLoginOptions();
                yandexLoginLauncher.launch(loginOptions);
            } catch (Exception e) {
                MyLog.e(TAG, "yandex login error", e);
            }
        }
    }

    /**
     * Needs socNetwork to be a valid string resource, because getString throws for 0.
     */
    private void startLogIn() {
        MyLog.d(TAG, "Selected " + getString(socNetwork));
        authProgress.setMessage(getString(R.string.step_login) + " " + getString(socNetwork));
        authProgress.show();
    }

    /**
     * Each provider branch fills the same keys: type, id, email, first_name, last_name, bday,
     * avatar, sex and sign. Sex is encoded as "2" for male, "1" for female and "0" for unknown,
     * and sign is Tools.signMessage applied to the email. The map then goes to SendDataTask.
     */
    private void authorizeUser(JSONObject userDetails) {
        authProgress.setMessage(getString(R.string.step_sber_start));
        try {
            // A missing or empty email ends the flow with a toast before anything is sent.
            if (!userDetails.has("email") || "".equals(userDetails.getString("email"))) {
                authProgress.dismiss();
                Toast.makeText(thisContext, getString(R.string.no_email_in_response), Toast.LENGTH_LONG).show();
                return;
            }
            authProgress.setMessage(getString(R.string.step_login));
            Map<String, String> params = new HashMap<>();
            if (socNetwork == R.string.facebook) {
                params.put("type", "fb");
                // The numeric id is read with getInt and turned into text by string concatenation;
                // a non-numeric id throws and reaches the catch below.
                params.put("id", "" + userDetails.getInt("id"));
                params.put("email", userDetails.getString("email"));
                params.put("first_name", userDetails.getString("first_name"));
                params.put("last_name", userDetails.getString("last_name"));
                params.put("bday", (userDetails.has("birthday") ? userDetails.getString("birthday") : ""));
                params.put("avatar", (userDetails.has("picture") ? userDetails.getJSONObject("picture").getJSONObject("data").getString("url") : ""));
                // Any gender value other than "male" maps to "1", and a missing key maps to "0".
                params.put("sex", (userDetails.has("gender") ? ("male".equals(userDetails.getString("gender")) ? "2" : "1") : "0"));
                params.put("sign", Tools.signMessage(userDetails.getString("email")));
            } else if (socNetwork == R.string.vk) {
                params.put("type", "vk");
                params.put("id", "" + userDetails.getInt("id"));
                params.put("email", userDetails.getString("email"));
                params.put("first_name", userDetails.getString("first_name"));
                params.put("last_name", userDetails.getString("last_name"));
                params.put("bday", (userDetails.has("bdate") ? userDetails.getString("bdate") : ""));
                params.put("avatar", (userDetails.has("photo_200") ? userDetails.getString("photo_200") : ""));
                // VK sex codes pass through unchanged when they are 2 or 1; any other value, such
                // as 0, becomes "0".
                params.put("sex", (userDetails.has("sex") ? (2 == userDetails.getInt("sex") ? "2" : (1 == userDetails.getInt("sex") ? "1" : "0")) : "0"));
                params.put("sign", Tools.signMessage(userDetails.getString("email")));
            } else if (socNetwork == R.string.google_plus) {
                params.put("type", "ggl");
                params.put("id", userDetails.getString("id"));
                params.put("email", userDetails.getString("email"));
                params.put("first_name", userDetails.getString("first_name"));
                params.put("last_name", userDetails.getString("last_name"));
                params.put("avatar", (userDetails.has("avatar") ? userDetails.getString("avatar") : ""));
                params.put("bday", ("")); //TODO add bday if possible
                params.put("sex", ("0")); //TODO add sex if possible
                params.put("sign", Tools.signMessage(userDetails.getString("email")));
            } else if (socNetwork == R.string.yandex_login) {
                MyLog.d(TAG, "yandex user data: " + userDetails.toString());
                params.put("type", "ya");
                // Only the exact strings "male" and "female" map to "2" and "1"; any other value
                // or a missing key gives "0".
                String ya_sex = userDetails.has("sex")?(userDetails.getString("sex").equals("male")? "2" : (userDetails.getString("sex").equals("female") ? "1":"0")) :"0";
                params.put("id", userDetails.getString("id"));
                params.put("email", userDetails.getString("email"));
                params.put("first_name", userDetails.getString("first_name"));
                params.put("last_name", userDetails.getString("last_name"));
                // getBoolean throws if is_avatar_empty is missing, which ends in the catch below.
                // Otherwise the avatar URL is built from default_avatar_id.
                params.put("avatar", (userDetails.getBoolean("is_avatar_empty") ? "" : "https://avatars.yandex.net/get-yapic/" + userDetails.getString("default_avatar_id") + "/islands-200"));
                params.put("bday", ("")); //TODO add bday if possible
                params.put("sex", ya_sex);
                params.put("sign", Tools.signMessage(userDetails.getString("email")));

            } else if (socNetwork == R.string.mailru_login) {
                params.put("type", "ya");
                params.put("id", userDetails.getString("id"));
                params.put("email", userDetails.getString("email"));
                params.put("first_name", userDetails.getString("first_name"));
                params.put("last_name", userDetails.getString("last_name"));
                params.put("avatar", (userDetails.has("avatar") ? userDetails.getString("avatar") : ""));
                params.put("bday", ("")); //TODO add bday if possible
                params.put("sex", ("0"));
                params.put("sign", Tools.signMessage(userDetails.getString("email")));
            }
            MyLog.d(TAG, "params gathered = " + (params.size() > 0));
            // When socNetwork matches no branch, the map is empty and the method returns without
            // sending anything and without closing the dialog.
            if (params.size() <= 0) return;
            SendDataTask sendData = new SendDataTask();
            sendData.execute(params);
        } catch (Exception e) {
            MyLog.e(TAG, "preparing data for auth error", e);
            // Hides the dialog instead of dismissing it, so startLogIn can show it again on the
            // next attempt.
            authProgress.hide();
        }
    }

    /**
     * Runs the post off the main thread. onPostExecute runs on the main thread and passes the raw
     * reply to setData, which updates the UI.
     */
    private class SendDataTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            authProgress.setMessage(getString(R.string.step_sber_start));
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Only the first map is posted; the returned string is whatever Tools.postMobData
            // produced.
            return Tools.postMobData("https://www.auth-server.example/auth_mob.php", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            setData(result);
        }
    }

    private void sendStatusChanged() {
        // Sent through LocalBroadcastManager, so only receivers in this app's process registered
        // for "userStateChangedEvent" receive it; the activity then closes.
        Intent receiverIntent = new Intent("userStateChangedEvent");
        LocalBroadcastManager.getInstance(thisContext).sendBroadcast(receiverIntent);
        MyLog.d(TAG, "sendStatusChanged");
        authProgress.dismiss();
        finish();
    }

    private void setData(String response) {
        try {
            authProgress.setMessage(getString(R.string.step_sber_end));
            JSONObject data = new JSONObject(response);
            // The reply has three outcomes: a server error message, a signed user record, or
            // anything else, which is treated as failure.
            if (data.has("error")) {
                Toast.makeText(thisContext, data.getString("error"), Toast.LENGTH_LONG).show();
                MyLog.e(TAG, "setData response error=" + data.getString("error"));
            } else if (data.has("id") && data.has("login") && data.has("sign") && Tools.signMessage(data.getString("id") + data.getString("login")).equals(data.getString("sign"))) {
                MyUser user = new MyUser(data);
                MyPreferences.setUser(thisContext,user);
                // The avatar is downloaded only when it differs from the saved URL and is not
                // empty; the new URL is stored before the download starts.
                if (user.isNewAvatar(thisContext, MyPreferences.getSavedAvatarUrl(thisContext)) && !"".equals(user.getAvatarUrl())) {
                    MyLog.d(TAG, "updating avatar");
                    MyPreferences.setSavedAvatarUrl(thisContext, user.getAvatarUrl());
                    DownloadImage download = new DownloadImage();
                    download.execute(user.getAvatarUrl());
                } else {
                    // With no avatar to fetch, the activity finishes at once.
                    sendStatusChanged();
                }
            } else {
                authProgress.hide();
                Toast.makeText(thisContext, getString(R.string.step_sber_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            MyLog.e(TAG, "setData error", e);
            authProgress.hide();
            Toast.makeText(thisContext, getString(R.string.step_sber_error), Toast.LENGTH_LONG).show();
        }
    }

    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Returns null on any exception; BitmapFactory.decodeStream also returns null when the
         * bytes cannot be decoded.
         */
        private Bitmap DownloadImageBitmap(String url) {
            Bitmap bm = null;
            try {
                MyLog.d(TAG, "loading image " + url);
                URL aURL = new URL(url);
                // The connection is wrapped by the Firebase Performance library so the request is
                // measured.
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection());
                InputStream in = conn.getInputStream();
                bm = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                MyLog.e(TAG, "DownloadImageBitmap error", e);
            }
            return bm;
        }

        @Override
        protected Bitmap doInBackground(String... URL) {
            String imageURL = URL[0];
            Bitmap bitmap = DownloadImageBitmap(imageURL);
            if (bitmap != null) {
                try {
                    // Written to the app-private file "avatar.png", replacing any earlier one. PNG
                    // is lossless, so the quality value of 100 has no effect.
                    try (FileOutputStream out = thisContext.openFileOutput("avatar.png", Context.MODE_PRIVATE)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (FileNotFoundException e) {
                    MyLog.e(TAG, "DownloadImage file not found", e);
                } catch (IOException e) {
                    MyLog.e(TAG, "DownloadImage io exception", e);
                } catch (Exception e) {
                    MyLog.e(TAG, "DownloadImage error", e);
                }
            } else
                MyLog.e(TAG, "User avatar bitmap = NULL");
            // The bitmap is returned but not used in onPostExecute. The flow finishes whether or
            // not the download and save worked.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            authProgress.dismiss();
            sendStatusChanged();
        }
    }

    /**
     * Only Success and Failure are handled; any other result type is ignored and leaves the
     * buttons as they are.
     */
    private void handleResult(YandexAuthResult result) {
        MyLog.d(TAG, "handle yandex result");
        if (result instanceof YandexAuthResult.Success) {
            YandexAuthToken token = ((YandexAuthResult.Success)result).getToken();
            handleYandexLogin(token);
        } else if (result instanceof YandexAuthResult.Failure) {
            YandexAuthException exception = ((YandexAuthResult.Failure)result).getException();
            MyLog.e(TAG, "Yandex login error: " + exception.getLocalizedMessage());
        }
    }

    private void handleYandexLogin(YandexAuthToken token) {
        try {
            // A single-thread executor runs the one network call off the main thread. shutdown
            // right after submitting lets that task finish and then ends the thread.
            ExecutorService yandexDataLoader = Executors.newSingleThreadExecutor();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            yandexDataLoader.execute(() -> {
                String userDataJson = getYandexUserDataJson(token.getValue());
                // The reply is handled on the main looper because authorizeUser changes the dialog
                // and shows toasts.
                mainHandler.post(() -> {
                   try {
                       JSONObject userDetails = new JSONObject(userDataJson);
                       // The profile's default_email is copied into "email", the key authorizeUser
                       // checks. A missing default_email, or the empty string returned after a
                       // failed request, throws JSONException and shows the login error toast.
                       userDetails.put("email", userDetails.get("default_email"));
                       authorizeUser(userDetails);
                   } catch (JSONException e) {
                       MyLog.e(TAG, "error parsing yandex json "+userDataJson, e);
                       Toast.makeText(thisContext, getString(R.string.step_login_error), Toast.LENGTH_SHORT).show();
                       e.printStackTrace();
                   }
                });
            });
            yandexDataLoader.shutdown();
        } catch (Exception e) {
            MyLog.e(TAG, "Yandex login error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the raw response body as one string with line breaks removed, or an empty string on
     * any failure.
     */
    private String getYandexUserDataJson(String userToken) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://login.yandex.ru/info");
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("GET");
            // The Yandex info endpoint expects the token in an Authorization header of the form
            // "OAuth <token>".
            conn.setRequestProperty("Authorization", "OAuth " + userToken);

            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            br.close();
            result = sb.toString();
        } catch (Exception e) {
            MyLog.e(TAG, "YandexLogin error: ", e);
            e.printStackTrace();
        } finally {
            // Disconnects in every case, including when reading the response threw.
            if (conn != null) conn.disconnect();
        }
        return result;
    }

}
