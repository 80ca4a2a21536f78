/*
 * Holds typed references to the views of the item layout: a CheckBox, an ImageView, two TextViews
 * and an inner LinearLayout under a LinearLayout root. The inflate overloads build the layout and
 * pass its root to bind, or bind can wrap a view that already exists. bind looks up each child
 * once, so keeping the binding avoids repeated searches.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class ItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbBox;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView tvDescr;

  @NonNull
  public final TextView tvPrice;

  private ItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbBox,
      @NonNull ImageView ivImage, @NonNull LinearLayout linearLayout1, @NonNull TextView tvDescr,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.cbBox = cbBox;
    this.ivImage = ivImage;
    this.linearLayout1 = linearLayout1;
    this.tvDescr = tvDescr;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new root its layout parameters without
    // adding it. A true attachToParent then calls addView, so parent must not be null.
    View root = inflater.inflate(R.layout.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id on the first missing view.
      // Example: if cbBox and ivImage are found but linearLayout1 is absent, id is
      // R.id.linearLayout1 and the message ends in id/linearLayout1. tvDescr and tvPrice are not
      // searched.
      id = R.id.cbBox;
      CheckBox cbBox = ViewBindings.findChildViewById(rootView, id);
      if (cbBox == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.tvDescr;
      TextView tvDescr = ViewBindings.findChildViewById(rootView, id);
      if (tvDescr == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new ItemBinding((LinearLayout) rootView, cbBox, ivImage, linearLayout1, tvDescr,
          tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
