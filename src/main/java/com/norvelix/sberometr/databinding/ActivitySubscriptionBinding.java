/*
 * Binds the activity_subscription layout, a ConstraintLayout root with a button, a toolbar and a
 * description text, into typed fields. Both inflate methods inflate the layout and pass its root
 * to bind, which requires all three children by id and throws naming the first missing one.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubscription;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtSubscriptionDescr;

  /**
   * Reached only from bind, after the three lookups all returned views.
   */
  private ActivitySubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubscription, @NonNull Toolbar toolbar,
      @NonNull TextView txtSubscriptionDescr) {
    this.rootView = rootView;
    this.btnSubscription = btnSubscription;
    this.toolbar = toolbar;
    this.txtSubscriptionDescr = txtSubscriptionDescr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to addView, so the parent only contributes layout params and
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order is button, toolbar, then description, so a tree missing both the button and the
    // text reports btnSubscription.
    missingId: {
      id = R.id.btnSubscription;
      Button btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtSubscriptionDescr;
      TextView txtSubscriptionDescr = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriptionDescr == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ActivitySubscriptionBinding((ConstraintLayout) rootView, btnSubscription, toolbar,
          txtSubscriptionDescr);
    }
    // getResourceName maps the id kept from the break to its full name, ending with
    // id/txtSubscriptionDescr when the text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
