/*
 * Binds the three_values_app_widget layout: a RelativeLayout root holding a background image, a
 * FrameLayout box and three numbered sets of rate value, change, mark and icon views. inflate
 * builds the tree, and bind fetches all fourteen children in a fixed order. It creates the binding
 * only when none is missing and otherwise throws a NullPointerException named after the first
 * absent id. The numbered views are looked up and stored by kind, all changes, then values, icons
 * and marks, not set by set.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class ThreeValuesAppWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView twBg;

  @NonNull
  public final FrameLayout twBox;

  /**
   * twChange1 to 3, twExchangeRateValue1 to 3, twIcon1 to 3 and twMark1 to 3 are separate fields,
   * and nothing here ties them together by number. The suffix is the only link between the views
   * of one set.
   */
  @NonNull
  public final TextView twChange1;

  @NonNull
  public final TextView twChange2;

  @NonNull
  public final TextView twChange3;

  @NonNull
  public final TextView twExchangeRateValue1;

  @NonNull
  public final TextView twExchangeRateValue2;

  @NonNull
  public final TextView twExchangeRateValue3;

  @NonNull
  public final ImageView twIcon1;

  @NonNull
  public final ImageView twIcon2;

  @NonNull
  public final ImageView twIcon3;

  @NonNull
  public final TextView twMark1;

  @NonNull
  public final TextView twMark2;

  @NonNull
  public final TextView twMark3;

  /**
   * All parameters after rootView are positional, and most share TextView or ImageView types. The
   * call in bind must list them in exactly this order, since a swapped pair compiles and binds the
   * wrong view.
   */
  private ThreeValuesAppWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView twBg,
      @NonNull FrameLayout twBox, @NonNull TextView twChange1, @NonNull TextView twChange2,
      @NonNull TextView twChange3, @NonNull TextView twExchangeRateValue1,
      @NonNull TextView twExchangeRateValue2, @NonNull TextView twExchangeRateValue3,
      @NonNull ImageView twIcon1, @NonNull ImageView twIcon2, @NonNull ImageView twIcon3,
      @NonNull TextView twMark1, @NonNull TextView twMark2, @NonNull TextView twMark3) {
    this.rootView = rootView;
    this.twBg = twBg;
    this.twBox = twBox;
    this.twChange1 = twChange1;
    this.twChange2 = twChange2;
    this.twChange3 = twChange3;
    this.twExchangeRateValue1 = twExchangeRateValue1;
    this.twExchangeRateValue2 = twExchangeRateValue2;
    this.twExchangeRateValue3 = twExchangeRateValue3;
    this.twIcon1 = twIcon1;
    this.twIcon2 = twIcon2;
    this.twIcon3 = twIcon3;
    this.twMark1 = twMark1;
    this.twMark2 = twMark2;
    this.twMark3 = twMark3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeValuesAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeValuesAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching is done below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.three_values_app_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups need a tree containing all fourteen ids. If twIcon2 and twMark3 are both absent,
   * id is R.id.twIcon2 when the block exits, so only that name appears in the message.
   */
  @NonNull
  public static ThreeValuesAppWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.twBg;
      ImageView twBg = ViewBindings.findChildViewById(rootView, id);
      if (twBg == null) {
        break missingId;
      }

      id = R.id.twBox;
      // twBox is a FrameLayout, unlike the RelativeLayout root. The generic result is cast to the
      // declared type, so a different view class under this id throws ClassCastException instead
      // of the missing-view error.
      FrameLayout twBox = ViewBindings.findChildViewById(rootView, id);
      if (twBox == null) {
        break missingId;
      }

      id = R.id.twChange1;
      TextView twChange1 = ViewBindings.findChildViewById(rootView, id);
      if (twChange1 == null) {
        break missingId;
      }

      id = R.id.twChange2;
      TextView twChange2 = ViewBindings.findChildViewById(rootView, id);
      if (twChange2 == null) {
        break missingId;
      }

      id = R.id.twChange3;
      TextView twChange3 = ViewBindings.findChildViewById(rootView, id);
      if (twChange3 == null) {
        break missingId;
      }

      id = R.id.twExchangeRateValue1;
      TextView twExchangeRateValue1 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRateValue1 == null) {
        break missingId;
      }

      id = R.id.twExchangeRateValue2;
      TextView twExchangeRateValue2 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRateValue2 == null) {
        break missingId;
      }

      id = R.id.twExchangeRateValue3;
      TextView twExchangeRateValue3 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRateValue3 == null) {
        break missingId;
      }

      // The icons come after all three values, so a layout missing both twExchangeRateValue3 and
      // twIcon1 reports twExchangeRateValue3.
      id = R.id.twIcon1;
      ImageView twIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (twIcon1 == null) {
        break missingId;
      }

      id = R.id.twIcon2;
      ImageView twIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (twIcon2 == null) {
        break missingId;
      }

      id = R.id.twIcon3;
      ImageView twIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (twIcon3 == null) {
        break missingId;
      }

      id = R.id.twMark1;
      TextView twMark1 = ViewBindings.findChildViewById(rootView, id);
      if (twMark1 == null) {
        break missingId;
      }

      id = R.id.twMark2;
      TextView twMark2 = ViewBindings.findChildViewById(rootView, id);
      if (twMark2 == null) {
        break missingId;
      }

      id = R.id.twMark3;
      TextView twMark3 = ViewBindings.findChildViewById(rootView, id);
      if (twMark3 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast comes last, so a
      // non-RelativeLayout root is reported only after all fourteen children were found.
      return new ThreeValuesAppWidgetBinding((RelativeLayout) rootView, twBg, twBox, twChange1,
          twChange2, twChange3, twExchangeRateValue1, twExchangeRateValue2, twExchangeRateValue3,
          twIcon1, twIcon2, twIcon3, twMark1, twMark2, twMark3);
    }
    // id is definitely assigned here because every break follows an assignment, so the message
    // always names a real lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
