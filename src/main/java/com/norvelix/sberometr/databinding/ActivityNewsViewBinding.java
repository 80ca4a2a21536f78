/*
 * Binds the activity_news_view layout, rooted at a ConstraintLayout, into an object with a typed
 * field per view. The inflate methods inflate the layout and hand its root to bind. bind looks up
 * eleven children by id and throws on the first one it cannot find, since every field here is
 * required. The container field is not looked up: it is the root itself, so container and getRoot
 * return the same object.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.R;

/**
 * Holds nothing beyond final view references, so a binding stays tied to the single tree passed to
 * bind.
 */
public final class ActivityNewsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout browserBackBtn;

  @NonNull
  public final RelativeLayout browserForwardBtn;

  @NonNull
  public final RelativeLayout browserOpenExternalBtn;

  @NonNull
  public final RelativeLayout browserShareBtn;

  @NonNull
  public final RelativeLayout browserStopBtn;

  @NonNull
  public final ImageView browserStopIcon;

  /**
   * Filled from the root view in bind rather than by an id lookup, so it equals getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button gotoComments;

  @NonNull
  public final FrameLayout newsViewBottom;

  @NonNull
  public final WebView newsViewBrowser;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  private ActivityNewsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout browserBackBtn, @NonNull RelativeLayout browserForwardBtn,
      @NonNull RelativeLayout browserOpenExternalBtn, @NonNull RelativeLayout browserShareBtn,
      @NonNull RelativeLayout browserStopBtn, @NonNull ImageView browserStopIcon,
      @NonNull ConstraintLayout container, @NonNull Button gotoComments,
      @NonNull FrameLayout newsViewBottom, @NonNull WebView newsViewBrowser,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar) {
    this.rootView = rootView;
    this.browserBackBtn = browserBackBtn;
    this.browserForwardBtn = browserForwardBtn;
    this.browserOpenExternalBtn = browserOpenExternalBtn;
    this.browserShareBtn = browserShareBtn;
    this.browserStopBtn = browserStopBtn;
    this.browserStopIcon = browserStopIcon;
    this.container = container;
    this.gotoComments = gotoComments;
    this.newsViewBottom = newsViewBottom;
    this.newsViewBrowser = newsViewBrowser;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, leaving the root unattached and without parent-made
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, if given, only shapes the root's layout
    // params. Attaching is left to the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_news_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups follow the order the fields are declared, from the back button to the toolbar
    // progress bar, so that order decides which id a failure reports.
    missingId: {
      id = R.id.browser_back_btn;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared type, so a view with this id but another class throws ClassCastException.
      RelativeLayout browserBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserBackBtn == null) {
        break missingId;
      }

      id = R.id.browser_forward_btn;
      RelativeLayout browserForwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserForwardBtn == null) {
        break missingId;
      }

      id = R.id.browser_open_external_btn;
      RelativeLayout browserOpenExternalBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserOpenExternalBtn == null) {
        break missingId;
      }

      id = R.id.browser_share_btn;
      RelativeLayout browserShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserShareBtn == null) {
        break missingId;
      }

      id = R.id.browser_stop_btn;
      RelativeLayout browserStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserStopBtn == null) {
        break missingId;
      }

      id = R.id.browser_stop_icon;
      ImageView browserStopIcon = ViewBindings.findChildViewById(rootView, id);
      if (browserStopIcon == null) {
        break missingId;
      }

      // Taken from the root with a cast, so a root that is not a ConstraintLayout fails here with
      // ClassCastException once the first six lookups have succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.gotoComments;
      Button gotoComments = ViewBindings.findChildViewById(rootView, id);
      if (gotoComments == null) {
        break missingId;
      }

      id = R.id.news_view_bottom;
      FrameLayout newsViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (newsViewBottom == null) {
        break missingId;
      }

      id = R.id.newsViewBrowser;
      WebView newsViewBrowser = ViewBindings.findChildViewById(rootView, id);
      if (newsViewBrowser == null) {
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

      // The root is cast again for rootView, so container and rootView end up as the same
      // reference.
      return new ActivityNewsViewBinding((ConstraintLayout) rootView, browserBackBtn,
          browserForwardBtn, browserOpenExternalBtn, browserShareBtn, browserStopBtn,
          browserStopIcon, container, gotoComments, newsViewBottom, newsViewBrowser, toolbar,
          toolbarProgressBar);
    }
    // Turns the failing id into its full resource name; for a tree without the WebView, the
    // message ends with id/newsViewBrowser.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
