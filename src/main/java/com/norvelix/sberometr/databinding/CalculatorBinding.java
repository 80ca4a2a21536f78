/*
 * Gives typed, null-checked references to the views of the calculator layout. The inflate
 * overloads build the layout and pass its root to bind. bind can also wrap a view tree inflated
 * elsewhere. bind looks up each required child once. After that the object only holds those
 * references, and getRoot returns the LinearLayout root.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.CustomViews.LightTextView;
import com.norvelix.sberometr.CustomViews.RoubleTextView;
import com.norvelix.sberometr.R;

public final class CalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeCalc;

  @NonNull
  public final EditText editCalc;

  @NonNull
  public final RoubleTextView textV1;

  @NonNull
  public final LightTextView textView9;

  @NonNull
  public final LightTextView tvCalcRes;

  /**
   * Private, so instances come only from bind, which passes views it has already found to be
   * non-null.
   */
  private CalculatorBinding(@NonNull LinearLayout rootView, @NonNull Button closeCalc,
      @NonNull EditText editCalc, @NonNull RoubleTextView textV1, @NonNull LightTextView textView9,
      @NonNull LightTextView tvCalcRes) {
    this.rootView = rootView;
    this.closeCalc = closeCalc;
    this.editCalc = editCalc;
    this.textV1 = textV1;
    this.textView9 = textView9;
    this.tvCalcRes = tvCalcRes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root while parent still
    // supplies its layout parameters. Attaching is done by hand below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalculatorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the missing view, and only the
      // first gap is reported. Example: if closeCalc is found but edit_calc is absent, id stays
      // R.id.edit_calc and the message ends in id/edit_calc.
      id = R.id.closeCalc;
      Button closeCalc = ViewBindings.findChildViewById(rootView, id);
      if (closeCalc == null) {
        break missingId;
      }

      id = R.id.edit_calc;
      EditText editCalc = ViewBindings.findChildViewById(rootView, id);
      if (editCalc == null) {
        break missingId;
      }

      id = R.id.textV1;
      RoubleTextView textV1 = ViewBindings.findChildViewById(rootView, id);
      if (textV1 == null) {
        break missingId;
      }

      id = R.id.textView9;
      LightTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.tv_calc_res;
      LightTextView tvCalcRes = ViewBindings.findChildViewById(rootView, id);
      if (tvCalcRes == null) {
        break missingId;
      }

      return new CalculatorBinding((LinearLayout) rootView, closeCalc, editCalc, textV1, textView9,
          tvCalcRes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
