/*
 * Binds the activity_send_error layout, rooted at a ConstraintLayout, to two buttons, two text
 * fields, a switch, a toolbar and a progress bar. The inflate methods inflate the layout and hand
 * the root to bind. bind looks up all seven views by id, each one required, and throws naming the
 * first one missing. The fields are final, so the binding stays tied to the tree passed to bind.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

public final class ActivitySendErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonEmailError;

  @NonNull
  public final Button buttonSendError;

  @NonNull
  public final EditText sendErrorEmail;

  @NonNull
  public final EditText sendErrorMessage;

  @NonNull
  public final SwitchCompat switchAccept;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  /**
   * Private; bind calls it only once every lookup has succeeded, which is why no field here is
   * nullable.
   */
  private ActivitySendErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonEmailError, @NonNull Button buttonSendError,
      @NonNull EditText sendErrorEmail, @NonNull EditText sendErrorMessage,
      @NonNull SwitchCompat switchAccept, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar) {
    this.rootView = rootView;
    this.buttonEmailError = buttonEmailError;
    this.buttonSendError = buttonSendError;
    this.sendErrorEmail = sendErrorEmail;
    this.sendErrorMessage = sendErrorMessage;
    this.switchAccept = switchAccept;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is inflated standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when given, only provides layout params, and the
    // later addView needs it to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_send_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run buttons first, then the two text fields, the switch, and the toolbar pair; with
    // both text fields absent, only sendErrorEmail is named.
    missingId: {
      id = R.id.buttonEmailError;
      Button buttonEmailError = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailError == null) {
        break missingId;
      }

      id = R.id.buttonSendError;
      Button buttonSendError = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendError == null) {
        break missingId;
      }

      id = R.id.sendErrorEmail;
      EditText sendErrorEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendErrorEmail == null) {
        break missingId;
      }

      id = R.id.sendErrorMessage;
      EditText sendErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendErrorMessage == null) {
        break missingId;
      }

      id = R.id.switchAccept;
      // The lookup's generic result is cast to SwitchCompat, so a view with this id but another
      // class throws ClassCastException rather than breaking out.
      SwitchCompat switchAccept = ViewBindings.findChildViewById(rootView, id);
      if (switchAccept == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_progress_bar;
      ProgressBar toolbarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgressBar == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the tree's root is not a ConstraintLayout.
      return new ActivitySendErrorBinding((ConstraintLayout) rootView, buttonEmailError,
          buttonSendError, sendErrorEmail, sendErrorMessage, switchAccept, toolbar,
          toolbarProgressBar);
    }
    // For an absent email field, the message ends with id/sendErrorEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
