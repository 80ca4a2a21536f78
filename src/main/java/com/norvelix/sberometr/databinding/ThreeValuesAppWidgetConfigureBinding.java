/*
 * Binds the views of the three_values_app_widget_configure layout to typed final fields so callers
 * reach them without repeated lookups. Both inflate overloads end in bind, which finds each
 * required child by ID and builds the instance only after every child is found. When a child is
 * missing, bind throws a NullPointerException that names the first ID it could not find, so a
 * layout that lacks any of the seven children fails at once and never yields a partly filled
 * binding.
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

/**
 * Instances come only from bind, so every public field is non-null once an instance exists.
 */
public final class ThreeValuesAppWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button threeWidgetBg;

  @NonNull
  public final Button twExchangeRate1;

  @NonNull
  public final Button twExchangeRate2;

  @NonNull
  public final Button twExchangeRate3;

  @NonNull
  public final SeekBar twOpacity;

  @NonNull
  public final CheckBox twRoundCorners;

  @NonNull
  public final Button twSaveBtn;

  private ThreeValuesAppWidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull Button threeWidgetBg, @NonNull Button twExchangeRate1,
      @NonNull Button twExchangeRate2, @NonNull Button twExchangeRate3,
      @NonNull SeekBar twOpacity, @NonNull CheckBox twRoundCorners, @NonNull Button twSaveBtn) {
    this.rootView = rootView;
    this.threeWidgetBg = threeWidgetBg;
    this.twExchangeRate1 = twExchangeRate1;
    this.twExchangeRate2 = twExchangeRate2;
    this.twExchangeRate3 = twExchangeRate3;
    this.twOpacity = twOpacity;
    this.twRoundCorners = twRoundCorners;
    this.twSaveBtn = twSaveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeValuesAppWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the common case: no parent and no attachment, so the caller places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeValuesAppWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached here, though the parent is still passed, so the inflater can
    // build layout params suited to that parent.
    View root = inflater.inflate(R.layout.three_values_app_widget_configure, parent, false);
    // When attachToParent is true the parent must be non-null, because it is dereferenced here to
    // add the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeValuesAppWidgetConfigureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it was
    // looking for, so the single throw after the block reports exactly the first missing view.
    missingId: {
      id = R.id.threeWidgetBg;
      Button threeWidgetBg = ViewBindings.findChildViewById(rootView, id);
      if (threeWidgetBg == null) {
        break missingId;
      }

      id = R.id.twExchangeRate1;
      Button twExchangeRate1 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRate1 == null) {
        break missingId;
      }

      id = R.id.twExchangeRate2;
      Button twExchangeRate2 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRate2 == null) {
        break missingId;
      }

      id = R.id.twExchangeRate3;
      Button twExchangeRate3 = ViewBindings.findChildViewById(rootView, id);
      if (twExchangeRate3 == null) {
        break missingId;
      }

      id = R.id.twOpacity;
      SeekBar twOpacity = ViewBindings.findChildViewById(rootView, id);
      if (twOpacity == null) {
        break missingId;
      }

      id = R.id.twRoundCorners;
      CheckBox twRoundCorners = ViewBindings.findChildViewById(rootView, id);
      if (twRoundCorners == null) {
        break missingId;
      }

      id = R.id.twSaveBtn;
      Button twSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (twSaveBtn == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new ThreeValuesAppWidgetConfigureBinding((LinearLayout) rootView, threeWidgetBg,
          twExchangeRate1, twExchangeRate2, twExchangeRate3, twOpacity, twRoundCorners, twSaveBtn);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
