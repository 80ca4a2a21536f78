/*
 * Shows the rates screen: two configurable currency columns, gold, oil, the euro-dollar pair,
 * market indexes, crypto rates and two user-chosen central-bank currencies, all read from the
 * static RatesStructure and the user's preferences. The view is built in onCreateView through
 * initFields and updateValues, which fills every field in showRatesValues and sets a flag that the
 * global-layout listener uses to equalise text sizes. Four local broadcast receivers, registered
 * in onCreate and removed in onDestroy, redraw the screen after an update, report a failed update
 * or react to currency choices. A pull-to-refresh gesture or the end of a countdown queues a
 * server update, and the spinner stays on until a receiver turns it off.
 */
package com.norvelix.sberometr.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonObject;
import com.norvelix.sberometr.CustomViews.CalcDialog;
import com.norvelix.sberometr.DataStore;
import com.norvelix.sberometr.LoadTimer;
import com.norvelix.sberometr.MainActivity;
import com.norvelix.sberometr.MyLog;
import com.norvelix.sberometr.MyPreferences;
import com.norvelix.sberometr.R;
import com.norvelix.sberometr.RatesStructure;
import com.norvelix.sberometr.SberCurrency;
import com.norvelix.sberometr.ServerUpdate;
import com.norvelix.sberometr.SettingsActivity;
import com.norvelix.sberometr.UpdateStarter;
import com.norvelix.sberometr.Utils.Tools;
import com.norvelix.sberometr.helper.TextViewsPair;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Receivers and the countdown live for the whole fragment, from onCreate to onDestroy, while the
 * view fields are replaced on each onCreateView, so any receiver can fire while rootView or the
 * view fields are still null.
 */
public class RatesFragment extends MyFragment {
    private static final String TAG = "RatesFragment";
    /**
     * Preference key under which the calculator tip is marked as seen; the prefix keeps it apart
     * from tip keys built from other tags.
     */
    private static final String TIP_ID = TAG + ".CalcTip";

    /**
     * Guards against showing the tip twice in one fragment instance, because updateValues may run
     * many times before the user dismisses the tip and the preference is written.
     */
    private boolean calcTipAlreadyShown = false;
    //---------- переменные ------------------
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView refreshIcon;
    private LinearLayout mainLayer;
    private Button noInet;
    /**
     * Receivers are kept in fields because onDestroy must pass the same instances to
     * unregisterReceiver.
     */
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver updateFailedReceiver;
    private BroadcastReceiver customCurrencyChangedReceiver;
    private BroadcastReceiver topCurrencyChangedReceiver;

    /**
     * Value views of the top row; showRatesValues and setColumnData write them, and updateValues
     * anchors the calculator tip on the left one.
     */
    private TextView BirzhaCB_usd,BirzhaCB_eur, text_timer;
    private View rootView;
    /**
     * Countdown to the next scheduled update; showRatesValues cancels the old one before starting
     * a new one, so at most one ticks at a time.
     */
    private CountDownTimer cdt;
    /**
     * Resolved once per onCreateView so setTextField and the gold, oil and pair branches of
     * showRatesValues reuse the same int colours.
     */
    private int redColor;
    private int greenColor;
    private int unchangedColor;

    /**
     * Null means the pairs must be rebuilt; onCreateView resets it because a new view hierarchy
     * holds new TextView instances.
     */
    private TextViewsPair[] resizableTextViews = null;
    /**
     * Set after new values are written and read by the global-layout listener, which resizes the
     * texts once and then clears it.
     */
    private boolean resetTextFields = false;

