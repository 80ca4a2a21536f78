/*
 * Lets the user report an error in one of two ways. The first posts the email, the message and the
 * app log to the error service. The second passes the message to MyLog.sendLog and resets the form
 * when that returns true. sendErrorMessage validates the form, builds a signed parameter map and
 * runs SendErrorTask, which shows the toolbar progress bar and posts on a background thread. Back
 * on the UI thread, the task either shows a failure snackbar or resets the form through
 * errorLogSent. The last email entered is saved in preferences and put back into the form on
 * creation and after each successful send.
 */
package com.norvelix.sberometr;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class SendErrorActivity extends MyAppCompatActivity {
    private static final String TAG = "SendError";
    /**
     * Toolbar progress bar, shown by SendErrorTask before the post and hidden when it finishes.
     */
    private ProgressBar progressBar;

    /**
     * Restores the saved email and clears the message. onPostExecute calls this only when
     * postMobData returned the server's answer, and emailErrorMessage once a mail app is offered.
     */
    private void errorLogSent() {
        ((EditText) findViewById(R.id.sendErrorEmail)).setText(MyPreferences.getErrorEmail(this));

        EditText text = findViewById(R.id.sendErrorMessage);
        text.setText("");

        Tools.showSuccessSnackbar(text, "Сообщение об ошибке отправлено");
    }

    /**
     * Uses the focused view's window token; with no focus it uses a new unattached view, whose
     * token is null, and any exception from the call is ignored.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager ipm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        if (view == null) view = new View(act);

        try {
            ipm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike sendErrorMessage, it checks neither the consent switch, connectivity nor empty
     * fields.
     */
    public void emailErrorMessage(View v) {
        String message = ((EditText) findViewById(R.id.sendErrorMessage)).getText().toString();
        if (MyLog.sendLog(this, message)) errorLogSent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_error);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.toolbar_progress_bar);
        ((EditText) findViewById(R.id.sendErrorEmail)).setText(MyPreferences.getErrorEmail(this));
    }

    /**
     * Checks run in order: consent switch, connectivity, then a non-empty email and message. The
     * signature covers only the email and message; the log is sent unsigned. postMobData encodes
     * every value. The email is saved only if building the request threw nothing.
     */
    public void sendErrorMessage(View v) {
        // First, check if user accepted the fact of collecting logs
        SwitchCompat cb = findViewById(R.id.switchAccept);
        if (!cb.isChecked()) {
            Tools.showErrorSnackbar(cb, getString(R.string.send_error_not_accepted));
            return;
        }
        EditText emailField = findViewById(R.id.sendErrorEmail);
        EditText msg = findViewById(R.id.sendErrorMessage);
        if (Tools.isOnline(this)) {
            try {
                String log = MyLog.getLog(this);
                String email = emailField.getText().toString();
                String message = msg.getText().toString();
                if ("".equals(email) || "".equals(message)) {
                    Tools.showErrorSnackbar(msg, "Должны быть заполнены и email и подробности ошибки");
                    return;
                }
                // The string to sign uses the raw values in email-then-message order, so the sign
                // parameter covers exactly this text.
                String data = "email=" + email + "&message=" + message;
                data = Tools.signMessage(data);
                final Map<String, String> dataParams = new HashMap<>();
                dataParams.put("email", email);
                dataParams.put("message", message);
                dataParams.put("log", log);
                dataParams.put("sign", data);
                dataParams.put("os", "Android");

                if (dataParams.size() > 0) {
                    new SendErrorTask().execute(dataParams);
                    // The keyboard is hidden right after the task starts, while the post runs in
                    // the background.
                    hideKeyboard(this);
                }

                MyPreferences.setErrorEmail(this, email);
            } catch (Exception ex) {
                MyLog.e(TAG, "Error sending form", ex);
            }
        } else {
            Tools.showErrorSnackbar(msg, "Отсутствует подключение к интернету");
        }
    }

    /**
     * Non-static inner task, so it holds the activity and reaches progressBar and errorLogSent
     * directly.
     */
    class SendErrorTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected String doInBackground(Map<String, String>... maps) {
            // Runs off the UI thread, and only the first map passed to execute is posted.
            return Tools.postMobData("https://www.rates-service.example/mob_error.php", maps[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden for both outcomes before the result is checked.
            progressBar.setVisibility(View.GONE);
            // postMobData returns "" when the upload failed or the server refused it, and the
            // message is kept for another try.
            if ("".equals(result)) {
                Tools.showErrorSnackbar(progressBar, "Не удалось отправить сообщение об ошибке");
                return;
            }
            errorLogSent();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
