/*
 * Gives typed references to the graph screen's views: a LineChart, five period buttons, four
 * further buttons and an inner LinearLayout, all under a LinearLayout root. The inflate overloads
 * build graph_fragment and pass its root to bind, which also accepts a view tree inflated
 * elsewhere. bind resolves all eleven children before the object exists, so callers can use any
 * field without a null check.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.norvelix.sberometr.R;

public final class GraphFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bDay;

  @NonNull
  public final Button bMonth;

  @NonNull
  public final Button bTwoyears;

  @NonNull
  public final Button bWeek;

  @NonNull
  public final Button bYear;

  @NonNull
  public final LineChart chart1;

  @NonNull
  public final Button commoditiesBtn;

  @NonNull
  public final Button cryptocurrenciesBtn;

  @NonNull
  public final Button currenciesBtn;

  @NonNull
  public final Button indexesBtn;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Private, so a GraphFragmentBinding can only come from bind. The fields are final and keep the
   * views found there.
   */
  private GraphFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button bDay,
      @NonNull Button bMonth, @NonNull Button bTwoyears, @NonNull Button bWeek, @NonNull Button bYear,
      @NonNull LineChart chart1, @NonNull Button commoditiesBtn,
      @NonNull Button cryptocurrenciesBtn, @NonNull Button currenciesBtn,
      @NonNull Button indexesBtn, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.bDay = bDay;
    this.bMonth = bMonth;
    this.bTwoyears = bTwoyears;
    this.bWeek = bWeek;
    this.bYear = bYear;
    this.chart1 = chart1;
    this.commoditiesBtn = commoditiesBtn;
    this.cryptocurrenciesBtn = cryptocurrenciesBtn;
    this.currenciesBtn = currenciesBtn;
    this.indexesBtn = indexesBtn;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GraphFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GraphFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root. attachToParent is applied
    // afterwards by addView, which needs parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.graph_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GraphFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The eleven lookups run in this fixed order, and the first null breaks out with id still
      // set to it. Example: if chart1 is missing, the five buttons before it are found and id
      // stays R.id.chart1. The four buttons and linearLayout after it are never searched.
      id = R.id.b_day;
      Button bDay = ViewBindings.findChildViewById(rootView, id);
      if (bDay == null) {
        break missingId;
      }

      id = R.id.b_month;
      Button bMonth = ViewBindings.findChildViewById(rootView, id);
      if (bMonth == null) {
        break missingId;
      }

      id = R.id.b_twoyears;
      Button bTwoyears = ViewBindings.findChildViewById(rootView, id);
      if (bTwoyears == null) {
        break missingId;
      }

      id = R.id.b_week;
      Button bWeek = ViewBindings.findChildViewById(rootView, id);
      if (bWeek == null) {
        break missingId;
      }

      id = R.id.b_year;
      Button bYear = ViewBindings.findChildViewById(rootView, id);
      if (bYear == null) {
        break missingId;
      }

      id = R.id.chart1;
      LineChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.commoditiesBtn;
      Button commoditiesBtn = ViewBindings.findChildViewById(rootView, id);
      if (commoditiesBtn == null) {
        break missingId;
      }

      id = R.id.cryptocurrenciesBtn;
      Button cryptocurrenciesBtn = ViewBindings.findChildViewById(rootView, id);
      if (cryptocurrenciesBtn == null) {
        break missingId;
      }

      id = R.id.currenciesBtn;
      Button currenciesBtn = ViewBindings.findChildViewById(rootView, id);
      if (currenciesBtn == null) {
        break missingId;
      }

      id = R.id.indexesBtn;
      Button indexesBtn = ViewBindings.findChildViewById(rootView, id);
      if (indexesBtn == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new GraphFragmentBinding((LinearLayout) rootView, bDay, bMonth, bTwoyears, bWeek, bYear,
          chart1, commoditiesBtn, cryptocurrenciesBtn, currenciesBtn, indexesBtn, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
