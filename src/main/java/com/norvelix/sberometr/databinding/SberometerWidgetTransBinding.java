/*
 * Holds typed references to the views of the sberometer_widget_trans layout, so callers read
 * fields instead of looking views up by id. Both inflate overloads create the view tree and end in
 * bind. bind fetches the twenty-three required child views by id in a fixed order and only then
 * calls the private constructor, so every instance has every field set. If any lookup returns
 * null, bind throws a NullPointerException naming that id instead of returning a partial binding.
 * All fields are final and set once, and getRoot returns the RelativeLayout passed to bind.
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

public final class SberometerWidgetTransBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is the same view passed to bind, cast to
   * RelativeLayout, so the layout's top element must be a RelativeLayout or bind fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewFlipper animWidgetFlipper;

  /**
   * The five numbered arrows and icArrowMain come from ids written with underscores, such as
   * ic_arrow0 and ic_arrow_main. Each field name is the camel-cased form of its id, so search the
   * layout by the id rather than the field.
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

  private SberometerWidgetTransBinding(@NonNull RelativeLayout rootView,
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
   * The return type narrows ViewBinding's View to RelativeLayout, so callers can use
   * layout-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no container to build layout params from, so the root's
   * layout_width and layout_height are not applied. The returned root is detached, and the caller
   * must place it.
   */
  @NonNull
  public static SberometerWidgetTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so it can create layout params that match the parent's type.
   * Attaching is always refused there and done by hand below, so a true attachToParent needs a
   * non-null parent, since parent.addView is called directly.
   */
  @NonNull
  public static SberometerWidgetTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sberometer_widget_trans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing, the exception comes
    // after the root has already joined parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, not only one from inflate. The lookups
   * below stop at the first null, so when several views are missing only the earliest in this
   * order is named: with icArrow0 and widgetUsdTxt both absent, the message names ic_arrow0.
   */
  @NonNull
  public static SberometerWidgetTransBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    // The labelled block gives every failed lookup one exit: break skips the return and lands on
    // the shared error code, with no flag or nested ifs.
    missingId: {
      id = R.id.animWidgetFlipper;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view of another class under this id throws ClassCastException rather than the missing-view
      // error.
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

      // Reached only when all twenty-three lookups succeeded. Arguments are positional, and many
      // neighbours share ImageView or TextView, such as icArrow0 to icArrow4, so a swapped pair
      // still compiles and binds the wrong view.
      return new SberometerWidgetTransBinding((RelativeLayout) rootView, animWidgetFlipper,
          icArrow0, icArrow1, icArrow2, icArrow3, icArrow4, icArrowMain, imageView2, imageView3,
          leftCellBg, priborBox, rightCellBg, widgetBg, widgetEurChange, widgetEurMark, widgetEurTxt,
          widgetLastUpdate, widgetMainBox, widgetProgressBar, widgetRatesBox, widgetUsdChange,
          widgetUsdMark, widgetUsdTxt);
    }
    // id still holds the id of the lookup that failed, so its resource name, such as
    // "com.norvelix.sberometr:id/widgetUsdTxt", points to the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means inflate and bind never return a binding with an absent field, and the
    // caller gets the resource name instead of a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
