/*
 * Holds typed references to the ten views of the route screen layout, so callers reach them
 * through fields instead of repeated id lookups. inflate builds the layout and passes its root to
 * bind, or callers can call bind directly on a hierarchy that is already inflated. bind resolves
 * every id before the constructor runs, so a returned instance has every field non-null and
 * unchanged afterwards.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acRouteEnd;

  @NonNull
  public final MapView acRouteMap;

  @NonNull
  public final ImageView acRouteMyLocation;

  @NonNull
  public final Button acRouteNavigate;

  @NonNull
  public final Button acRouteNavigateEmulator;

  @NonNull
  public final LinearLayout acRouteNavigateLl;

  @NonNull
  public final RecyclerView acRouteRecycler;

  @NonNull
  public final TextView acRouteStart;

  @NonNull
  public final LinearLayout acRouteTitleLl;

  @NonNull
  public final TitleView title;

  private ActivityRouteBinding(@NonNull LinearLayout rootView, @NonNull TextView acRouteEnd,
      @NonNull MapView acRouteMap, @NonNull ImageView acRouteMyLocation,
      @NonNull Button acRouteNavigate, @NonNull Button acRouteNavigateEmulator,
      @NonNull LinearLayout acRouteNavigateLl, @NonNull RecyclerView acRouteRecycler,
      @NonNull TextView acRouteStart, @NonNull LinearLayout acRouteTitleLl,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.acRouteEnd = acRouteEnd;
    this.acRouteMap = acRouteMap;
    this.acRouteMyLocation = acRouteMyLocation;
    this.acRouteNavigate = acRouteNavigate;
    this.acRouteNavigateEmulator = acRouteNavigateEmulator;
    this.acRouteNavigateLl = acRouteNavigateLl;
    this.acRouteRecycler = acRouteRecycler;
    this.acRouteStart = acRouteStart;
    this.acRouteTitleLl = acRouteTitleLl;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container, so any layout
    // attributes on the layout's root that depend on a parent are not applied yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards with addView, while still
    // passing parent so the root's layout parameters are built for that container. A null parent
    // with attachToParent true makes parent.addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order below and stop at the first failure, so only one missing view is
    // reported even when several are absent.
    missingId: {
      id = R.id.ac_route_end;
      TextView acRouteEnd = ViewBindings.findChildViewById(rootView, id);
      if (acRouteEnd == null) {
        break missingId;
      }

      id = R.id.ac_route_map;
      // A view that has this id but is not a MapView fails with ClassCastException on this
      // assignment instead of reaching the null check.
      MapView acRouteMap = ViewBindings.findChildViewById(rootView, id);
      if (acRouteMap == null) {
        break missingId;
      }

      id = R.id.ac_route_my_location;
      ImageView acRouteMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (acRouteMyLocation == null) {
        break missingId;
      }

      id = R.id.ac_route_navigate;
      Button acRouteNavigate = ViewBindings.findChildViewById(rootView, id);
      if (acRouteNavigate == null) {
        break missingId;
      }

      id = R.id.ac_route_navigate_emulator;
      Button acRouteNavigateEmulator = ViewBindings.findChildViewById(rootView, id);
      if (acRouteNavigateEmulator == null) {
        break missingId;
      }

      id = R.id.ac_route_navigate_ll;
      LinearLayout acRouteNavigateLl = ViewBindings.findChildViewById(rootView, id);
      if (acRouteNavigateLl == null) {
        break missingId;
      }

      id = R.id.ac_route_recycler;
      RecyclerView acRouteRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acRouteRecycler == null) {
        break missingId;
      }

      id = R.id.ac_route_start;
      TextView acRouteStart = ViewBindings.findChildViewById(rootView, id);
      if (acRouteStart == null) {
        break missingId;
      }

      id = R.id.ac_route_title_ll;
      LinearLayout acRouteTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (acRouteTitleLl == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityRouteBinding((LinearLayout) rootView, acRouteEnd, acRouteMap,
          acRouteMyLocation, acRouteNavigate, acRouteNavigateEmulator, acRouteNavigateLl,
          acRouteRecycler, acRouteStart, acRouteTitleLl, title);
    }
    // Example: if ac_route_map is absent, id still holds R.id.ac_route_map, and getResourceName
    // turns it into a name of the form package:id/ac_route_map for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
