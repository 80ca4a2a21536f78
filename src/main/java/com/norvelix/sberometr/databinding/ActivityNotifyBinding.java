/*
 * Binds the activity_notify layout, a RelativeLayout root with two buttons and a message text,
 * into typed fields. Both inflate methods inflate the layout and pass the root to bind, which
 * requires all three children and throws naming the first one it cannot find.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class ActivityNotifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final TextView resultMessage;

  @NonNull
  public final Button snoozeButton;

  /**
   * Private, so that bind, after its three null checks, is the only way to obtain an instance.
   */
  private ActivityNotifyBinding(@NonNull RelativeLayout rootView, @NonNull Button dismissButton,
      @NonNull TextView resultMessage, @NonNull Button snoozeButton) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.resultMessage = resultMessage;
    this.snoozeButton = snoozeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens through addView
    // when attachToParent is true, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks go dismiss, message, snooze; if both buttons are missing, only dismiss_button is
    // reported.
    missingId: {
      id = R.id.dismiss_button;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.result_message;
      TextView resultMessage = ViewBindings.findChildViewById(rootView, id);
      if (resultMessage == null) {
        break missingId;
      }

      id = R.id.snooze_button;
      Button snoozeButton = ViewBindings.findChildViewById(rootView, id);
      if (snoozeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the inflated tree is not a
      // RelativeLayout, even after all three lookups succeeded.
      return new ActivityNotifyBinding((RelativeLayout) rootView, dismissButton, resultMessage,
          snoozeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
