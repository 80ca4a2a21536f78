/*
 * Turns the activity_main layout, whose root is a DrawerLayout, into one object with a typed field
 * per view. Both inflate methods inflate the layout resource and pass its root to bind. bind finds
 * each child by id and stores four of them without a null check, so those fields may be null. It
 * throws on the first of the other required views it cannot find. The private constructor only
 * copies what bind found, so the @NonNull fields are set only after passing those checks, and
 * getRoot returns the same DrawerLayout object held in drawerLayout.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.norvelix.sberometr.MyViewPager;
import com.norvelix.sberometr.R;

/**
 * Every field is final, so one binding keeps pointing at the views of the single tree it was built
 * from.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Nullable because bind stores the lookup result without checking it, so code reading this
   * field, guideline2, pointsBox or viewPager must handle null.
   */
  @Nullable
  public final LinearLayout adBoxBlock;

  @NonNull
  public final RelativeLayout adBoxView;

  /**
   * Set by casting the root view itself in bind, so it is the same object getRoot returns rather
   * than a child found by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView globeLink;

  @Nullable
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout landGraph;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ImageView point1;

  @NonNull
  public final ImageView point2;

  @NonNull
  public final ImageView point3;

  @Nullable
  public final LinearLayout pointsBox;

  @NonNull
  public final ImageView priborDevice;

  @NonNull
  public final ImageView priborScale;

  @Nullable
  public final MyViewPager viewPager;

  /**
   * Private: bind is the only caller, so instances exist only for trees whose required views were
   * all found.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @Nullable LinearLayout adBoxBlock,
      @NonNull RelativeLayout adBoxView, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView globeLink, @Nullable Guideline guideline2, @NonNull ImageView imageView,
      @NonNull ImageView ivArrow, @NonNull LinearLayout landGraph,
      @NonNull LinearLayout logoLayout, @NonNull NavigationView navigationView,
      @NonNull ImageView point1, @NonNull ImageView point2, @NonNull ImageView point3,
      @Nullable LinearLayout pointsBox, @NonNull ImageView priborDevice,
      @NonNull ImageView priborScale, @Nullable MyViewPager viewPager) {
    this.rootView = rootView;
    this.adBoxBlock = adBoxBlock;
    this.adBoxView = adBoxView;
    this.drawerLayout = drawerLayout;
    this.globeLink = globeLink;
    this.guideline2 = guideline2;
    this.imageView = imageView;
    this.ivArrow = ivArrow;
    this.landGraph = landGraph;
    this.logoLayout = logoLayout;
    this.navigationView = navigationView;
    this.point1 = point1;
    this.point2 = point2;
    this.point3 = point3;
    this.pointsBox = pointsBox;
    this.priborDevice = priborDevice;
    this.priborScale = priborScale;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater uses parent only to create layout params; any attaching
    // is done by addView below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in the order written, so when several required views are missing the error names
    // only the earliest one, and the lookups after it are not done.
    missingId: {
      id = R.id.adBoxBlock;
      LinearLayout adBoxBlock = ViewBindings.findChildViewById(rootView, id);

      id = R.id.adBoxView;
      RelativeLayout adBoxView = ViewBindings.findChildViewById(rootView, id);
      if (adBoxView == null) {
        break missingId;
      }

      // The root is the drawer itself; if the view passed in is not a DrawerLayout, this cast
      // throws ClassCastException before the remaining lookups.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.globe_link;
      ImageView globeLink = ViewBindings.findChildViewById(rootView, id);
      if (globeLink == null) {
        break missingId;
      }

      // The guideline is looked up but never checked, so a layout without it still binds, with a
      // null field.
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.land_graph;
      LinearLayout landGraph = ViewBindings.findChildViewById(rootView, id);
      if (landGraph == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.point1;
      ImageView point1 = ViewBindings.findChildViewById(rootView, id);
      if (point1 == null) {
        break missingId;
      }

      id = R.id.point2;
      ImageView point2 = ViewBindings.findChildViewById(rootView, id);
      if (point2 == null) {
        break missingId;
      }

      id = R.id.point3;
      ImageView point3 = ViewBindings.findChildViewById(rootView, id);
      if (point3 == null) {
        break missingId;
      }

      id = R.id.pointsBox;
      LinearLayout pointsBox = ViewBindings.findChildViewById(rootView, id);

      id = R.id.priborDevice;
      ImageView priborDevice = ViewBindings.findChildViewById(rootView, id);
      if (priborDevice == null) {
        break missingId;
      }

      id = R.id.priborScale;
      ImageView priborScale = ViewBindings.findChildViewById(rootView, id);
      if (priborScale == null) {
        break missingId;
      }

      id = R.id.viewPager;
      MyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);

      // The root is cast again for the private rootView field, giving getRoot and drawerLayout one
      // shared object.
      return new ActivityMainBinding((DrawerLayout) rootView, adBoxBlock, adBoxView, drawerLayout,
          globeLink, guideline2, imageView, ivArrow, landGraph, logoLayout, navigationView, point1,
          point2, point3, pointsBox, priborDevice, priborScale, viewPager);
    }
    // getResourceName turns the integer id into a full package:type/entry name, so a tree lacking
    // the arrow image ends the message with id/iv_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
