/*
 * Gives typed access to the views of the sberometer_widget layout so callers can use them without
 * repeated lookups. inflate builds the layout and hands its root to bind, which resolves
 * twenty-three child views by resource ID in a fixed order. bind then passes them, with the root,
 * to the private constructor. An instance holds nothing but these final references, each set once
 * at construction. A layout lacking any listed ID makes bind throw rather than return a partial
 * binding.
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

public final class SberometerWidgetBinding implements ViewBinding {
  /**
   * The layout's outermost view, private and reachable only through getRoot; bind casts it to
   * RelativeLayout, so it always has that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and non-null after construction, because bind calls the
   * constructor only once every lookup has succeeded, so callers may read the fields without null
   * checks.
   */
  @NonNull
  public final ViewFlipper animWidgetFlipper;

  /**
   * Field names follow the IDs that bind looks up, with underscores turned into camel case
   * (ic_arrow0 becomes icArrow0, widget_last_update becomes widgetLastUpdate), so renaming an ID
   * in the layout renames the field too.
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
   * Private, so instances come only from bind, which has already checked every argument. Many
   * parameters share the ImageView or TextView type, so the argument order in bind must match this
   * list exactly; a swapped pair would still compile and bind the wrong views.
   */
  private SberometerWidgetBinding(@NonNull RelativeLayout rootView,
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
   * Returns the same view that bind received; the public fields all point into this view's
   * subtree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root element's layout parameters are not
   * resolved against any container and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static SberometerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SberometerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root, but
    // attachment is always false here. The inflater therefore returns the layout's own root rather
    // than the parent, which bind needs for its lookups and its cast.
    View root = inflater.inflate(R.layout.sberometer_widget, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static SberometerWidgetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that failed; on success the block returns, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.animWidgetFlipper;
      // Lookups stop at the first null, so if several IDs are absent only the earliest in this
      // sequence is reported; missing both ic_arrow2 and widgetBg, for example, reports ic_arrow2.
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

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here, after all children were found.
      return new SberometerWidgetBinding((RelativeLayout) rootView, animWidgetFlipper, icArrow0,
          icArrow1, icArrow2, icArrow3, icArrow4, icArrowMain, imageView2, imageView3, leftCellBg,
          priborBox, rightCellBg, widgetBg, widgetEurChange, widgetEurMark, widgetEurTxt,
          widgetLastUpdate, widgetMainBox, widgetProgressBar, widgetRatesBox, widgetUsdChange,
          widgetUsdMark, widgetUsdTxt);
    }
    // Converts the numeric ID into its full package:type/entry resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means no partly built binding ever reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
