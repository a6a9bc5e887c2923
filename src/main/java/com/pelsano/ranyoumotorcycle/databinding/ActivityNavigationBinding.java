/*
 * Wraps the activity_navigation layout, whose only required child is an AMapNaviView; bind checks
 * for that one view and either returns a binding holding it with the LinearLayout root or throws.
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

import com.amap.api.navi.AMapNaviView;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivityNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AMapNaviView acNaviView;

  private ActivityNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull AMapNaviView acNaviView) {
    this.rootView = rootView;
    this.acNaviView = acNaviView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout the binding was built from, the view to place on screen.
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards keeps the returned root equal to
    // the inflated view; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any failure reports R.id.ac_navi_view, giving a message like "Missing
    // required view with ID: package:id/ac_navi_view".
    missingId: {
      id = R.id.ac_navi_view;
      AMapNaviView acNaviView = ViewBindings.findChildViewById(rootView, id);
      if (acNaviView == null) {
        break missingId;
      }

      return new ActivityNavigationBinding((LinearLayout) rootView, acNaviView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
