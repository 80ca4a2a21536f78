/*
 * Gives typed references to the news_body layout: an ImageView, a comments block LinearLayout, two
 * TextViews and a BoldTextView for the time, under a LinearLayout root. The inflate overloads
 * build the layout and pass its root to bind, which also wraps an existing tree. bind resolves all
 * five children before creating the object, so no field is ever null.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.CustomViews.BoldTextView;
import com.norvelix.sberometr.R;

public final class NewsBodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final LinearLayout newsCommentsBlock;

  @NonNull
  public final TextView tvNewsBody;

  @NonNull
  public final TextView tvNewsComments;

  @NonNull
  public final BoldTextView tvNewsTime;

  private NewsBodyBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView9,
      @NonNull LinearLayout newsCommentsBlock, @NonNull TextView tvNewsBody,
      @NonNull TextView tvNewsComments, @NonNull BoldTextView tvNewsTime) {
    this.rootView = rootView;
    this.imageView9 = imageView9;
    this.newsCommentsBlock = newsCommentsBlock;
    this.tvNewsBody = tvNewsBody;
    this.tvNewsComments = tvNewsComments;
    this.tvNewsTime = tvNewsTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false, so the layout root is returned. Attaching happens by hand,
    // so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.news_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsBodyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run from imageView9 to tv_news_time and stop at the first null, with id left on
      // it. Example: if tv_news_comments is absent, the first three views are found and id stays
      // R.id.tv_news_comments. tv_news_time is never searched.
      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.news_comments_block;
      LinearLayout newsCommentsBlock = ViewBindings.findChildViewById(rootView, id);
      if (newsCommentsBlock == null) {
        break missingId;
      }

      id = R.id.tv_news_body;
      TextView tvNewsBody = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsBody == null) {
        break missingId;
      }

      id = R.id.tv_news_comments;
      TextView tvNewsComments = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsComments == null) {
        break missingId;
      }

      id = R.id.tv_news_time;
      BoldTextView tvNewsTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsTime == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; otherwise it throws ClassCastException.
      return new NewsBodyBinding((LinearLayout) rootView, imageView9, newsCommentsBlock, tvNewsBody,
          tvNewsComments, tvNewsTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
