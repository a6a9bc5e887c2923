/*
 * Binds the activity_nearby_friends layout, whose root is a LinearLayoutCompat, to its AMap
 * MapView, two ImageViews under the point and radar ids, and a title bar. Callers get an instance
 * from inflate or bind; bind resolves the four children in a fixed order and throws a
 * NullPointerException naming the first one missing, so all four fields are non-null on any
 * returned binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityNearbyFriendsBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat rather than LinearLayout, so getRoot returns that type and bind's
   * cast requires it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MapView acNearbyFriendsMapView;

  @NonNull
  public final ImageView acNearbyFriendsPoint;

  @NonNull
  public final ImageView acNearbyFriendsRadar;

  @NonNull
  public final TitleView acNearbyFriendsTitle;

  private ActivityNearbyFriendsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MapView acNearbyFriendsMapView, @NonNull ImageView acNearbyFriendsPoint,
      @NonNull ImageView acNearbyFriendsRadar, @NonNull TitleView acNearbyFriendsTitle) {
    this.rootView = rootView;
    this.acNearbyFriendsMapView = acNearbyFriendsMapView;
    this.acNearbyFriendsPoint = acNearbyFriendsPoint;
    this.acNearbyFriendsRadar = acNearbyFriendsRadar;
    this.acNearbyFriendsTitle = acNearbyFriendsTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the root, not the parent,
    // reaches bind; passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_nearby_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyFriendsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The map view is checked first; if it resolves but the radar does not, the block exits at
      // the radar check and the message names R.id.ac_nearby_friends_radar.
      id = R.id.ac_nearby_friends_mapView;
      MapView acNearbyFriendsMapView = ViewBindings.findChildViewById(rootView, id);
      if (acNearbyFriendsMapView == null) {
        break missingId;
      }

      // Both ImageViews share a type, so only their ids tell them apart; swapping those ids in the
      // layout would bind them to the wrong fields without any error.
      id = R.id.ac_nearby_friends_point;
      ImageView acNearbyFriendsPoint = ViewBindings.findChildViewById(rootView, id);
      if (acNearbyFriendsPoint == null) {
        break missingId;
      }

      id = R.id.ac_nearby_friends_radar;
      ImageView acNearbyFriendsRadar = ViewBindings.findChildViewById(rootView, id);
      if (acNearbyFriendsRadar == null) {
        break missingId;
      }

      id = R.id.ac_nearby_friends_title;
      TitleView acNearbyFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (acNearbyFriendsTitle == null) {
        break missingId;
      }

      return new ActivityNearbyFriendsBinding((LinearLayoutCompat) rootView, acNearbyFriendsMapView,
          acNearbyFriendsPoint, acNearbyFriendsRadar, acNearbyFriendsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
