/*
 * Drives SendErrorActivity under Robolectric against StubServer to check the error report's two
 * routes. Each test logs a marker unique to it before building the activity, so the log carried by
 * a report can be tied to this run. fill sets the accept switch, e-mail and message; send presses
 * the send button and lets the work settle; lastReport reads the newest report the stub received.
 * The cases are a successful post, a post the server refuses, local refusals that post nothing,
 * and the mail route with its log attached through the FileProvider.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The error report: posted to mob_error.php with the log, or mailed with the log attached. */
@RunWith(RobolectricTestRunner.class)
public class SendErrorTest {
    private Application app;
    private ActivityController<SendErrorActivity> c;
    private SendErrorActivity a;
    /**
     * nanoTime makes the marker differ from test to test, so a log line or report left by an
     * earlier test cannot satisfy this one's assertions.
     */
    private final String marker = "marker " + System.nanoTime();

    @Before
    public void setUp() {
        app = Device.start();
        // Logged before the activity exists, so the log sent with the report already holds this
        // line.
        MyLog.d("SendErrorTest", marker);
        c = Robolectric.buildActivity(SendErrorActivity.class).setup();
        a = c.get();
    }

    private void fill(boolean accept, String email, String message) {
        ((SwitchCompat) a.findViewById(R.id.switchAccept)).setChecked(accept);
        ((EditText) a.findViewById(R.id.sendErrorEmail)).setText(email);
        ((EditText) a.findViewById(R.id.sendErrorMessage)).setText(message);
    }

    private void send() {
        a.sendErrorMessage(a.findViewById(R.id.buttonSendError));
        // Lets the posting work finish, so the snackbar, the form and the stub's report list show
        // its outcome before any assertion.
        Device.settle(5000);
    }

    private Map<String, String> lastReport() {
        List<Map<String, String>> reports = StubServer.start().errorReports();
        // An empty map makes a report that never arrived fail as null fields rather than as an
        // index error.
        return reports.isEmpty() ? Map.of() : reports.get(reports.size() - 1);
    }

    @Test
    public void reportArrivesWithTheLog() {
        // The plus sign, ampersand and Cyrillic text must survive the form encoding unchanged for
        // the equality check below to pass.
        fill(true, "user+rates@mail.example", "График USD+EUR не открывается & виджет пуст " + marker);
        send();
        Map<String, String> report = lastReport();
        assertEquals("user+rates@mail.example", report.get("email"));
        assertEquals("График USD+EUR не открывается & виджет пуст " + marker, report.get("message"));
        assertEquals("Android", report.get("os"));
        assertTrue(report.get("log").contains("Sberometer version: " + MyPreferences.getAppVersionWithBuildNumber(app)));
        // The tagged line written in setUp must appear in the posted log, which proves the current
        // log file was read and sent.
        assertTrue(report.get("log").contains("|SendErrorTest|" + marker));
        assertEquals("Сообщение об ошибке отправлено", Device.lastSnackbar(a));
        // On success the message box is emptied and the progress bar hidden; the e-mail field is
        // not cleared.
        assertEquals("", ((EditText) a.findViewById(R.id.sendErrorMessage)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_progress_bar).getVisibility());
        c.pause().stop().destroy();

        // The e-mail is kept for the next report.
        c = Robolectric.buildActivity(SendErrorActivity.class).setup();
        assertEquals("user+rates@mail.example", ((EditText) c.get().findViewById(R.id.sendErrorEmail)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void aReportTheServerRefusesKeepsTheMessage() {
        // The stub answers the next mob_error.php request with status 500 and an empty body.
        StubServer.start().failNext("mob_error.php", 500, "");
        fill(true, "user@mail.example", "Виджет не обновляется " + marker);
        send();
        assertEquals("Не удалось отправить сообщение об ошибке", Device.lastSnackbar(a));
        // After a refusal the message stays in place, so the user can send it again.
        assertEquals("Виджет не обновляется " + marker, ((EditText) a.findViewById(R.id.sendErrorMessage)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void missingFieldsAreRefused() {
        // Taken before the four attempts, so the final check proves none of them reached the
        // server.
        int before = StubServer.start().errorReports().size();
        // With the switch off, the consent snackbar comes first even though both fields are
        // filled.
        fill(false, "user@mail.example", marker);
        send();
        assertEquals(a.getString(R.string.send_error_not_accepted), Device.lastSnackbar(a));
        fill(true, "", marker);
        send();
        assertEquals("Должны быть заполнены и email и подробности ошибки", Device.lastSnackbar(a));
        fill(true, "user@mail.example", "");
        send();
        assertEquals("Должны быть заполнены и email и подробности ошибки", Device.lastSnackbar(a));
        // Clearing the active network makes the activity see no connection, so it refuses before
        // posting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(true, "user@mail.example", marker);
        send();
        assertEquals("Отсутствует подключение к интернету", Device.lastSnackbar(a));
        assertEquals(before, StubServer.start().errorReports().size());
        c.pause().stop().destroy();
    }

    @Test
    public void mailAttachesTheLogThroughTheFileProvider() {
        // The mail route needs neither consent nor an e-mail: both are left unset here and the
        // chooser still opens.
        fill(false, "", "Не приходят уведомления");
        a.emailErrorMessage(a.findViewById(R.id.buttonEmailError));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail body is the message, a line of four asterisks, then further text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Не приходят уведомления\n****\n"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", log.getScheme());
        assertEquals("com.norvelix.sberometr.fileprovider", log.getAuthority());
        // The attached path carries the log file's date, for example
        // /logs/sberometer-2024-01-31.log.
        assertTrue(log.getPath(), log.getPath().matches("/logs/sberometer-\\d{4}-\\d\\d-\\d\\d\\.log"));
        // The grant lets the chosen mail app read the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With the journal off there is no log file to attach: no mail app is offered and the message stays.
        MyLog.setDoLogging(false);
        try {
            // Deletes the file the URI points to under the app's files directory; delete must
            // succeed, which shows the file existed.
            assertTrue(new File(app.getFilesDir(), log.getPath()).delete());
            fill(false, "", "Не приходят уведомления");
            a.emailErrorMessage(a.findViewById(R.id.buttonEmailError));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals("Не приходят уведомления", ((EditText) a.findViewById(R.id.sendErrorMessage)).getText().toString());
        } finally {
            // Restored in finally, so a failed assertion does not leave logging off for later
            // tests.
            MyLog.setDoLogging(true);
        }
        c.pause().stop().destroy();
    }
}