    /**
     * Accepts one or more digits, plus or minus signs, commas and dots and nothing else: "12,5"
     * and "-0.3" match, "1e3" fails on the letter and an empty string fails because the pattern
     * needs at least one character.
     */
    public boolean containsOnlyDigits(String str) {
        String regex = "^[0-9+\\-,.]+$";
        return str.matches(regex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Receivers are registered here, not with the view, so broadcasts keep arriving while the
        // view is recreated; each handler must cope with a missing view.
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, "onCreate");

        // Обновление страницы

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "Update received in RatesFragment");
                // Stops the spinner, redraws all values and hides the error button; an exception,
                // such as mainLayer still being null before initFields ran, is logged instead of
                // crashing the receiver.
                try{
                    onRefreshComplete();
                    updateValues();
                    if(noInet != null) noInet.setVisibility(View.GONE);
                }
                catch (Exception ex){
                    MyLog.e(TAG, "Update Execute in RatesFragment", ex);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_SBEROMETR_UPDATED"));

        // When the button is known (after onViewCreated) the failure is shown on it and the
        // spinner stops; before that, a long toast is the only feedback.
        updateFailedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "Update failed received in RatesFragment");
                if(noInet != null){
                    mSwipeRefreshLayout.setRefreshing(false);
                    noInet.setText(R.string.cannot_update_data);
                    noInet.setVisibility(View.VISIBLE);
                }
                else {
                    Toast.makeText(context, R.string.cannot_update_data, Toast.LENGTH_LONG).show();
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateFailedReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_SBEROMETR_UPDATE_FAILED"));

        customCurrencyChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // "CustomCurrency" carries the side ("left" or any other value for right) and
                // "currency" the currency code; an empty or "0" code makes setCustomCurrencyField
                // show the placeholder.
                String type = intent.getStringExtra("CustomCurrency");
                String abr = intent.getStringExtra("currency");

                MyLog.d(TAG, "Custom currency changed for " + type);

                setCustomCurrencyField(type, abr);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(customCurrencyChangedReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_CUSTOM_CURRENCY"));

        // The extras are only logged; the new choice is read again from preferences by initFields.
        topCurrencyChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String positionType = intent.getStringExtra("TopCurrency");
                String abr = intent.getStringExtra("currency");

                MyLog.d(TAG, "Top currency changed for " + positionType + " = " + abr);

                // initFields must run again rather than just redrawing, because the calculator
                // click listeners capture the top currencies as they were when they were bound.
                initFields();
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(topCurrencyChangedReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_TOP_CURRENCY"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tag is used as the screen name sent to analytics.
        sendGoogleAnalytics(TAG);

        // onCreateView has already run by now, so an updateValues call made there found this
        // button null; initiateRefresh looks it up again on its own.
        noInet = view.findViewById(R.id.noInternet);

        // отслеживаем когда view будет создана и видима
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Resizing is delayed to the next layout pass after the new texts are in place;
                // clearing the flag keeps later layout passes from resizing again until the values
                // change.
                if(resetTextFields){
                    setMaximumTextSize();
                    resetTextFields = false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.rates_fragment, container, false);
        // Drops pairs built for a previous view so setMaximumTextSize rebuilds them against the
        // views just inflated.
        resizableTextViews = null;

        // Colours must be resolved before initFields, since initFields runs updateValues and that
        // ends in setTextField.
        greenColor = getResources().getColor(R.color.green_main);
        redColor = getResources().getColor(R.color.red_main);
        unchangedColor = getResources().getColor(R.color.button_gray);

        MyLog.d(TAG, "onCreateView");

        // rootView is set before this call, which initFields needs because it returns early on a
        // null view.
        initFields();

        return rootView;
    }

    /**
     * Points a highlight circle at the given view, unless this instance already showed it, the
     * fragment has no context, or the tip was marked as seen earlier.
     */
    private void showCalcTip(final View target){
        final Context context = getContext();

        if(calcTipAlreadyShown || context == null || MyPreferences.isTipViewed(context, TIP_ID)){
            return;
        }
        // Set before showing, so a second call made while the tip is still open returns at once.
        calcTipAlreadyShown = true;

        TapTargetView.showFor(getActivity(),
                TapTarget.forView(target, getString(R.string.calc_tip_title), getString(R.string.calc_tip_descr))
                        .outerCircleColor(R.color.sber_purple)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(22)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(14)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .descriptionTextAlpha(1f)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Only a tap on the target or a cancel marks the tip as seen, so it will
                        // not appear again in later sessions.
                        MyPreferences.setTipViewed(context, TIP_ID, true);
                    }
                    @Override
                    public void onTargetCancel(TapTargetView view) {
                        super.onTargetCancel(view);
                        MyPreferences.setTipViewed(context, TIP_ID, true);

                    }
                });
    }

