/*
 * Gives typed access to the small_widget_configure layout: three Buttons, a SeekBar and a CheckBox
 * under a LinearLayout root. inflate creates the tree, and bind looks up these five views. It
 * returns a binding only when all five exist and otherwise throws a NullPointerException with the
 * missing id's resource name. The binding attaches no listeners and reads no values; it only holds
 * the references.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class SmallWidgetConfigureBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the passed root to it, so the layout's top element
   * must stay a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final SeekBar seekBarSmall;

  @NonNull
  public final Button smallWidgetBg;

  @NonNull
  public final Button smallWidgetCurrency;

  @NonNull
  public final CheckBox smallWidgetRound;

  /**
   * Called only from bind with five non-null views; smallWidgetBg and smallWidgetCurrency share
   * the Button type with addButton, so their positions must not be swapped.
   */
  private SmallWidgetConfigureBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull SeekBar seekBarSmall, @NonNull Button smallWidgetBg,
      @NonNull Button smallWidgetCurrency, @NonNull CheckBox smallWidgetRound) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.seekBarSmall = seekBarSmall;
    this.smallWidgetBg = smallWidgetBg;
    this.smallWidgetCurrency = smallWidgetCurrency;
    this.smallWidgetRound = smallWidgetRound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_width and layout_height are not applied, and the view
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the manual addView below does, and it requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.small_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any root whose tree contains the five ids can be bound. The first absent id in the order below
   * is the one reported, for example seekBarSmall before smallWidgetRound.
   */
  @NonNull
  public static SmallWidgetConfigureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      // The id is add_button while the field is addButton. The other four ids match their field
      // names exactly.
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.seekBarSmall;
      SeekBar seekBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSmall == null) {
        break missingId;
      }

      id = R.id.smallWidgetBg;
      Button smallWidgetBg = ViewBindings.findChildViewById(rootView, id);
      if (smallWidgetBg == null) {
        break missingId;
      }

      id = R.id.smallWidgetCurrency;
      Button smallWidgetCurrency = ViewBindings.findChildViewById(rootView, id);
      if (smallWidgetCurrency == null) {
        break missingId;
      }

      id = R.id.smallWidgetRound;
      CheckBox smallWidgetRound = ViewBindings.findChildViewById(rootView, id);
      if (smallWidgetRound == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. A root that is not a LinearLayout fails at
      // this cast with ClassCastException.
      return new SmallWidgetConfigureBinding((LinearLayout) rootView, addButton, seekBarSmall,
          smallWidgetBg, smallWidgetCurrency, smallWidgetRound);
    }
    // id holds the id of the lookup that broke out of the block, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
