/*
 * Checks that each sign-in provider on LoginActivity ends with the user record the auth server
 * received, the user stored in MyPreferences, and the name in MainActivity's drawer header. Each
 * test gets a LoginActivity from signIn, which clicks a provider button and hands the activity a
 * canned result Intent in place of the provider's own screen. waitFor then polls until the
 * activity finishes or a failure shows. user() finds the posted record in StubServer by provider
 * type and external id, and avatarFetches counts avatar requests in the server's request log.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.vk.api.sdk.auth.VKAuthManager;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** LoginActivity: each provider leads to the auth server's user, stored and shown in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The avatar URL the Yandex test expects in the posted "avatar" field.
     */
    private static final String YA_AVATAR = "https://avatars.yandex.net/get-yapic/4521-ivan/islands-200";
    private Application app;

    @Before
    public void setUp() {
        // Each test gets the Application from Device.start, and that Application is the one
        // MyPreferences and the file checks read from.
        app = Device.start();
    }

    @Test
    public void yandexSignInStoresTheUserAndTheDrawerShowsTheName() {
        // MainActivity is started first and left running, so the header check below shows that its
        // drawer picks up a user stored after it was created.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // yandexToken puts the token under the extra the Yandex SDK returns its token in.
            ActivityController<LoginActivity> login = signIn(R.id.loginYandex, yandexToken("t-ivan"));
            // Sign-in runs asynchronously, and LoginActivity finishing is the sign that the user
            // was posted and stored.
            waitFor(() -> login.get().isFinishing());
            // "ya" is the provider type and "1001" the external id under which the server recorded
            // this token's user.
            Map<String, String> posted = user("ya", "1001");
            assertEquals("ivan.petrov@mail.example", posted.get("email"));
            assertEquals(YA_AVATAR, posted.get("avatar"));
            // male, as VK's branch sends it
            assertEquals("2", posted.get("sex"));
            assertEquals("Иван Петров", MyPreferences.getUser(app).getName());
            // A non-empty avatar.png in the app's files directory shows that the avatar was
            // downloaded and written.
            assertTrue(app.getFileStreamPath("avatar.png").length() > 0);
            NavigationView drawer = main.get().findViewById(R.id.navigation_view);
            TextView name = drawer.getHeaderView(0).findViewById(R.id.profileName);
            assertEquals("Иван Петров", name.getText().toString());
            // The login activity is destroyed here, and main in the finally block, so main is also
            // torn down when an assertion fails.
            login.destroy();
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void vkSignInPostsTheVkUser() {
        // What VK's auth page hands back once the user allows access.
        ActivityController<LoginActivity> login = signIn(R.id.loginVk, new Intent().putExtra(
                VKAuthManager.VK_EXTRA_TOKEN_DATA, "access_token=t-olga&user_id=1002&email=olga.smirnova@mail.example"));
        // Polls until the VK result has been posted and LoginActivity closes.
        waitFor(() -> login.get().isFinishing());
        Map<String, String> posted = user("vk", "1002");
        assertEquals("olga.smirnova@mail.example", posted.get("email"));
        // The birthday and sex are checked as VK gives them, and VK's code 1 means female.
        assertEquals("3.11.1990", posted.get("bday"));
        assertEquals("1", posted.get("sex"));
        assertEquals("Ольга Смирнова", MyPreferences.getUser(app).getName());
        // Destroying the first activity before the second sign-in keeps the two LoginActivity
        // instances from overlapping.
        login.destroy();

        // VK's 0: the user left sex unset
        ActivityController<LoginActivity> unset = signIn(R.id.loginVk, new Intent().putExtra(
                VKAuthManager.VK_EXTRA_TOKEN_DATA, "access_token=t-sasha&user_id=1004&email=sasha.orlova@mail.example"));
        waitFor(() -> unset.get().isFinishing());
        assertEquals("0", user("vk", "1004").get("sex"));
        unset.destroy();
    }

    @Test
    public void googleSignInStoresTheGoogleUserAndTheDrawerShowsTheName() throws Exception {
        // An account without an ID token: Firebase Auth cannot sign it in.
        ActivityController<LoginActivity> refused = signIn(R.id.loginGoogle, googleAccount("{}"));
        View root = refused.get().getWindow().getDecorView();
        // waitFor gives up silently after 15 s, so the next line asserts the message again and
        // fails on a timeout.
        waitFor(() -> shows(root, "Authentication Failed."));
        assertTrue(shows(root, "Authentication Failed."));
        // A refused Google account must leave no user stored.
        assertNull(MyPreferences.getUser(app));
        // The activity stays open after the failure.
        assertFalse(refused.get().isFinishing());
        refused.pause().stop().destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // The claims' sub becomes the external id, and the second word of name is expected as
            // last_name.
            String claims = "{\"sub\":\"g-1050\",\"name\":\"Анна Кузнецова\",\"email\":\"anna.kuznetsova@mail.example\"}";
            // Builds a three-part JWT: the base64url header, the base64url claims and a fixed
            // signature segment, joined by dots.
            String idToken = jwtPart("{\"alg\":\"RS256\"}") + "." + jwtPart(claims) + ".c2ln";
            ActivityController<LoginActivity> login = signIn(R.id.loginGoogle, googleAccount("{\"tokenId\":\"" + idToken + "\"}"));
            waitFor(() -> login.get().isFinishing());
            // Google users are recorded under type "ggl", with the claims' sub as their external
            // id.
            Map<String, String> posted = user("ggl", "g-1050");
            assertEquals("anna.kuznetsova@mail.example", posted.get("email"));
            assertEquals("Кузнецова", posted.get("last_name"));
            assertEquals("Анна Кузнецова", MyPreferences.getUser(app).getName());
            NavigationView drawer = main.get().findViewById(R.id.navigation_view);
            TextView name = drawer.getHeaderView(0).findViewById(R.id.profileName);
            assertEquals("Анна Кузнецова", name.getText().toString());
            login.destroy();
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void anAuthAnswerWithAWrongSignIsNotAuthorised() {
        // failNext queues one canned answer for the next auth_mob.php request. Its sign is made
        // from "8ivan.petrov" while the body carries id "7", so the sign does not belong to this
        // answer.
        StubServer.start().failNext("auth_mob.php", 200, "{\"id\":\"7\",\"login\":\"ivan.petrov\",\"sign\":\""
                + StubServer.sign("8ivan.petrov") + "\",\"sex\":1,\"first_name\":\"Иван\",\"last_name\":\"Петров\",\"avatar\":\"\"}");
        // Clearing earlier toasts means the wait below can only end on a toast from this sign-in.
        ShadowToast.reset();
        ActivityController<LoginActivity> login = signIn(R.id.loginYandex, yandexToken("t-ivan"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The rejected answer must show the step_sber_error toast, store no user and leave
        // LoginActivity open.
        assertEquals(app.getString(R.string.step_sber_error), ShadowToast.getTextOfLatestToast());
        assertNull(MyPreferences.getUser(app));
        assertFalse(login.get().isFinishing());
        login.pause().stop().destroy();
    }

    @Test
    public void aSecondSignInWithTheSameAvatarKeepsTheFile() {
        // The first sign-in downloads the avatar and writes avatar.png.
        ActivityController<LoginActivity> first = signIn(R.id.loginYandex, yandexToken("t-ivan"));
        waitFor(() -> first.get().isFinishing());
        first.destroy();
        File avatar = app.getFileStreamPath("avatar.png");
        // A known modification time lets the test see whether the second sign-in rewrites the
        // file.
        assertTrue(avatar.setLastModified(1000000L));
        // The request log is cumulative, so later requests are measured against this count.
        long fetches = avatarFetches();
        ActivityController<LoginActivity> second = signIn(R.id.loginYandex, yandexToken("t-ivan"));
        waitFor(() -> second.get().isFinishing());
        second.destroy();
        // The same avatar URL on the second sign-in must neither fetch the image again nor touch
        // the file, so both the count and the time stay put.
        assertEquals(fetches, avatarFetches());
        assertEquals(1000000L, avatar.lastModified());
    }

    /** What Google Sign-In hands back: an account from its stored JSON form (zab), with tokenId when it has one. */
    private static Intent googleAccount(String fields) throws Exception {
        // The caller's fields are merged into a fixed account, so "{}" gives an account without
        // tokenId. expirationTime is a fixed value.
        JSONObject json = new JSONObject(fields).put("email", "anna.kuznetsova@mail.example").put("expirationTime", 4102444800L)
                .put("obfuscatedIdentifier", "anna").put("grantedScopes", new JSONArray());
        // The account and a success Status go under the extras the sign-in result is read from.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(json.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    private static String jwtPart(String json) {
        // Gives URL-safe base64 without '=' padding, as JWT segments use. For example, 16 bytes
        // give 22 characters instead of 24.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static Intent yandexToken(String token) {
        return new Intent().putExtra(YandexAuthSdk.EXTRA_TOKEN, new YandexAuthToken(token));
    }

    /** Presses a provider on a new LoginActivity and answers its sign-in screen with result. */
    private static ActivityController<LoginActivity> signIn(int button, Intent result) {
        // setup() takes the activity through create, start and resume, so the provider buttons
        // exist and can be clicked.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The click starts the provider's activity for result, and Robolectric records the request
        // instead of running it.
        login.get().findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(login.get());
        // getNextStartedActivityForResult takes the recorded request, and receiveResult delivers
        // RESULT_OK with result to it as if the provider had answered. It throws if the click
        // started nothing.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        return login;
    }

    private static void waitFor(BooleanSupplier done) {
        // The deadline is 15 s of wall-clock time, and Device.settle(200) runs pending work
        // between checks. The loop returns on timeout without failing, so callers assert
        // afterwards.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Device.settle(200);
    }

    /**
     * Returns the first record the server holds with both the given type and ext_id, and throws an
     * AssertionError if none matches.
     */
    private static Map<String, String> user(String type, String extId) {
        for (Map<String, String> u : StubServer.start().users()) {
            if (type.equals(u.get("type")) && extId.equals(u.get("ext_id"))) return u;
        }
        throw new AssertionError("no " + type + " user " + extId);
    }

    private static long avatarFetches() {
        // Counts every logged request to this user's avatar path since the server started, not
        // just this test's.
        return StubServer.start().requests().stream().filter(r -> r.contains("avatars.yandex.net/get-yapic/4521-ivan")).count();
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose text equals the
     * given string exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