    /**
     * Any failure while building or resizing, such as a detached activity, is logged and leaves
     * the sizes unchanged.
     */
    private void setMaximumTextSize(){
        try{
            // The pairs are built once per view and reused on every later resize. Each pair makes
            // its two texts the same size.
            if(resizableTextViews == null){
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                resizableTextViews = new TextViewsPair[]{
                        new TextViewsPair(rootView.findViewById(R.id.tv_birzha_usd), rootView.findViewById(R.id.tv_birzha_eur), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tv_offCB_usd), rootView.findViewById(R.id.tv_offCB_eur), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tv_feautureOff_usd), rootView.findViewById(R.id.tv_feautureOff_eur), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tv_offPrev_usd), rootView.findViewById(R.id.tv_offPrev_eur), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tv_gold_usd), rootView.findViewById(R.id.tv_gold_rub), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tv_eurusd), rootView.findViewById(R.id.tv_oilBrent), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tvRTSI), rootView.findViewById(R.id.tvIMOEX), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tvBtc), rootView.findViewById(R.id.tvEth), metrics),
                        new TextViewsPair(rootView.findViewById(R.id.tvCustomCurrencyLeft), rootView.findViewById(R.id.tvCustomCurrencyRight), metrics)
                };
            }

            // Each pair is resized independently, so the nine rows may end up with different
            // sizes.
            for (TextViewsPair textViewsPair : resizableTextViews) {
                textViewsPair.setEqualSize();
            }
        }
        catch (Exception e){
            MyLog.e(TAG, "cannot set max size for font", e);
        }
    }

    /**
     * Binds views and click listeners for the current top currencies and then fills them through
     * updateValues; it is safe to call again, since every lookup and listener is simply replaced.
     */
    private void initFields(){
        if(this.rootView == null){
            MyLog.e(TAG, "initFields view is null");
            return;
        }

        TextView tvCbCurrencyTitle = rootView.findViewById(R.id.tvCustomCurrencyTitle);
        // The date comes from RatesStructure; if that is null, String.format prints "null" in its
        // place.
        tvCbCurrencyTitle.setText(String.format(getText(R.string.cb_custom_currencies_title).toString(), RatesStructure.cbCursesDate));

        mSwipeRefreshLayout = this.rootView.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.swipe_color_1),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_2),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_3),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_4));
        // Exceptions from initiateRefresh are logged without a stack trace so a failed refresh
        // cannot crash the gesture.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            initiateRefresh();
                        }catch (Exception e){
                            MyLog.e("Error", "Initial Refresh");
                        }

                    }
                }
        );

        refreshIcon = rootView.findViewById(R.id.imageView4);

        mainLayer = rootView.findViewById(R.id.mainlayer);

        //значения на бирже
        BirzhaCB_usd = rootView.findViewById(R.id.tv_birzha_usd);
        BirzhaCB_eur = rootView.findViewById(R.id.tv_birzha_eur);

        //официальные курсы
        TextView offCB_usd = rootView.findViewById(R.id.tv_offCB_usd);
        TextView offCB_eur = rootView.findViewById(R.id.tv_offCB_eur);

        // Read once per initFields call; the lambdas below keep these values until initFields runs
        // again.
        final String ruleft = MyPreferences.getTopCurrency(getActivity(), "left");
        final String ruright = MyPreferences.getTopCurrency(getActivity(), "right");

        BirzhaCB_usd.setOnClickListener(v -> {
            // The rate text is stored with a decimal comma, so it is turned into a dot before the
            // calculator gets it, e.g. "92,45" becomes "92.45"; the third argument is 0 to 3 for
            // these four views.
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("B" + ruleft).replace(",", "."), 0);
            calcDialog.setCustomCurrency(ruleft);
            calcDialog.show();
        });

        BirzhaCB_eur.setOnClickListener(v -> {
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("B" + ruright).replace(",", "."), 1);
            calcDialog.setCustomCurrency(ruright);
            calcDialog.show();
        });

        offCB_usd.setOnClickListener(v -> {
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("C" + ruleft).replace(",", "."), 2);
            calcDialog.setCustomCurrency(ruleft);
            calcDialog.show();
        });

        offCB_eur.setOnClickListener(v -> {
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("C" + ruright).replace(",", "."), 3);
            calcDialog.setCustomCurrency(ruright);
            calcDialog.show();
        });

        TextView offPrev_usd = rootView.findViewById(R.id.tv_offPrev_usd);
        TextView offPrev_eur = rootView.findViewById(R.id.tv_offPrev_eur);

        // The previous-rate views pass the same numeric mode, 2 and 3, as the current-rate views
        // above, only with the P key.
        offPrev_usd.setOnClickListener(v -> {
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("P" + ruleft).replace(",", "."), 2);
            calcDialog.setCustomCurrency(ruleft);
            calcDialog.show();
        });

        offPrev_eur.setOnClickListener(v -> {
            CalcDialog calcDialog = new CalcDialog(getActivity(), RatesStructure.getValue("P" + ruright).replace(",", "."), 3);
            calcDialog.setCustomCurrency(ruright);
            calcDialog.show();
        });

        //настройка курсов валют
        TextView customCbLeft = rootView.findViewById(R.id.tvCustomCurrencyLeft);
        TextView customCbRight = rootView.findViewById(R.id.tvCustomCurrencyRight);

        // Left and right differ only in the title view whose tag is checked and in the preference
        // side passed on.
        customCbLeft.setOnClickListener(v -> {
            customCurrencyOnClick(R.id.tvCustomCurrencyLeftTitle, "left");
        });

        customCbRight.setOnClickListener(v -> {
            customCurrencyOnClick(R.id.tvCustomCurrencyRightTitle, "right");
        });

        //timer
        text_timer = rootView.findViewById(R.id.timer_upd);

        // размер экрана запрашивается, но дальше не используется
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // Runs before onViewCreated, so any initiateRefresh it triggers cannot rely on the noInet
        // field yet.
        updateValues();

    }


    /**
     * An "unset" tag opens settings; any other tag opens the calculator for the stored currency,
     * and nothing happens if no preference is stored. It relies on setCustomCurrencyField having
     * already set the title's tag for that side.
     */
    private void customCurrencyOnClick(int titleTextViewId, String type){
        final TextView customCurTitle = rootView.findViewById(titleTextViewId);
        if("unset".equals(customCurTitle.getTag().toString())){
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            requireActivity().startActivity(intent);
        }
        else {
            JsonObject customCurrency = MyPreferences.getCustomCurrency(requireActivity(), type);
            if(customCurrency != null){
                String abbr = customCurrency.get("abr").getAsString();
                // A code absent from cbCurses yields null, which showCustomCurrencyCalc silently
                // ignores.
                JsonObject cur = RatesStructure.cbCurses.get(abbr);

                showCustomCurrencyCalc(cur);
            }
        }
    }

    /**
     * Queues a server update when the device is online; offline, it shows the no-internet text and
     * stops the spinner. Nothing here waits for the result: the spinner stays on until
     * onRefreshComplete or the failure receiver clears it.
     */
    private void initiateRefresh() {
        MyLog.d(TAG, "initiateRefresh");
        try {
            if (rootView != null) {
                // Looked up again here because this can run from onCreateView, before
                // onViewCreated has stored the field.
                noInet = rootView.findViewById(R.id.noInternet);
                if (!Tools.isOnline(getActivity())) {
                    noInet.setText(R.string.no_internet_title);
                    noInet.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // A detached fragment has no context, so the update is not queued and the
                    // spinner is left as it was.
                    final Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    noInet.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(true);

                    // The text passed with the intent names where the refresh came from.
                    UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, "RatesFragment; action=refresh swiped"));
                }
            }
        } catch (Exception e) {
            MyLog.e(TAG, "initiateRefresh exception", e.fillInStackTrace());
        }
    }

    private void onRefreshComplete() {

        // Only an INVISIBLE layer is revealed; a GONE layer stays hidden.
        if (mainLayer.getVisibility() == View.INVISIBLE) {
            mainLayer.setVisibility(View.VISIBLE);
        }
        try {

            mSwipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            MyLog.e(TAG, "onRefreshComplete error", e);
        }
    }

    //анимация обновления
    public void animateUpdate(){
        // Turns the icon once, 0 to 360 degrees in one second at constant speed, about its centre,
        // and keeps the final frame; showRatesValues clears the animation with setAnimation(null).
        if(refreshIcon != null){
            final float degrees = 360;
            final long  duration= 1000;
            // Pivot values are absolute pixels from the icon's current size, so a not-yet-laid-out
            // icon rotates about its top-left corner.
            final float cx = refreshIcon.getWidth() / 2;
            final float cy = refreshIcon.getHeight() / 2;

            RotateAnimation rotate = new RotateAnimation(0, degrees, cx , cy);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(duration);
            rotate.setFillEnabled(true);
            rotate.setFillAfter(true);

            refreshIcon.startAnimation(rotate);
        }
    }

    /**
     * Fills one column from keys built as a letter prefix plus the currency code, e.g. type "USD"
     * gives "BUSD", "CUSD", "PUSD" and "NUSD". "left" selects the left-column views; any other
     * position fills the right column.
     */
    private void setColumnData(Context context, String position, String type){
        if (position.equals("left")) {
            TextView header = rootView.findViewById(R.id.leftColSignTop);
            header.setText(type);

            // The B value is coloured by getColor, while the C and P values and all change fields
            // use getChangeColor for the same key.
            BirzhaCB_usd.setText(RatesStructure.getValue("B" + type));
            BirzhaCB_usd.setTextColor(Tools.getColorForRate(context, "B" + type, RatesStructure.getColor("B" + type)));

            TextView cbCurrent = rootView.findViewById(R.id.tv_offCB_usd);
            TextView cbCurrentChange = rootView.findViewById(R.id.tv_offCB_usd_change);
            TextView birzhaChange = rootView.findViewById(R.id.tv_offChange_usd);
            TextView officialNext = rootView.findViewById(R.id.tv_feautureOff_usd);
            TextView officialNextChange = rootView.findViewById(R.id.tv_feautureOff_usd_change);
            TextView cbPrev = rootView.findViewById(R.id.tv_offPrev_usd);
            TextView cbPrevChange = rootView.findViewById(R.id.tv_offPrev_usd_change);

            cbCurrent.setText(RatesStructure.getValue("C" + type));
            cbCurrentChange.setText(RatesStructure.getChange("C" + type));
            cbCurrentChange.setTextColor(Tools.getColorForRate(context, "C" + type, RatesStructure.getChangeColor("C" + type)));
            cbCurrent.setTextColor(Tools.getColorForRate(context, "C" + type, RatesStructure.getChangeColor("C" + type)));

            cbPrev.setText(RatesStructure.getValue("P" + type));
            cbPrevChange.setText(RatesStructure.getChange("P" + type));

            cbPrevChange.setTextColor(Tools.getColorForRate(context, "P" + type, RatesStructure.getChangeColor("P" + type)));
            cbPrev.setTextColor(Tools.getColorForRate(context, "P" + type, RatesStructure.getChangeColor("P" + type)));

            birzhaChange.setText(RatesStructure.getChange("B" + type));
            birzhaChange.setTextColor(Tools.getColorForRate(context, "B" + type, RatesStructure.getChangeColor("B" + type)));
            // The change view is tagged with the currency code so other code can tell which
            // currency it shows.
            birzhaChange.setTag(type);

            // Only USD and EUR are matched by name; every other code, including one with no data
            // of its own, falls through to the CNY entry.
            SberCurrency nextCurrency;
            if(type.equals("USD")){
                nextCurrency = RatesStructure.officialNext.USD;
            }
            else if(type.equals("EUR")){
                nextCurrency = RatesStructure.officialNext.EUR;
            }
            else {
                nextCurrency = RatesStructure.officialNext.CNY;
            }

            final TextView nextOfficialSubtitle = rootView.findViewById(R.id.tv_leftNextSubtitle);
            MyLog.d(TAG, "next left = " + nextCurrency.getValue());

            // "?" marks a next official rate that is not known yet; the value then shows "?", the
            // subtitle is emptied and the change view is hidden, though its text is reset to "0".
            if(!nextCurrency.getValue().equals("?")){
                officialNext.setText(RatesStructure.getValue("N" + type));
                officialNextChange.setText(RatesStructure.getChange("N" + type));
                nextOfficialSubtitle.setText(nextCurrency.getSubtitle());
                officialNextChange.setVisibility(View.VISIBLE);
            }
            else {
                officialNext.setText("?");
                officialNextChange.setText("0");
                nextOfficialSubtitle.setText("");
                officialNextChange.setVisibility(View.GONE);
            }

            // The next-rate colour comes from the chosen SberCurrency itself and is applied in
            // both the known and unknown cases.
            officialNextChange.setTextColor(Tools.getColorForRate(context, "C" + type, nextCurrency.getColor()));
            officialNext.setTextColor(Tools.getColorForRate(context, "C" + type, nextCurrency.getColor()));

        } else {
            // Same steps as the left branch, bound to the right-column view ids, without the debug
            // log.
            TextView header = rootView.findViewById(R.id.rightColSignTop);
            header.setText(type);

            BirzhaCB_eur.setText(RatesStructure.getValue("B" + type));
            BirzhaCB_eur.setTextColor(Tools.getColorForRate(context, "B" + type, RatesStructure.getColor("B" + type)));

            TextView cbCurrent = rootView.findViewById(R.id.tv_offCB_eur);
            TextView cbCurrentChange = rootView.findViewById(R.id.tv_offCB_eur_change);
            TextView birzhaChange = rootView.findViewById(R.id.tv_offChange_eur);
            TextView officialNext = rootView.findViewById(R.id.tv_feautureOff_eur);
            TextView officialNextChange = rootView.findViewById(R.id.tv_feautureOff_eur_change);
            TextView cbPrev = rootView.findViewById(R.id.tv_offPrev_eur);
            TextView cbPrevChange = rootView.findViewById(R.id.tv_offPrev_eur_change);

            cbCurrent.setText(RatesStructure.getValue("C" + type));
            cbCurrentChange.setText(RatesStructure.getChange("C" + type));
            cbCurrentChange.setTextColor(Tools.getColorForRate(context, "C" + type, RatesStructure.getChangeColor("C" + type)));
            cbCurrent.setTextColor(Tools.getColorForRate(context, "C" + type, RatesStructure.getChangeColor("C" + type)));

            cbPrev.setText(RatesStructure.getValue("P" + type));
            cbPrevChange.setText(RatesStructure.getChange("P" + type));

            cbPrevChange.setTextColor(Tools.getColorForRate(context, "P" + type, RatesStructure.getChangeColor("P" + type)));
            cbPrev.setTextColor(Tools.getColorForRate(context, "P" + type, RatesStructure.getChangeColor("P" + type)));

            birzhaChange.setText(RatesStructure.getChange("B" + type));
            birzhaChange.setTextColor(Tools.getColorForRate(context, "B" + type, RatesStructure.getChangeColor("B" + type)));
            birzhaChange.setTag(type);

            SberCurrency nextCurrency;
            if(type.equals("USD")){
                nextCurrency = RatesStructure.officialNext.USD;
            }
            else if(type.equals("EUR")){
                nextCurrency = RatesStructure.officialNext.EUR;
            }
            else {
                nextCurrency = RatesStructure.officialNext.CNY;
            }

            final TextView nextOfficialSubtitle = rootView.findViewById(R.id.tv_rightNextSubtitle);

            if(!nextCurrency.getValue().equals("?")){
                officialNext.setText(RatesStructure.getValue("N" + type));
                officialNextChange.setText(RatesStructure.getChange("N" + type));
                nextOfficialSubtitle.setText(nextCurrency.getSubtitle());
                officialNextChange.setVisibility(View.VISIBLE);
            }
            else {
                officialNext.setText("?");
                officialNextChange.setText("0");
                nextOfficialSubtitle.setText("");
                officialNextChange.setVisibility(View.GONE);
            }

            officialNextChange.setTextColor(Tools.getColorForRate(context, "C" + type, nextCurrency.getColor()));
            officialNext.setTextColor(Tools.getColorForRate(context, "C" + type, nextCurrency.getColor()));
        }
    }

    /**
     * Expects the central-bank JSON shape: "value" holding an object with its own "value" string,
     * plus "abr" and integer "mtr"; -1 is passed as the mode for custom currencies, and a null
     * argument does nothing.
     */
    private void showCustomCurrencyCalc(final JsonObject currency){
        if(currency != null){
            String val = currency.get("value").getAsJsonObject().get("value").getAsString();
            CalcDialog calcDialog = new CalcDialog(getActivity(), val, -1);

            calcDialog.setCustomCurrency(currency.get("abr").getAsString());
            calcDialog.setMtr(currency.get("mtr").getAsInt());
            calcDialog.show();
        }
    }

    /**
     * Draws one custom-currency box, either as a placeholder leading to settings or with the rate
     * of the given code from cbCurses; the title tag it sets decides what customCurrencyOnClick
     * does.
     */
    private void setCustomCurrencyField(String type, String abbr){
        final TextView customCurValue;
        final TextView customCurChange;
        final TextView customCurTitle;
        final TextView customCurMtrTitle;

        // Only an exact "left" selects the left box; null or any other string fills the right one.
        if(Objects.equals(type, "left")) {
            customCurValue = rootView.findViewById(R.id.tvCustomCurrencyLeft);
            customCurChange = rootView.findViewById(R.id.tvCustomCurrencyLeftChange);
            customCurTitle = rootView.findViewById(R.id.tvCustomCurrencyLeftTitle);
            customCurMtrTitle= rootView.findViewById(R.id.tvCustomCurrencyLeftMtrTitle);
        }
        else {
            customCurValue = rootView.findViewById(R.id.tvCustomCurrencyRight);
            customCurChange = rootView.findViewById(R.id.tvCustomCurrencyRightChange);
            customCurTitle = rootView.findViewById(R.id.tvCustomCurrencyRightTitle);
            customCurMtrTitle = rootView.findViewById(R.id.tvCustomCurrencyRightMtrTitle);
        }

        // An empty or "0" code means no currency is chosen; showRatesValues passes "" also when
        // the stored code is missing from cbCurses.
        if("".equals(abbr) || "0".equals(abbr)){
            customCurValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            customCurValue.setBackgroundResource(R.drawable.dashed_line);
            customCurValue.setText(getResources().getText(R.string.open_settings));
            customCurValue.setTextColor(getResources().getColor(R.color.textColor));
            customCurChange.setVisibility(View.GONE);
            customCurTitle.setText(getResources().getText(R.string.custom_currency_default));
            // This tag is the marker customCurrencyOnClick checks before opening settings.
            customCurTitle.setTag("unset");
            customCurMtrTitle.setVisibility(View.GONE);

            // The hidden change view is reset to a red "0" so stale text from a previous currency
            // does not remain.
            setTextField(customCurChange.getId(), "red", "0");
        }
        else {
            MyLog.d(TAG, "custom code = !" + abbr + "!");
            // Removes the dashed placeholder background and restores the larger text size used for
            // real values.
            customCurValue.setBackground(null);
            customCurValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
            customCurChange.setVisibility(View.VISIBLE);

            // A code not present in cbCurses throws NullPointerException here; the broadcast path
            // reaches this with the code as sent, without the check showRatesValues makes.
            final JsonObject cur = Objects.requireNonNull(RatesStructure.cbCurses.get(abbr)).getAsJsonObject();
            final JsonObject cValue = cur.get("value").getAsJsonObject();
            final JsonObject cChange = cur.get("change").getAsJsonObject();

            customCurTitle.setText(cur.get("name").getAsString());
            customCurTitle.setTag(cur.get("abr").getAsString());

            // The value goes through roundingWithSign with 4 and false, the change with 1 and
            // true, and "%" is appended to the change, e.g. a change string becomes "<rounded>%".
            final String cValueWithSign = Tools.roundingWithSign(cValue.get("value").getAsString(), 4, false);
            setTextField(customCurValue.getId(), cValue.get("color").getAsString(), cValueWithSign);

            final String cChangeWithSign = Tools.roundingWithSign(cChange.get("value").getAsString(), 1, true);
            setTextField(customCurChange.getId(), cChange.get("color").getAsString(), cChangeWithSign + "%");

            customCurMtrTitle.setVisibility(View.VISIBLE);
            // The format string gets the "mtr" field and the code, in that order, both read as
            // strings.
            customCurMtrTitle.setText(String.format(getText(R.string.custom_currency_mtr_title).toString(), cur.get("mtr").getAsString(), cur.get("abr").getAsString()));
        }
    }

    //обновляем данные
    private void updateValues() {
        // With no data nothing is drawn; a refresh is queued instead and the screen is filled when
        // the update receiver later calls this again.
        if (DataStore.isEmptySberData()) {
            MyLog.e(TAG, "SberData is empty");

            initiateRefresh();
            return;
        }

        showRatesValues();

        // Called after every successful draw, so LoadTimer is notified on each update, not just
        // the first.
        LoadTimer.fragmentsReady();


        // The thread only posts back to the UI thread; if the fragment is detached by then,
        // requireActivity throws IllegalStateException, which is logged.
        final Thread bgThread = new Thread(() -> {

            try{
                requireActivity().runOnUiThread(() -> {
                    showCalcTip(BirzhaCB_usd);
                    // Set again after the tip so the layout listener resizes the texts on the next
                    // layout pass.
                    resetTextFields = true;
                });
            }
            catch(Exception e){
                MyLog.e(TAG, "updateValues background error", e);
            }
        });


        bgThread.start();
    }

    /**
     * Counts down tillTime milliseconds, redrawing the timer each second, and queues a refresh
     * when it ends.
     */
    private void TimerTick(long tillTime) {

        cdt = new CountDownTimer(tillTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time, e.g. 90061000 ms gives 1 day, 1 hour, 1 minute and 1
                // second, shown as "1 дн. 1 ч. 01:01"; 125000 ms gives "02:05".
                long days = millisUntilFinished / (24*60*60*1000);
                long day_rest = millisUntilFinished % (24*60*60*1000);
                long hours = day_rest / (60 * 60 * 1000);
                long hours_rest = day_rest % (60 * 60 * 1000);
                long mins = hours_rest / (60 * 1000);
                long secs = (hours_rest % (60 * 1000) /1000);
                final StringBuilder sb = new StringBuilder();
                // Zero days and zero hours are left out, so minutes and seconds are always shown.
                if(days>0){
                    sb.append(days);
                    sb.append(" дн. ");
                }
                if(hours>0){
                    sb.append(hours);
                    sb.append(" ч. ");
                }
                String mins_str, secs_str;
                // Minutes and seconds below 10 get a leading zero so they always take two digits.
                if (mins < 10 & mins >= 0) {
                    mins_str = "0" + mins;
                } else {
                    mins_str = String.valueOf(mins);
                }
                if (secs < 10 & secs >= 0) {
                    secs_str = "0" + secs;
                } else {
                    secs_str = String.valueOf(secs);
                }
                sb.append(mins_str).append(":").append(secs_str);
                text_timer.setText(sb.toString());
                // Size is in sp; it is 12 while days or hours are shown and 20 under one hour,
                // e.g. "02:05" is drawn at 20.
                text_timer.setTextSize(12);

                if(days == 0 && hours == 0){
                    text_timer.setTextSize(20);
                }
            }
            // When the countdown ends it starts a refresh, whose draw starts the next countdown
            // through showRatesValues.
            public void onFinish() {
                initiateRefresh();
                this.cancel();
            }
        }.start();
    }

    /**
     * Maps the colour word to a resolved colour: "green" and "red" pick their colours and any
     * other string, including "", picks the unchanged grey.
     */
    private void setTextField(int field, String color, String text) {
        int textColor = unchangedColor;

        switch (color) {
            case "green":
                textColor = greenColor;
                break;
            case "red":
                textColor = redColor;
                break;
            default:
                textColor = unchangedColor;
                break;
        }

        TextView textView = rootView.findViewById(field);
        textView.setTextColor(textColor);
        textView.setText(text);
    }

    /**
     * Writes every value on the screen from RatesStructure and preferences, flags the texts for
     * resizing and restarts the countdown. Any exception, such as a failed lookup, is logged and
     * leaves the later fields as they were.
     */
    private void showRatesValues(){
        if(rootView == null) {
            MyLog.e(TAG, "showRatesValues View is null");
            return;
        }

        MyLog.d(TAG, "updating views");
        try{
            // Clears a rotation left by animateUpdate, whose fill-after would otherwise keep the
            // icon in its final frame.
            refreshIcon.setAnimation(null);

            FragmentActivity context = getActivity();

            final TextView goldOz = rootView.findViewById(R.id.tv_gold_usd);
            final TextView goldGr = rootView.findViewById(R.id.tv_gold_rub);
            final TextView goldOzChange = rootView.findViewById(R.id.tv_gold_usd_change);
            final TextView goldGrChange = rootView.findViewById(R.id.tv_gold_rub_change);

            final TextView usdeurValue = rootView.findViewById(R.id.tv_eurusd);
            final TextView usdeurChange = rootView.findViewById(R.id.tvEurUsdChange);
            final TextView brentValue = rootView.findViewById(R.id.tv_oilBrent);
            final TextView brentChange = rootView.findViewById(R.id.tv_brent_change);

            final ImageView usdeurArrow = rootView.findViewById(R.id.iv_eurusd_mark);
            final ImageView brentArrow = rootView.findViewById(R.id.iv_brent_mark);

            // True only when all three next official rates are "?".
            final boolean officialCBEmpty = (RatesStructure.officialNext.USD.getValue().equals("?") &&
                    RatesStructure.officialNext.EUR.getValue().equals("?") &&
                    RatesStructure.officialNext.CNY.getValue().equals("?"));

            // With a time-left title, the title is shown and the next-rate block appears only if
            // at least one rate is known; without one, the block is always shown and the title
            // hidden.
            if(!RatesStructure.officialNext.timeLeftTitle.equals("")){

                rootView.findViewById(R.id.nextOfficialData).setVisibility(officialCBEmpty ? View.GONE : View.VISIBLE);

                rootView.findViewById(R.id.nextOfficialTitle).setVisibility(View.VISIBLE);
                final TextView nextOfficialTitle = rootView.findViewById(R.id.tv_nextOfficialTitle);
                nextOfficialTitle.setText(RatesStructure.officialNext.timeLeftTitle);
            }
            else {

                rootView.findViewById(R.id.nextOfficialData).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.nextOfficialTitle).setVisibility(View.GONE);
            }

            if(officialCBEmpty){
                rootView.findViewById(R.id.nextOfficialSeparator).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.nextOfficialSeparator).setVisibility(View.VISIBLE);
            }

            // Each column is drawn for the currency currently stored in preferences, not the one
            // captured by the click listeners.
            setColumnData(context, "left", MyPreferences.getTopCurrency(getActivity(), "left"));
            setColumnData(context, "right", MyPreferences.getTopCurrency(getActivity(), "right"));

            //Устанавливаем значения

            //Вот-тут-то все и проиходит. Когда все готово, и курсы сбера получены - мы эти курсы подставляем в окошки

            goldOz.setText(RatesStructure.otherMarket.GoldOz.getValue());
            // Gold, Brent and the pair use a three-way colour choice except the pair, where any
            // colour other than "green" is drawn red.
            goldGr.setText(RatesStructure.otherMarket.GoldGr.getValue());
            goldOzChange.setText(RatesStructure.otherMarket.GoldOz.getChange());
            goldGrChange.setText(RatesStructure.otherMarket.GoldGr.getChange());

            if(RatesStructure.otherMarket.GoldOz.getColor().equals("green")) {
                goldOzChange.setTextColor(greenColor);
                goldOz.setTextColor(greenColor);
            }
            else if(RatesStructure.otherMarket.GoldOz.getColor().equals("red")){
                goldOzChange.setTextColor(redColor);
                goldOz.setTextColor(redColor);
            }
            else {
                goldOzChange.setTextColor(unchangedColor);
                goldOz.setTextColor(unchangedColor);
            }

            if(RatesStructure.otherMarket.GoldGr.getColor().equals("green")) {
                goldGrChange.setTextColor(greenColor);
                goldGr.setTextColor(greenColor);
            }
            else if(RatesStructure.otherMarket.GoldGr.getColor().equals("red")){
                goldGrChange.setTextColor(redColor);
                goldGr.setTextColor(redColor);
            }
            else {
                goldGrChange.setTextColor(unchangedColor);
                goldGr.setTextColor(unchangedColor);
            }

            usdeurValue.setText(RatesStructure.otherMarket.EURUSD.getValue());
            usdeurChange.setText(RatesStructure.otherMarket.EURUSD.getChange());

            // Any colour other than "green", including an unchanged one, gets the down arrow and
            // red text.
            if(RatesStructure.otherMarket.EURUSD.getColor().equals("green")){
                usdeurArrow.setImageResource(R.drawable.mark_up);

                usdeurValue.setTextColor(greenColor);
                usdeurChange.setTextColor(greenColor);
            }
            else {
                usdeurArrow.setImageResource(R.drawable.mark_down);

                usdeurValue.setTextColor(redColor);
                usdeurChange.setTextColor(redColor);
            }

            // The Brent arrow uses the same two-way rule, while its text uses three colours, so an
            // unchanged price shows a down arrow with grey text.
            if(RatesStructure.otherMarket.OilBrent.getColor().equals("green")){
                brentArrow.setImageResource(R.drawable.mark_up);
            }
            else {
                brentArrow.setImageResource(R.drawable.mark_down);
            }

            brentValue.setText(RatesStructure.otherMarket.OilBrent.getValue());
            brentChange.setText(RatesStructure.otherMarket.OilBrent.getChange());

            if(RatesStructure.otherMarket.OilBrent.getColor().equals("green")){
                brentChange.setTextColor(greenColor);
                brentValue.setTextColor(greenColor);
            }
            else if(RatesStructure.otherMarket.OilBrent.getColor().equals("red")){
                brentChange.setTextColor(redColor);
                brentValue.setTextColor(redColor);
            }
            else {
                brentChange.setTextColor(unchangedColor);
                brentValue.setTextColor(unchangedColor);
            }

            MyLog.d(TAG, RatesStructure.cryptoCurrency.BTC.toString());

            // Each name builds both the view ids and the data key, e.g. "BtcRub" looks up ids
            // tvBtcRub and tvBtcRubChange and data key "BTCRUB".
            List<String> cryptoList = Arrays.asList("Btc", "Eth", "BtcRub", "EthRub");

            for(String crypto : cryptoList){
                String cryptoKey = crypto.toUpperCase();
                // Ids are resolved by name at run time; a name with no matching id gives 0, and
                // the lookup in setTextField then fails and ends the whole method through the
                // catch.
                int valueCryptoView = this.getResources().getIdentifier("tv"+crypto, "id", getActivity().getPackageName());
                int changeCryptoView = this.getResources().getIdentifier("tv"+crypto+"Change", "id", getActivity().getPackageName());

                // Value and change share one colour, taken from the crypto's main colour rather
                // than a separate change colour.
                String cryptoColor = RatesStructure.getColor(cryptoKey);

                setTextField(   valueCryptoView,
                        cryptoColor,
                        RatesStructure.getValue(cryptoKey)
                );

                setTextField(   changeCryptoView,
                        cryptoColor,
                        RatesStructure.getChange(cryptoKey)
                );
            }

            // Index names are used unchanged as both id suffix and data key, e.g. "IMOEX" gives
            // tvIMOEX, tvIMOEXChange and key "IMOEX".
            List<String> indexList = Arrays.asList("IMOEX", "RTSI");

            for(String index : indexList){
                int valueIndexView = this.getResources().getIdentifier("tv"+index, "id", getActivity().getPackageName());
                int changeIndexView = this.getResources().getIdentifier("tv"+index+"Change", "id", getActivity().getPackageName());

                setTextField(   valueIndexView,
                        RatesStructure.getColor(index),
                        RatesStructure.getValue(index)
                );

                setTextField(   changeIndexView,
                        RatesStructure.getColor(index),
                        RatesStructure.getChange(index)
                );
            }

            final TextView customCurTitle = rootView.findViewById(R.id.tvCustomCurrencyTitle);
            customCurTitle.setText(String.format(getText(R.string.cb_custom_currencies_title).toString(), RatesStructure.cbCursesDate));

            List<String> typeCurCurrency = Arrays.asList("left", "right");

            // The code defaults to "", so a missing preference or a code absent from cbCurses
            // draws the placeholder instead of reaching the lookup that would throw.
            for (String position : typeCurCurrency) {
                JsonObject customCurrencyObj = MyPreferences.getCustomCurrency(getActivity(), position);
                String cbCode = "";

                if(customCurrencyObj != null){

                    final JsonObject customCurrency = RatesStructure.cbCurses.get(customCurrencyObj.get("abr").getAsString());

                    if(customCurrency != null){
                        cbCode = customCurrencyObj.get("abr").getAsString();
                    }
                }

                setCustomCurrencyField(position, cbCode);
            }

            // Set after every text is written, so the next layout pass resizes them to their new
            // contents.
            resetTextFields = true;

            //Время последнего обновления
            TextView birza_date = rootView.findViewById(R.id.tv_birzha_date);
            TextView birza_time = rootView.findViewById(R.id.tv_birzha_time);

            TextView off_cb_date = rootView.findViewById(R.id.tv_offCB_date);
            TextView feature_cb_date = rootView.findViewById(R.id.tv_feature_CBoff);

            TextView cb_prev_date = rootView.findViewById(R.id.tv_offPrev_date);


            birza_date.setText(Tools.getDate(RatesStructure.MarketNow.time, "dd.MM.yy"));
            birza_time.setText(Tools.getDate(RatesStructure.MarketNow.time, "kk:mm"));

            off_cb_date.setText(RatesStructure.officialCB.timeStr);
            feature_cb_date.setText(RatesStructure.officialNext.timeStr);
            cb_prev_date.setText(RatesStructure.officialPrev.timeStr);
            // A result of 0 starts a refresh at once instead of a countdown; any other value is
            // the countdown length in milliseconds.
            final long tickTill = Tools.timerTime(MyPreferences.getNextUpdateTime(context));
            MyLog.d(TAG, "tickTill = " + tickTill);
            MainActivity main = (MainActivity) getActivity();
            // The angle string must parse as a float and the host must be MainActivity; otherwise
            // the exception skips the timer steps below.
            main.ArrowTurn(Float.parseFloat(RatesStructure.currentAngle));

            // The old countdown is stopped first so two timers never write the same text or queue
            // two refreshes.
            if(cdt != null)
                cdt.cancel();

            if (tickTill != 0) {
                TimerTick(tickTill);
            } else {
                initiateRefresh();
            }

        }catch (Exception e){
            MyLog.e(TAG, "Cannot update fields", e);
        }

    }

    @Override
    public void onDestroy() {
        MyLog.d(TAG, "onDestroy");
        // Removes the exact instances registered in onCreate so no broadcast reaches a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateFailedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(customCurrencyChangedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(topCurrencyChangedReceiver);
        // Stopped here so no further tick writes the timer text and no finish starts a refresh
        // after the fragment is gone.
        if (cdt != null) cdt.cancel();
        super.onDestroy();
    }
}
