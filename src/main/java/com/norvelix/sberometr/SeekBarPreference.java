/*
 * Shows a titled seek bar with a percentage label for an integer preference and saves the value
 * only when the user lets go of the thumb. onCreateView inflates the custom row, reads the stored
 * value under the preference key with a default of 100, and registers this object as the listener.
 * While dragging, onProgressChanged updates only the label. onStopTrackingTouch then writes the
 * final value and calls notifyChanged.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference for transparency setting
 */
public class SeekBarPreference
    extends Preference
    implements SeekBar.OnSeekBarChangeListener {

    /**
     * Upper bound of the seek bar, read from the preference's XML attributes.
     */
    private int max;
    private int currentValue;
    private TextView valueTextView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both attributes fall back to 100 when they are absent from the XML.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.sample", "max", 100);
        currentValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.sample", "currentValue", 100);
    }

    private void updatePreference(int newValue) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), newValue);
        // commit writes synchronously, so the value is stored before notifyChanged runs.
        editor.commit();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflator = LayoutInflater.from(this.getContext());
        LinearLayout view = (LinearLayout) inflator.inflate(R.layout.preference_seekbox, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(getTitle());

        // The stored value replaces the constructor's currentValue each time the view is built.
        currentValue = this.getSharedPreferences().getInt(getKey(), 100);

        SeekBar seekbar = view.findViewById(R.id.seekBar);
        seekbar.setMax(max);
        seekbar.setProgress(currentValue);
        seekbar.setOnSeekBarChangeListener(this);

        valueTextView = view.findViewById(R.id.value);
        valueTextView.setText(currentValue + "%");

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // valueTextView is assigned in onCreateView, which runs before the seek bar exists to
        // report any change.
        valueTextView.setText(progress + "%");
        valueTextView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do not implement
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentValue = seekBar.getProgress();
        updatePreference(currentValue);
        this.notifyChanged();
    }
}
