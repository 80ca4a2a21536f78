/*
 * Gives typed access to the views of the sberometer_widget_dark layout, using the same field set
 * as the light widget binding. inflate builds that layout and passes its root to bind. bind looks
 * up the same twenty-three IDs, in the same order as the light binding, and hands the found views
 * to the private constructor. Both layouts must therefore define every one of these IDs for their
 * bindings to succeed. Instances keep only final view references, and any absent ID makes bind
 * throw.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class SberometerWidgetDarkBinding implements ViewBinding {
  /**
   * Outermost view of the dark layout, exposed only through getRoot; bind casts it to
   * RelativeLayout, so the layout's root must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and guaranteed non-null, since the constructor runs only after bind
   * has found every view; callers can use them directly.
   */
  @NonNull
  public final ViewFlipper animWidgetFlipper;

  /**
   * As with the other fields, the name is the camel-case form of the looked-up ID (ic_arrow0 to
   * icArrow0), so an ID change in the layout changes the field name.
   */
  @NonNull
  public final ImageView icArrow0;

  @NonNull
  public final ImageView icArrow1;

  @NonNull
  public final ImageView icArrow2;

  @NonNull
  public final ImageView icArrow3;

  @NonNull
  public final ImageView icArrow4;

  @NonNull
  public final ImageView icArrowMain;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView leftCellBg;

  @NonNull
  public final RelativeLayout priborBox;

  @NonNull
  public final ImageView rightCellBg;

  @NonNull
  public final ImageView widgetBg;

  @NonNull
  public final TextView widgetEurChange;

  @NonNull
  public final TextView widgetEurMark;

  @NonNull
  public final TextView widgetEurTxt;

  @NonNull
  public final TextView widgetLastUpdate;

  @NonNull
  public final LinearLayout widgetMainBox;

  @NonNull
  public final ProgressBar widgetProgressBar;

  @NonNull
  public final LinearLayout widgetRatesBox;

  @NonNull
  public final TextView widgetUsdChange;

  @NonNull
  public final TextView widgetUsdMark;

  @NonNull
  public final TextView widgetUsdTxt;

  /**
   * Private, so bind is the only way to create an instance. The ImageView and TextView parameters
   * are interchangeable by type, so bind must pass them in exactly this order or views end up on
   * the wrong fields without a compile error.
   */
  private SberometerWidgetDarkBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewFlipper animWidgetFlipper, @NonNull ImageView icArrow0,
      @NonNull ImageView icArrow1, @NonNull ImageView icArrow2, @NonNull ImageView icArrow3,
      @NonNull ImageView icArrow4, @NonNull ImageView icArrowMain, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView leftCellBg,
      @NonNull RelativeLayout priborBox, @NonNull ImageView rightCellBg,
      @NonNull ImageView widgetBg, @NonNull TextView widgetEurChange,
      @NonNull TextView widgetEurMark, @NonNull TextView widgetEurTxt,
      @NonNull TextView widgetLastUpdate, @NonNull LinearLayout widgetMainBox,
      @NonNull ProgressBar widgetProgressBar, @NonNull LinearLayout widgetRatesBox,
      @NonNull TextView widgetUsdChange, @NonNull TextView widgetUsdMark,
      @NonNull TextView widgetUsdTxt) {
    this.rootView = rootView;
    this.animWidgetFlipper = animWidgetFlipper;
    this.icArrow0 = icArrow0;
    this.icArrow1 = icArrow1;
    this.icArrow2 = icArrow2;
    this.icArrow3 = icArrow3;
    this.icArrow4 = icArrow4;
    this.icArrowMain = icArrowMain;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.leftCellBg = leftCellBg;
    this.priborBox = priborBox;
    this.rightCellBg = rightCellBg;
    this.widgetBg = widgetBg;
    this.widgetEurChange = widgetEurChange;
    this.widgetEurMark = widgetEurMark;
    this.widgetEurTxt = widgetEurTxt;
    this.widgetLastUpdate = widgetLastUpdate;
    this.widgetMainBox = widgetMainBox;
    this.widgetProgressBar = widgetProgressBar;
    this.widgetRatesBox = widgetRatesBox;
    this.widgetUsdChange = widgetUsdChange;
    this.widgetUsdMark = widgetUsdMark;
    this.widgetUsdTxt = widgetUsdTxt;
  }

  /**
   * Returns the view bind was given, typed as RelativeLayout; every field refers to a view inside
   * it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment; layout parameters on the root element are not
   * resolved, and the caller is responsible for placing the root in a hierarchy.
   */
  @NonNull
  public static SberometerWidgetDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SberometerWidgetDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater create fitting layout parameters, while passing false
    // keeps the returned view as the layout root instead of the parent, which bind requires.
    View root = inflater.inflate(R.layout.sberometer_widget_dark, parent, false);
    // A true attachToParent with a null parent fails in addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view is detected only after the root may already have been attached to parent.
    return bind(root);
  }

  @NonNull
  public static SberometerWidgetDarkBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // Breaking out of this labelled block skips the return and lands on the error path, with id
    // still set to the ID whose lookup failed.
    missingId: {
      id = R.id.animWidgetFlipper;
      // Lookups stop at the first absent view, so only the earliest missing ID in this order
      // appears in the error, even when several are absent.
      ViewFlipper animWidgetFlipper = ViewBindings.findChildViewById(rootView, id);
      if (animWidgetFlipper == null) {
        break missingId;
      }

      id = R.id.ic_arrow0;
      ImageView icArrow0 = ViewBindings.findChildViewById(rootView, id);
      if (icArrow0 == null) {
        break missingId;
      }

      id = R.id.ic_arrow1;
      ImageView icArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (icArrow1 == null) {
        break missingId;
      }

      id = R.id.ic_arrow2;
      ImageView icArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (icArrow2 == null) {
        break missingId;
      }

      id = R.id.ic_arrow3;
      ImageView icArrow3 = ViewBindings.findChildViewById(rootView, id);
      if (icArrow3 == null) {
        break missingId;
      }

      id = R.id.ic_arrow4;
      ImageView icArrow4 = ViewBindings.findChildViewById(rootView, id);
      if (icArrow4 == null) {
        break missingId;
      }

      id = R.id.ic_arrow_main;
      ImageView icArrowMain = ViewBindings.findChildViewById(rootView, id);
      if (icArrowMain == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.leftCellBg;
      ImageView leftCellBg = ViewBindings.findChildViewById(rootView, id);
      if (leftCellBg == null) {
        break missingId;
      }

      id = R.id.priborBox;
      RelativeLayout priborBox = ViewBindings.findChildViewById(rootView, id);
      if (priborBox == null) {
        break missingId;
      }

      id = R.id.rightCellBg;
      ImageView rightCellBg = ViewBindings.findChildViewById(rootView, id);
      if (rightCellBg == null) {
        break missingId;
      }

      id = R.id.widgetBg;
      ImageView widgetBg = ViewBindings.findChildViewById(rootView, id);
      if (widgetBg == null) {
        break missingId;
      }

      id = R.id.widgetEurChange;
      TextView widgetEurChange = ViewBindings.findChildViewById(rootView, id);
      if (widgetEurChange == null) {
        break missingId;
      }

      id = R.id.widgetEurMark;
      TextView widgetEurMark = ViewBindings.findChildViewById(rootView, id);
      if (widgetEurMark == null) {
        break missingId;
      }

      id = R.id.widgetEurTxt;
      TextView widgetEurTxt = ViewBindings.findChildViewById(rootView, id);
      if (widgetEurTxt == null) {
        break missingId;
      }

      id = R.id.widget_last_update;
      TextView widgetLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (widgetLastUpdate == null) {
        break missingId;
      }

      id = R.id.widgetMainBox;
      LinearLayout widgetMainBox = ViewBindings.findChildViewById(rootView, id);
      if (widgetMainBox == null) {
        break missingId;
      }

      id = R.id.widget_progressBar;
      ProgressBar widgetProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (widgetProgressBar == null) {
        break missingId;
      }

      id = R.id.widgetRatesBox;
      LinearLayout widgetRatesBox = ViewBindings.findChildViewById(rootView, id);
      if (widgetRatesBox == null) {
        break missingId;
      }

      id = R.id.widgetUsdChange;
      TextView widgetUsdChange = ViewBindings.findChildViewById(rootView, id);
      if (widgetUsdChange == null) {
        break missingId;
      }

      id = R.id.widgetUsdMark;
      TextView widgetUsdMark = ViewBindings.findChildViewById(rootView, id);
      if (widgetUsdMark == null) {
        break missingId;
      }

      id = R.id.widgetUsdTxt;
      TextView widgetUsdTxt = ViewBindings.findChildViewById(rootView, id);
      if (widgetUsdTxt == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the dark layout's root is not a RelativeLayout,
      // even though every child lookup succeeded.
      return new SberometerWidgetDarkBinding((RelativeLayout) rootView, animWidgetFlipper,
          icArrow0, icArrow1, icArrow2, icArrow3, icArrow4, icArrowMain, imageView2, imageView3,
          leftCellBg, priborBox, rightCellBg, widgetBg, widgetEurChange, widgetEurMark,
          widgetEurTxt, widgetLastUpdate, widgetMainBox, widgetProgressBar, widgetRatesBox,
          widgetUsdChange, widgetUsdMark, widgetUsdTxt);
    }
    // Resolves the failing numeric ID into its full resource name so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // The method either returns a complete binding or throws; it never yields one with missing
    // views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
