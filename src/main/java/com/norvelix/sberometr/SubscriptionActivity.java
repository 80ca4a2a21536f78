/*
 * Shows whether premium is owned and offers a subscribe button. The static showAds flag decides
 * the text, the button state and the button colour. A local broadcast can change the flag while
 * the screen exists, and the screen then redraws. The buy button passes the billing SKU from
 * MyPreferences to Tools.signMessage. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norvelix.sberometr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvelix.sberometr.Utils.Tools;

public class SubscriptionActivity extends AppCompatActivity {


    Button btnSubscribe;
    TextView txtSubscribe;
    static final int REQUEST_CODE = 2;
    /**
     * Static, so its value outlives this activity. It stays true until a broadcast sets it.
     */
    public static boolean showAds = true;
    private static final String TAG = "Subscription";


    private void complain(String message) {
        Tools.alert(this, message);
    }


    /**
     * showAds false is treated as owned: the owned text, a disabled button and a gray background.
     * Otherwise the description, an enabled button and the purple colour are shown.
     */
    private void setBuyTextAndButton() {
        if (!showAds) {
            txtSubscribe.setText(R.string.premium_already);
            btnSubscribe.setEnabled(false); // already owned
            btnSubscribe.setBackgroundColor(ContextCompat.getColor(this, R.color.button_gray));
        } else {
            txtSubscribe.setText(R.string.premium_descr);
            btnSubscribe.setEnabled(true);
            btnSubscribe.setBackgroundColor(ContextCompat.getColor(this, R.color.sber_purple));
        }
    }


    /**
     * Click handler for the subscribe button. It starts the flow with the SKU read from
     * MyPreferences.
     */
    public void buySubscription(View view) {
        Tools.signMessage(MyPreferences.getBillingSku());
        MyLog.d(TAG, "Launching purchase flow.");
    }

    private BroadcastReceiver adsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        btnSubscribe = findViewById(R.id.btnSubscription);
        txtSubscribe = findViewById(R.id.txtSubscriptionDescr);


        adsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "adsBroadcastReceiver received");
                if (intent != null) {
                    // A broadcast without the extra reads as false, which switches the screen to
                    // the owned state.
                    showAds = intent.getBooleanExtra("showAds", false);
                    MyLog.d(TAG, "showAds = " + showAds);
                    setBuyTextAndButton();
                }
            }
        };
        // The filter action must match the one used by the sender of the local broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(adsBroadcastReceiver, new IntentFilter("com.norvelix.sberometr.sberometerUpdateAds"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate never calls setBuyTextAndButton, so the first render happens here. It runs
        // again on each return to the screen.
        setBuyTextAndButton();
    }
}
