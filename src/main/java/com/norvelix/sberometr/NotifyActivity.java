/*
 * Displays a single text message passed in by the launching intent. It expects a bundle extra
 * "com.norvelix.sberometr.EXTRA_MESSAGE" holding a "message" string and puts that text into the
 * result_message view.
 */
package com.norvelix.sberometr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class NotifyActivity extends Activity {

    public void onDismissClick(View view) {

    }

    public void onSnoozeClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("com.norvelix.sberometr.EXTRA_MESSAGE");
        // The bundle extra must be present, since b is dereferenced here.
        String message = b.getString("message");


        //set message text
        TextView text =  findViewById(R.id.result_message);
        text.setText(message);
    }
}
