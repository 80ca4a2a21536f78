/*
 * Holds typed references to the drawer header layout: two TextViews and a RoundedImageView under a
 * RelativeLayout root. The inflate overloads build the layout and hand it to bind, which can also
 * wrap an existing header view. bind finds each of the three children once, and the binding then
 * just exposes them.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.CustomViews.RoundedImageView;
import com.norvelix.sberometr.R;

public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountEnter;

  @NonNull
  public final RoundedImageView profileImage;

  @NonNull
  public final TextView profileName;

  private DrawerHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView accountEnter,
      @NonNull RoundedImageView profileImage, @NonNull TextView profileName) {
    this.rootView = rootView;
    this.accountEnter = accountEnter;
    this.profileImage = profileImage;
    this.profileName = profileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout's own root comes back. A true attachToParent calls
    // addView on parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups go accountEnter, profileImage, profileName and stop at the first missing one, with
      // id left on it. Example: if profileImage is absent, id stays R.id.profileImage, the message
      // ends in id/profileImage, and profileName is never searched.
      id = R.id.accountEnter;
      TextView accountEnter = ViewBindings.findChildViewById(rootView, id);
      if (accountEnter == null) {
        break missingId;
      }

      id = R.id.profileImage;
      RoundedImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      return new DrawerHeaderBinding((RelativeLayout) rootView, accountEnter, profileImage,
          profileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
