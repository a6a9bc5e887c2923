/*
 * Binds the activity_main layout's root LinearLayout to its three children: a
 * DragFloatActionButton, a BottomNavigationView and a ViewPager2. The inflate overloads inflate
 * the layout and pass the root to bind. bind finds each child by id in that order and then either
 * builds the binding or throws a NullPointerException naming the first id it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DragFloatActionButton;

/**
 * 主页
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DragFloatActionButton acMainDrag;

  @NonNull
  public final BottomNavigationView acMainNavigation;

  @NonNull
  public final ViewPager2 acMainVp;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull DragFloatActionButton acMainDrag,
      @NonNull BottomNavigationView acMainNavigation, @NonNull ViewPager2 acMainVp) {
    this.rootView = rootView;
    this.acMainDrag = acMainDrag;
    this.acMainNavigation = acMainNavigation;
    this.acMainVp = acMainVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, which bind casts to
    // LinearLayout. A requested attach happens through addView instead, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out here with id still set to the missing view's id. That id feeds
    // the exception message below.
    missingId: {
      id = R.id.ac_main_drag;
      DragFloatActionButton acMainDrag = ViewBindings.findChildViewById(rootView, id);
      if (acMainDrag == null) {
        break missingId;
      }

      id = R.id.ac_main_navigation;
      BottomNavigationView acMainNavigation = ViewBindings.findChildViewById(rootView, id);
      if (acMainNavigation == null) {
        break missingId;
      }

      id = R.id.ac_main_vp;
      ViewPager2 acMainVp = ViewBindings.findChildViewById(rootView, id);
      if (acMainVp == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root class throws a
      // ClassCastException here.
      return new ActivityMainBinding((LinearLayout) rootView, acMainDrag, acMainNavigation,
          acMainVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
