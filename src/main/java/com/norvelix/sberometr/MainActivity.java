/*
 * Runs the app's main screen: a three-page pager (news, rates, chart), or a pager-less tablet
 * layout, plus a side drawer, an animated gauge arrow and a banner ad box. onCreate loads cached
 * data and schedules widget updates. It enqueues a server update when the data is outdated, or
 * when the app version changed while online. Local broadcasts then report refreshed data, user
 * state changes and ad switches, and each is handled by a receiver registered here. Whether ads
 * show depends on the static isAdsDisabled flag together with isAdsInitiated, and toggleAds turns
 * that into showing or hiding the ad box. Receivers and timers created in onCreate are released in
 * onDestroy.
 */
package com.norvelix.sberometr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvelix.sberometr.CustomViews.RoundedImageView;
import com.norvelix.sberometr.Fragments.GraphFragment;
import com.norvelix.sberometr.Fragments.MyFragment;
import com.norvelix.sberometr.Fragments.NewsFragment;
import com.norvelix.sberometr.Fragments.RatesFragment;
import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends MyAppCompatActivity {

    /**
     * Upper bound for retryAdWithBackoff; once this many delayed retries have been scheduled, the
     * counter resets to zero.
     */
    private static final int MAX_RETRY_ATTEMPTS = 5;
    private static final String TAG = "MainActivity";
    private static final String ADS_TAG = "Yandex Ads";
    /**
     * Static and shared by the activity and MyPagerAdapter: index 0 is rates, 1 news and 2 the
     * chart. instantiateItem overwrites entries with the fragments the manager restores, so code
     * must read through the array rather than keep its own references.
     */
    public static MyFragment[] myFragments = new MyFragment[]{  new RatesFragment(),
                                                                new NewsFragment(),
                                                                new GraphFragment()};
    /**
     * Read by toggleAds. onCreate sets it from the forced and bought preferences, and
     * adsBroadcastReceiver later changes it.
     */
    public static boolean isAdsDisabled = false;
    public static boolean isAppInForeground = false;
    /**
     * Set only by notifySdkInitialized; until it is true, neither the ads receiver nor onResume
     * calls toggleAds.
     */
    private static boolean isAdsInitiated = false;
    MyViewPager vpPager;
    FragmentPagerAdapter adapterViewPager;
    ImageView pageDot1;
    ImageView pageDot2;
    ImageView pageDot3;
    /**
     * Pager position last selected in onPageSelected; DisableHeader reads it to decide the
     * landscape header.
     */
    public int currentPos = 0;
    /**
     * Set true by the first onResume and by each data-update broadcast; onResume uses it to call
     * LoadTimer.finishMainActivity only once.
     */
    private boolean isFirstLoaded = false;
    /**
     * Null means no reload timer is running; onPause, onDestroy and cancelStandardAdTimer cancel
     * it and set it back to null.
     */
    private Timer yadsReloadTimer;
    private Timer arrowBlinkTimer;
    /**
     * Stays true until RestoreDefaultAdRunnable runs; the banner event maps report it as
     * first_load versus reload.
     */
    boolean isAdsFirstLoad = true;
    private boolean showYads;
    /**
     * Chosen in onCreate: the tablet or phone unit when Tools.shouldShowYads is true, otherwise
     * the mediation unit.
     */
    String yadAdUnitId = "";
    String originalYadAdUnitId = ""; // Store original ad unit ID for fallback
    boolean isUsingFallbackAd = false;

    private DrawerLayout mDrawerLayout;
    private ImageView arrow;
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver userLoggedInBroadcastReceiver;
    private BroadcastReceiver adsBroadcastReceiver;
    
    // Exponential backoff variables
    private int adRetryAttempt = 0;
    /**
     * Bound to the main looper, so delayed retry runnables run on the UI thread; onDestroy removes
     * all of its pending callbacks.
     */
    private Handler adRetryHandler = new Handler(Looper.getMainLooper());

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the activity
     * result API requires. A grant is recorded; a refusal also marks the permission denied, turns
     * off every notification preference and topic, and shows an explanation.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        MyPreferences.setPushPermission(this, isGranted);
        if (!isGranted) {
            MyPreferences.setPushPermissionDenied(this);
            disableAllNotifications();
            Tools.alert(this, getString(R.string.no_push_permissions));
        }
    });

    /**
     * Runs only on API 33 and later, where posting notifications needs a runtime permission.
     * Nothing is asked when the permission is already granted or was refused before; otherwise the
     * system decides whether a rationale dialog comes first.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) return;
        if (MyPreferences.isPushPermissionDenied(this)) return;

        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            showWhyPushPermissions();
        } else {
            // Directly ask for the permission
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

   /**
    * The OK button launches the same permission request; "no thanks" records the refusal and
    * disables notifications just as a denied request does.
    */
   private void showWhyPushPermissions() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle(getString(R.string.app_name))
                   .setMessage(getString(R.string.why_push_permissions))
                   .setIcon(R.drawable.icon_small)
                   .setCancelable(true)
                   .setPositiveButton(R.string.ok, (dialog, which) -> requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS))
                   .setNegativeButton(R.string.no_thanks, (dialog, id) -> {
                       MyPreferences.setPushPermissionDenied(this);
                       disableAllNotifications();
                       dialog.cancel();
                   });
           AlertDialog alert = builder.create();
           alert.show();
       }
    }

    /**
     * Turns off the three notification switches in the default shared preferences. It unsubscribes
     * each topic in SettingsActivity.TOPICS, passing along the pref_key_usdarrow setting, then
     * clears the subscribed flag.
     */
    private void disableAllNotifications() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().putBoolean("pref_key_get_open", false)
                .putBoolean("pref_key_get_official", false)
                .putBoolean("pref_key_get_news", false)
                .apply();
        boolean usdArrowEnabled = sp.getBoolean("pref_key_usdarrow", false);
        for (String topic : SettingsActivity.TOPICS) {
            PushMessagingService.setSubscription(usdArrowEnabled, topic, false);
        }
        MyPreferences.setSubscribedToTopics(this, false);
    }

    /**
     * Broadcasts the currency tag with the chart action, then moves the pager to page 2, the
     * chart. On tablet layouts vpPager is null, so nothing is sent.
     */
    private void chartTransition(String tag) {
        if (vpPager != null) {
            Intent intent = new Intent("com.norvelix.sberometr.ACTION_GOTO_CHART");
            intent.putExtra("currency", tag);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            vpPager.setCurrentItem(2);
        }

    }

    /**
     * Shown only for a non-empty message that preferences do not mark as already viewed for that
     * exact text.
     */
    private void checkCustomMessage() {
        if (!RatesStructure.customMessage.isEmpty()) {
            if (!MyPreferences.isCustomMessageIsAlreadyViewed(this, RatesStructure.customMessage)) {
                Tools.alert(this, RatesStructure.customMessage);
                MyLog.d(TAG, "Showed custom message alert");
            }
        }
    }

    /**
     * Compares the installed versionCode with RatesStructure.minVersion: 120 against 125 shows the
     * update dialog, while 125 against 125 does not.
     */
    private void checkMinVersion() {
        try {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            String appBuildVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode+"";
                if (Integer.parseInt(appBuildVersion) < RatesStructure.minVersion) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.min_version_outdated))
                            .setIcon(R.drawable.icon_small)
                            .setCancelable(true)
                            .setPositiveButton(R.string.goto_google_paly, (dialog, which) -> {
                                try {
                                    // If no app handles the market scheme, the catch opens the
                                    // store's web page instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            })
                            .setNegativeButton("Закрыть", (dialog, id) -> dialog.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                    MyLog.d(TAG, "Showed min version alert");
                }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(TAG, "Cannot get buildVersion", e);
        }
    }

    /**
     * Creates the default notification channel on API 26 and later. The platform accepts
     * re-creating an existing channel id, so this can run on every resume.
     */
    private void checkNotification(Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            // Api 26 checks
            String id = getString(R.string.default_notification_channel_id);
            CharSequence name = "Sberometer Notifications";
            String description = "Sberometer default notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(getColor(R.color.sber_purple));
            // A failure here is only logged and does not stop the stored-message check below.
            try {
                mNotificationManager.createNotificationChannel(mChannel);
            } catch (Exception ex) {
                MyLog.e(TAG, "Cannot create notification channel", ex);
            }
        }
        String action = intent.getAction();
        // Only the entry at index 0 is examined. Once shown, it is marked read and the array is
        // saved back, so the same message appears once.
        MyNotification[] notifications = MyPreferences.getNotifications(getApplicationContext());
        MyLog.d(TAG, "onResume action=" + action + "; notifications = " + notifications.length);
        if ((notifications.length > 0)) {
            if (!notifications[0].isRead()) {
                String message = notifications[0].getText();
                MyLog.d(TAG, "onResume message=" + message);

                new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(message)
                        .setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setIcon(notifications[0].getIconId())
                        .create().show();
                notifications[0].setRead();
                MyPreferences.setNotifications(getApplicationContext(), notifications);
            }
        }
        // Registers for push topics whenever the subscribed flag is not set, including after
        // disableAllNotifications cleared it.
        if (!MyPreferences.isSubscribedToTopics(this)) {
            PushMessagingService.registerNotifications(this);
        }
    }

    /**
     * Returns false when Play services are unavailable. A resolvable error shows the library's
     * dialog with request code 9000; any other error shows a short toast.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            MyLog.e(TAG, "Google PlayServices not installed");
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            } else {
                MyLog.d(TAG, "This device is not supported.");
                Toast.makeText(getApplicationContext(), getString(R.string.device_is_not_supported), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    private int getWindowWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // Width in density-independent pixels, truncated: 1080 px at density 2.625 gives 411.
        float dpWidth = outMetrics.widthPixels / density;
        return (int) dpWidth;
    }

    public void gotoStopAds(View view) {
    }

    /**
     * Resets the next update time to 0 and the stored JSON to empty before enqueuing an update;
     * Update_click and a changed app version both come here.
     */
    private void hardResetData() {
        MyPreferences.setNextUpdateTime(getApplicationContext(), 0);
        MyPreferences.setLastJson(this, "");
        updateData("hard reset");
    }

    private void initAds() {
        MyLog.d(ADS_TAG, "Init Ads");
        new Thread(
                () -> {
                })
                .start();

        // The showAds extra, or true when ads are forced, is inverted into a disabled flag, so
        // showAds=true gives false. The banner is re-toggled only when that flag changes and the
        // ad SDK has reported itself initialized.
        adsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    boolean received;
                    boolean adsForced = MyPreferences.isAdsForced(context);
                    if (!adsForced) {
                        received = intent.getBooleanExtra("showAds", false);
                    } else {
                        received = true;
                    }
                    received = !received;
                    MyLog.d(ADS_TAG, "adsBroadcastReceiver received = " + received);
                    if (received != isAdsDisabled) {
                        isAdsDisabled = received;
                        MyLog.d(ADS_TAG, "Received isAdsDisabled=" + isAdsDisabled);
                        if (isAdsInitiated) {
                            MyLog.d(ADS_TAG, "Restart banner toggleAds");
                            toggleAds();
                        }
                    }
                }
            }
        };
        // Unregistered in onDestroy together with the other two local receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(adsBroadcastReceiver, new IntentFilter("com.norvelix.sberometr.sberometerUpdateAds"));

    }

    /**
     * The arrow view is looked up here, before the first tick. The task first fires after 2
     * seconds and then every 5 seconds on the timer's own thread.
     */
    private void initSberometerGear() {
        arrowBlinkTimer = new Timer();
        MyTimerTask mTask = new MyTimerTask();
        arrow = findViewById(R.id.iv_arrow);
        arrowBlinkTimer.schedule(mTask, 2000, 5000);
    }

    /**
     * When the layout has no pager, the screen is treated as a tablet: MyPreferences.isTablet is
     * set and the page dots are hidden. initNavigationDrawer and the ad unit choice in onCreate
     * read that flag afterwards.
     */
    private void initSubScreensNavigation() {
        vpPager = findViewById(R.id.viewPager);
        if (vpPager != null) {
            adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
            vpPager.setAdapter(adapterViewPager);
            vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // With false, the landscape graph header is made visible. With true in landscape,
                // it is hidden on page 1 and shown on page 2.
                private void DisableHeader(boolean disableHeader) {
                    LinearLayout headBox = findViewById(R.id.land_graph);
                    if (headBox != null) {
                        if (disableHeader == false) headBox.setVisibility(View.VISIBLE);
                        else {
                            if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (currentPos == 1)) {
                                headBox.setVisibility(View.GONE);
                            } else if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (currentPos == 2)) {
                                headBox.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }

                @Override
                public void onPageSelected(int position) {
                    currentPos = position;
                    switch (position) {
                        case 0:
                            DisableHeader(false);
                            pageDot1.setImageResource(R.drawable.point_sel);
                            pageDot2.setImageResource(R.drawable.point_normal);
                            pageDot3.setImageResource(R.drawable.point_normal);
                            myFragments[1].sendGoogleAnalytics("NewsFragment");
                            break;
                        case 1:
                            DisableHeader(false);
                            pageDot1.setImageResource(R.drawable.point_normal);
                            pageDot2.setImageResource(R.drawable.point_sel);
                            pageDot3.setImageResource(R.drawable.point_normal);
                            myFragments[0].sendGoogleAnalytics("RatesFragment");
                            break;
                        case 2:
                            DisableHeader(true);
                            pageDot1.setImageResource(R.drawable.point_normal);
                            pageDot2.setImageResource(R.drawable.point_normal);
                            pageDot3.setImageResource(R.drawable.point_sel);
                            myFragments[2].sendGoogleAnalytics("GraphFragment");
                            break;

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The dots are looked up before setCurrentItem(1), which fires onPageSelected and sets
            // their images.
            pageDot1 = findViewById(R.id.point1);
            pageDot2 = findViewById(R.id.point2);
            pageDot3 = findViewById(R.id.point3);
            // The app opens on the middle page, the rates.
            vpPager.setCurrentItem(1);
        } else {
            MyPreferences.isTablet = true;
            LinearLayout box = findViewById(R.id.pointsBox);
            box.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the given container; setAdsBlockVisibility and RestoreDefaultAdRunnable both call it
     * with the ad box.
     */
    final void initYandexAds(RelativeLayout adBoxView) {
        adBoxView.removeAllViews();
        
        MyLog.d(ADS_TAG, "Show yandex ads");
        
        // Start standard timer management
        startStandardAdTimer();
    }

    private boolean isAppInNightMode() {
        // Masks uiMode down to its night bits before comparing with the night value.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The cached data is loaded on the calling thread. Only the update request runs on a new
     * thread, and only when ServerUpdate reports the data as outdated.
     */
    private void loadSberData() {
        MyLog.d(TAG, "LOAD: Loading cached data");
        final ServerUpdate mServerUpdate = new ServerUpdate(getApplicationContext());
        mServerUpdate.loadData();
        
        // ALWAYS schedule widget updates to ensure they're running
        MyLog.d(TAG, "SCHEDULING: Widget updates");
        UpdateStarter.scheduleWidgetUpdates(getApplicationContext());
        MyLog.d(TAG, "SCHEDULED: Widget updates completed");
        
        if (ServerUpdate.isUpdateNeeded(getApplicationContext())) {
            new Thread(() -> updateData("data is outdated")).start();
        }
    }

    /**
     * Opens the system notification settings page for the given context's package; this settings
     * action exists from API 26.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * RatesStructure.currentAngle must hold a number; MyTimerTask screens out null and empty text.
     * At 38 degrees per unit, "1.5" gives 57 degrees, and the arrow swings to 65 and back. Each
     * run is 50 ms, with 7 reverse repeats, so 8 runs take 400 ms and end back at 57.
     */
    public void ArrowBlink() {
        float currentDegree = Float.parseFloat(RatesStructure.currentAngle) * 38f;
        float pivotX = arrow.getWidth() / 2f;
        // Pivot at the horizontal centre and a fixed fraction of the height, the same point
        // ArrowTurn uses.
        float pivotY = arrow.getHeight() * 0.75308645f;

        RotateAnimation shakeAnimation = new RotateAnimation(currentDegree, currentDegree + 8f, pivotX, pivotY);
        shakeAnimation.setInterpolator(new LinearInterpolator());

        shakeAnimation.setDuration(50);
        shakeAnimation.setFillEnabled(true);
        shakeAnimation.setRepeatCount(7); // Specifies how many times the anim should repeat
        shakeAnimation.setRepeatMode(Animation.REVERSE); // Reverse means go foward and back when repeating
        shakeAnimation.setFillAfter(true);
        arrow.startAnimation(shakeAnimation);
    }

    /**
     * Turn sberometr gear with animation
     *
     * @param arrowAngle gear position, 38 degrees per unit
     */
    public void ArrowTurn(float arrowAngle) {
        // Returns quietly while the arrow view has not been found.
        if (arrow == null) return;
        float pivotX = arrow.getWidth() / 2f;
        float pivotY = arrow.getHeight() * 0.75308645f;
        // Each turn starts from 0 degrees, not from the previous end, and fillAfter keeps the
        // arrow at endGear: arrowAngle 2 ends at 76 degrees.
        float startGear = 0f;
        float endGear = startGear + 38f * arrowAngle;

        RotateAnimation rotateAnimation = new RotateAnimation(startGear, endGear, pivotX, pivotY);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        arrow.startAnimation(rotateAnimation);
    }

    public void Globe_click(View v) {
        Intent globeActionIntent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(globeActionIntent);
    }


    /**
     * On tablets the three page items are removed, since there is no pager to switch. Every
     * selection closes the drawer before acting.
     */
    public void initNavigationDrawer() {
        NavigationView ndv = findViewById(R.id.navigation_view);
        if (ndv == null) return;
        if (MyPreferences.isTablet) {
            ndv.getMenu().removeItem(R.id.drawer_item_exchange);
            ndv.getMenu().removeItem(R.id.drawer_item_graph);
            ndv.getMenu().removeItem(R.id.drawer_item_news);
        }
        ndv.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        mDrawerLayout.closeDrawers();
                        int menuId = menuItem.getItemId();

                        if (menuId == R.id.drawer_item_settings) {
                            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                        } else if (menuId == R.id.drawer_item_home) {
                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rates-app.example/"));
                            startActivity(browseIntent);
                        } else

                        if (menuId == R.id.drawer_item_exchange) {
                            vpPager.setCurrentItem(1);
                        } else if (menuId == R.id.drawer_item_news) {
                            vpPager.setCurrentItem(0);
                        } else if (menuId == R.id.drawer_item_graph) {
                            vpPager.setCurrentItem(2);
                        } else if (menuId == R.id.drawer_item_about) {
                            final Context context = MainActivity.this;
                            final String url;

                            // The about link differs between television mode and other devices;
                            // both targets are stored Base64-encoded and decoded at click time.
                            int currentModeType = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
                            if (Configuration.UI_MODE_TYPE_TELEVISION != currentModeType) {
                                byte[] data = Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT);
                                url = new String(data);
                            } else {
                                byte[] data = Base64.decode("aHR0cHM6Ly9zdHJhbm5pa21vZHoubWUv", Base64.DEFAULT);
                                url = new String(data);
                            }
                            Uri webpage = Uri.parse(url);
                            Intent appIntent = new Intent(Intent.ACTION_VIEW).setData(webpage);
                            // Started as a new task; when no app can open the link, the exception
                            // is swallowed and nothing happens.
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                context.startActivity(appIntent);
                            } catch (ActivityNotFoundException ignore) {
                            }
                        } else if (menuId == R.id.drawer_item_send) {
                            startActivity(new Intent(getApplicationContext(), SendErrorActivity.class));
                        } else if (menuId == R.id.drawer_policy) {
                            startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
                        } else if (menuId == R.id.drawer_item_range) {
                            gotoRange(null);
                        } else if (menuId == R.id.drawer_item_forum) {
                            gotoForum(null);
                        } else if (menuId == R.id.drawer_item_cb) {
                            gotoCb(null);
                        } else if (menuId == R.id.drawer_item_calendar) {
                            gotoCalendar(null);
                        }
                        return true;
                    }
                });

        setUserInfo();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();
    }

    public void Menu_click(View view) {
        // Opens the drawer from the left edge; mDrawerLayout must already be set by onCreate.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void Update_click(View v) {
        MyLog.d(TAG, "Update_click");
        // Starts the rates fragment's refresh animation, then forces a full reload. The cast
        // relies on slot 0 holding the rates fragment, which instantiateItem keeps so.
        if (myFragments[0] != null) ((RatesFragment) myFragments[0]).animateUpdate();
        hardResetData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so everything inflated afterwards uses it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LoadTimer.startMainActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        isAppInForeground = true;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("run_transparent")) {
                // finish() only schedules the close; the rest of onCreate still runs.
                finish();
            }
            if (intent.getExtras() != null) {
                String body = "";
                String icon = "";
                // Values are turned into text with "" + value, so a null extra becomes the text
                // "null".
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    MyLog.d(TAG, "key=" + key + " value=" + value);
                    if ("body".equals(key)) {
                        body = "" + value;
                    } else if ("icon".equals(key)) {
                        icon = "" + value;
                    }
                }
                // A notification is saved only when both body and icon extras are present, and
                // only on the first create, not again when the screen is recreated.
                // checkNotification then shows it in onResume.
                if (savedInstanceState == null && !body.isEmpty() && !icon.isEmpty()) {
                    PushMessagingService.saveNotification(this, body, icon);
                }
            }
        }
        try {
            // Any exception while hiding the action bar is logged at verbose level and ignored.
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.hide();
            }
        } catch (Exception e) {
            Log.v(TAG, "no actionBar");
        }
        setContentView(R.layout.activity_main);
        // initSubScreensNavigation sets MyPreferences.isTablet, which both initNavigationDrawer
        // and the ad unit choice below read, so it runs first.
        initSubScreensNavigation();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        initNavigationDrawer();
        initSberometerGear();
        MyLog.clearOldLogs();
        showYads = Tools.shouldShowYads(this);
        MyLog.d(TAG, "showYads = " + showYads);
        if (showYads) {
            if (MyPreferences.isTablet) {
                yadAdUnitId = getText(R.string.yads_tablet).toString();
            } else {
                yadAdUnitId = getText(R.string.yads_phone).toString();
            }
        } else {
            yadAdUnitId = getText(R.string.yads_mediation).toString();
        }
        // Load cached data and schedule widget updates
        MyLog.d(TAG, "STARTING: loadSberData()");
        loadSberData();
        MyLog.d(TAG, "FINISHED: loadSberData()");
        
        // Check if widget permissions are needed
        checkWidgetPermissions();
        
        // Refreshes the drawer header whenever userStateChangedEvent is broadcast locally.
        userLoggedInBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "userLoggedInBroadcastReceiver received");
                setUserInfo();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(userLoggedInBroadcastReceiver, new IntentFilter("userStateChangedEvent"));

        Context context = getApplicationContext();
        // A hard reset happens once per new app version, and only when online. Offline, a toast
        // reports no connection and the check waits for a later online start.
        if (Tools.isOnline(context)) {
            String currentVersion = MyPreferences.getAppVersion(context);
            String lastVersion = MyPreferences.getLastAppVersion(context);
            if (!lastVersion.equals(currentVersion)) {
                MyLog.d(TAG, "Making hard reset: CurrentVersion =" + currentVersion + "; LastAppVersion=" + lastVersion);
                hardResetData();
                MyPreferences.setLastAppVersion(context, currentVersion);
            }
        } else{
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
        // Launch payment helper
        billingHelper = new GooglePlayBillingHelper(this);
        // Ads count as disabled only when they are not forced and disabling was bought. Forced
        // gives false, not forced and not bought gives false, and not forced and bought gives
        // true.
        isAdsDisabled = !MyPreferences.isAdsForced(this);
        if (isAdsDisabled) isAdsDisabled = MyPreferences.isAdsDisableBought(this);
        MyLog.d(TAG, "Is Ads disabled = " + isAdsDisabled);
        // Each data-update broadcast re-checks the minimum version and custom message against the
        // new RatesStructure values and stores the ad percentage from them.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "Update received in MainActivity");
                isFirstLoaded = true;
                checkMinVersion();
                checkCustomMessage();
                MyPreferences.setYadsPercent(MainActivity.this, RatesStructure.yadsPercent);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_SBEROMETR_UPDATED"));

        billingHelper.checkPurchasesHistory();
        // initAds only registers the ads receiver; the banner appears after notifySdkInitialized.
        initAds();
        MyLog.d(TAG, "App started");
        askNotificationPermission();
    }


    @Override
    public void onDestroy() {
        MyLog.d(TAG, "onDestroy");
        if (arrowBlinkTimer != null) arrowBlinkTimer.cancel();
        if (yadsReloadTimer != null) {
            yadsReloadTimer.cancel();
            yadsReloadTimer = null;
        }
        if (adRetryHandler != null) {
            adRetryHandler.removeCallbacksAndMessages(null);
        }
        adRetryAttempt = 0;
        isFirstLoaded = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userLoggedInBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsBroadcastReceiver);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.removeAllViews();
        isAppInForeground = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Also stops the reload timer and nulls it, so the next onResume can tell it is gone.
        MyLog.d(TAG, "onPause");
        isAppInForeground = false;
        if (yadsReloadTimer != null) {
            yadsReloadTimer.cancel();
            yadsReloadTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.d(TAG, "onResume");
        // A permission that was refused earlier but is now granted is recorded as granted again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (MyPreferences.isPushPermissionDenied(this) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                MyPreferences.setPushPermission(this, true);
            }
        }
        if (!isFirstLoaded) {
            isFirstLoaded = true;
            LoadTimer.finishMainActivity();
        }
        checkNotification(getIntent());
        isAppInForeground = true;
        MyLog.d(TAG, MyPreferences.getNotificationToken(this).isEmpty() ? "FCM is NOT registered" : "FCM is registered");
        MyLog.d(TAG, "isFirstLoaded = " + isFirstLoaded);
        // isFirstLoaded is already true at this point, so toggleAds runs on every resume once the
        // ad SDK is initialized.
        if (isAdsInitiated && (isFirstLoaded || yadsReloadTimer == null)) {
            toggleAds();
        }

    }

    public void gotoForum(View view) {
        startActivity(new Intent(getApplicationContext(), ForumActivity.class));
    }

    public void gotoRange(View view) {
        startActivity(new Intent(getApplicationContext(), RangeActivity.class));
    }

    public void gotoLogin(View view) {
        // Only hides the login prompt in the activity layout.
        TextView accEnter = findViewById(R.id.accountEnter);
        accEnter.setVisibility(View.GONE);
    }

    public void gotoCalendar(View view) {
        startActivity(new Intent(getApplicationContext(), CalendarViewActivity.class));
    }

    public void gotoCb(View view) {
        startActivity(new Intent(getApplicationContext(), CbActivity.class));
    }

    public void gotoChart(View v) {
        // The tapped view's tag names the currency; a view without a tag yields the text "null".
        final String tag = "" + v.getTag();
        Log.i(TAG, "Tag = " + tag);
        chartTransition(tag);
    }

    private void sendBannerFailedEvent(String bannerId, String bannerType, boolean isFallback, String errorDescription) {
        // load_type comes from isAdsFirstLoad, and retry_attempt from the current backoff count.
        HashMap<String, Object> params = new HashMap<>();
        params.put("banner_id", bannerId);
        params.put("device_type", MyPreferences.isTablet ? "tablet" : "phone");
        params.put("ad_type", bannerType);
        params.put("error_description", errorDescription);
        params.put("load_type", isAdsFirstLoad ? "first_load" : "reload");
        params.put("fallback_attempt", isFallback);
        params.put("platform", "Android");
        params.put("retry_attempt", adRetryAttempt);
    }

    private void sendBannerShownEvent(String bannerId, String bannerType, boolean isFallback) {
        // Same fields as the failure map, without the error text and retry count.
        HashMap<String, Object> params = new HashMap<>();
        params.put("banner_id", bannerId);
        params.put("device_type", MyPreferences.isTablet ? "tablet" : "phone");
        params.put("ad_type", bannerType);
        params.put("load_type", isAdsFirstLoad ? "first_load" : "reload");
        params.put("fallback_attempt", isFallback);
        params.put("platform", "Android");
    }

    /**
     * Called from initNavigationDrawer and on each user-state broadcast. The login prompt is
     * always hidden. An authorized user gets name, logout text and avatar; anyone else gets the
     * app name, login text and default icon.
     */
    private void setUserInfo() {
        NavigationView mNavigationView = findViewById(R.id.navigation_view);
        if (mNavigationView == null) return;
        MyLog.d(TAG, "Changing user status");
        View headerLayout = mNavigationView.getHeaderView(0);
        TextView profileName = headerLayout.findViewById(R.id.profileName);
        TextView accEnter = headerLayout.findViewById(R.id.accountEnter);
        accEnter.setVisibility(View.GONE);
        RoundedImageView image = headerLayout.findViewById(R.id.profileImage);
        MyUser user = MyPreferences.getUser(this);
        if (user != null && user.isAuthorized()) {
            profileName.setText(user.getName());
            accEnter.setText(R.string.logout);
            Bitmap bitmap = user.getAvatarBitmap(this);
            image.setImageBitmap(bitmap);
        } else {
            profileName.setText(R.string.app_name);
            accEnter.setText(R.string.login);
            image.setImageResource(R.drawable.icon_main);
        }
    }

    /**
     * Check if widgets are installed and request exact alarm permission if needed
     */
    private void checkWidgetPermissions() {
        if (!WidgetHelper.hasActiveWidgets(this)) {
            MyLog.d(TAG, "NO WIDGETS: No widgets installed, skipping permission check");
            return;
        }
        
        WidgetPermissionManager.checkAndRequestExactAlarmPermission(this);
    }

    /**
     * Returns silently when the layout has no ad box. Showing clears the container, clears the
     * fallback flag and reloads; hiding only sets GONE and leaves the views in place.
     */
    private void setAdsBlockVisibility(boolean showAds) {
        RelativeLayout adBoxView = findViewById(R.id.adBoxView);
        if (adBoxView != null) {
            if (showAds) {
                adBoxView.removeAllViews();
                adBoxView.setVisibility(View.VISIBLE);
                isUsingFallbackAd = false; // Reset to default ad when showing ads normally
                initYandexAds(adBoxView);
            } else {
                adBoxView.setVisibility(View.GONE);
            }
        }
    }

    private void startStandardAdTimer() {
    }

    /**
     * Nulling the field lets onResume and onDestroy see that no timer is running.
     */
    private void cancelStandardAdTimer() {
        if (yadsReloadTimer != null) {
            MyLog.d(ADS_TAG, "Canceling standard ad timer for exponential backoff");
            yadsReloadTimer.cancel();
            yadsReloadTimer = null;
        }
    }

    /**
     * The first retry cancels the standard timer so the two do not run together. After
     * MAX_RETRY_ATTEMPTS, the counter resets to 0 and the standard timer is started again.
     */
    private void retryAdWithBackoff() {
        if (adRetryAttempt >= MAX_RETRY_ATTEMPTS) {
            MyLog.d(ADS_TAG, "Max retry attempts reached, restarting standard timer");
            adRetryAttempt = 0;
            startStandardAdTimer();
            return;
        }
        if (adRetryAttempt == 0) {
            cancelStandardAdTimer();
        }
        // Delay doubles with every attempt: 1, 2, 4, 8, 16 seconds
        int delaySeconds = (int) Math.pow(2, adRetryAttempt);
        adRetryAttempt++;
        MyLog.d(ADS_TAG, "Retrying ad request in " + delaySeconds + " seconds (attempt " + adRetryAttempt + "/5)");
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delaySeconds * 1000);
    }

    /**
     * Matches the two error texts by substring; a null description never qualifies for a retry.
     */
    private boolean shouldRetryForError(String errorDescription) {
        return errorDescription != null
                && (errorDescription.contains("Ad request failed with network error")
                || errorDescription.contains("there are no ads available"));
    }

    /**
     * Posts to the UI thread so callers on any thread can report initialization; the banner is
     * then shown or hidden according to isAdsDisabled.
     */
    void notifySdkInitialized() {
        runOnUiThread(
                () -> {
                    MyLog.d(ADS_TAG, "SDK initialized");
                    isAdsInitiated = true;
                    toggleAds();
                });
    }


    /**
     * Called when the SDK reports initialization, on each resume after that, and when the ads
     * receiver changes the flag.
     */
    private void toggleAds() {
        MyLog.d(TAG, "toggleAds isAdsDisabled = " + isAdsDisabled);
        if (!isAdsDisabled) {
            setAdsBlockVisibility(true);
        } else {
            MyLog.d(TAG, "Should hide ads");
            setAdsBlockVisibility(false);
        }
    }

    /**
     * Send to ServerUpdate command to update sberometer data
     *
     * @param fromMethod is debug data which calling update
     */
    private void updateData(String fromMethod) {
        // The reason is appended to the tag for the update intent, so a hard reset is labelled
        // "MainActivity; action=hard reset".
        UpdateStarter.enqueueWork(this, ServerUpdate.getUpdateIntent(getApplicationContext(), TAG + "; action=" + fromMethod));
    }

    /**
     * Runs on the Timer's thread and posts to the UI thread, since animations must start there. A
     * null or empty angle skips the blink.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if ((RatesStructure.currentAngle != null) && (!(RatesStructure.currentAngle.equals("")))) {
                    ArrowBlink();
                }
            });
        }
    }

    /**
     * Created in onCreate, before the purchase history check.
     */
    private GooglePlayBillingHelper billingHelper;

    /**
     * Static, so it reaches the fragments only through the static array.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return myFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for the position yet, which is
            // why instantiateItem also updates the array.
            MyLog.d("MyPagerAdapter", "return page num " + position);
            return myFragments[fragmentIndex(position)];
        }

        /** The index in myFragments of the page at position: news, rates, then the chart. */
        private static int fragmentIndex(int position) {
            switch (position) {
                case 0:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        /** Fragments restored after a recreation replace the array's instances, in getItem's order. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            myFragments[fragmentIndex(position)] = (MyFragment) fragment;
            return fragment;
        }

    }

}
