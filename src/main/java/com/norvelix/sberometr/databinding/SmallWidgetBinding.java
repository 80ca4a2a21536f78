/*
 * Wraps the small_widget layout. bind finds six required child views under a RelativeLayout root
 * and passes them to the private constructor, which only stores them. Both inflate overloads
 * create the tree from R.layout.small_widget and delegate to bind, so every route to an instance
 * runs the same checks. A missing view stops binding with a NullPointerException that carries its
 * resource name.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class SmallWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout swBox;

  @NonNull
  public final TextView swChange;

  @NonNull
  public final TextView swCurrency;

  @NonNull
  public final ImageView swIcon;

  @NonNull
  public final TextView swMark;

  @NonNull
  public final ImageView widgetBg;

  /**
   * Private, so a SmallWidgetBinding exists only after bind found all six views. Three parameters
   * are TextViews and two are ImageViews, so the argument order in bind must match this list
   * exactly.
   */
  private SmallWidgetBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout swBox,
      @NonNull TextView swChange, @NonNull TextView swCurrency, @NonNull ImageView swIcon,
      @NonNull TextView swMark, @NonNull ImageView widgetBg) {
    this.rootView = rootView;
    this.swBox = swBox;
    this.swChange = swChange;
    this.swCurrency = swCurrency;
    this.swIcon = swIcon;
    this.swMark = swMark;
    this.widgetBg = widgetBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. A true attachToParent needs a non-null parent,
    // because parent.addView below is called directly.
    View root = inflater.inflate(R.layout.small_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run swBox, swChange, swCurrency, swIcon, swMark, widgetBg. If both swIcon and widgetBg
   * are absent, the message names swIcon, because the block exits at the first null.
   */
  @NonNull
  public static SmallWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.swBox;
      RelativeLayout swBox = ViewBindings.findChildViewById(rootView, id);
      if (swBox == null) {
        break missingId;
      }

      id = R.id.swChange;
      TextView swChange = ViewBindings.findChildViewById(rootView, id);
      if (swChange == null) {
        break missingId;
      }

      id = R.id.swCurrency;
      TextView swCurrency = ViewBindings.findChildViewById(rootView, id);
      if (swCurrency == null) {
        break missingId;
      }

      id = R.id.swIcon;
      ImageView swIcon = ViewBindings.findChildViewById(rootView, id);
      if (swIcon == null) {
        break missingId;
      }

      id = R.id.swMark;
      TextView swMark = ViewBindings.findChildViewById(rootView, id);
      if (swMark == null) {
        break missingId;
      }

      // The id name widgetBg also appears in SberometerWidgetTransBinding, but each lookup
      // searches only under the rootView passed here, so the two layouts do not interfere.
      id = R.id.widgetBg;
      ImageView widgetBg = ViewBindings.findChildViewById(rootView, id);
      if (widgetBg == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a root of the wrong type is
      // reported as ClassCastException rather than a missing view.
      return new SmallWidgetBinding((RelativeLayout) rootView, swBox, swChange, swCurrency, swIcon,
          swMark, widgetBg);
    }
    // id was assigned before every break, so it holds the failed lookup's id when control reaches
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
