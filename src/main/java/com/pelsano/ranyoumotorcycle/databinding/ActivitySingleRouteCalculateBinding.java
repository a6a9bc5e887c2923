/*
 * Binds the activity_single_route_calculate layout, whose LinearLayout root holds a RecyclerView
 * and an AMapNaviView. inflate creates the tree and bind fetches the two children by ID, so a
 * binding exists only when both are present.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.navi.AMapNaviView;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivitySingleRouteCalculateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView naviRecycler;

  /**
   * Navigation view held only as a reference; the binding itself makes no calls on it.
   */
  @NonNull
  public final AMapNaviView naviView;

  private ActivitySingleRouteCalculateBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView naviRecycler, @NonNull AMapNaviView naviView) {
    this.rootView = rootView;
    this.naviRecycler = naviRecycler;
    this.naviView = naviView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleRouteCalculateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleRouteCalculateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root. Attaching, if requested, is done by addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_single_route_calculate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleRouteCalculateBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      // The recycler is looked up first, so when both children are missing the error names
      // navi_recycler.
      id = R.id.navi_recycler;
      RecyclerView naviRecycler = ViewBindings.findChildViewById(rootView, id);
      if (naviRecycler == null) {
        break missingId;
      }

      id = R.id.navi_view;
      AMapNaviView naviView = ViewBindings.findChildViewById(rootView, id);
      if (naviView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySingleRouteCalculateBinding((LinearLayout) rootView, naviRecycler,
          naviView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
