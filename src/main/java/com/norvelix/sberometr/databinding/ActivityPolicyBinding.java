/*
 * Binds the activity_policy layout, rooted at a ConstraintLayout, to a WebView, a toolbar with a
 * progress bar, and an app bar. Either inflate method inflates the layout and hands the root to
 * bind. bind requires all four children by id and throws naming the first missing one, and getRoot
 * then returns the root given to bind.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.norvelix.sberometr.R;

public final class ActivityPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView policyWebView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final AppBarLayout topBar;

  /**
   * Only bind calls this, after every lookup came back non-null.
   */
  private ActivityPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull WebView policyWebView,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar,
      @NonNull AppBarLayout topBar) {
    this.rootView = rootView;
    this.policyWebView = policyWebView;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the parent only shapes layout params; the
    // optional attach is done by addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of checks is web view, toolbar, progress bar, top bar, so the first absent one in
    // that order is the one named.
    missingId: {
      id = R.id.policyWebView;
      WebView policyWebView = ViewBindings.findChildViewById(rootView, id);
      if (policyWebView == null) {
        break missingId;
      }

      // Other layouts use the same toolbar id, but the lookup is scoped to this root, so only a
      // toolbar inside this tree counts.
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

      id = R.id.topBar;
      AppBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityPolicyBinding((ConstraintLayout) rootView, policyWebView, toolbar,
          toolbarProgressBar, topBar);
    }
    // Builds the message from the id left in place by the break, ending with id/topBar when the
    // app bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
