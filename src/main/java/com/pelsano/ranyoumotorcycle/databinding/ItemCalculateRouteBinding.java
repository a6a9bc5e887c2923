/*
 * Binds the item_calculate_route layout's RelativeLayout root, also exposed as
 * itemCalculateRouteRl, to four TextView children for distance, time, title and traffic light.
 * inflate passes the root to bind. bind looks the children up in order, takes the root as the
 * container midway, and throws a NullPointerException naming the first id that is missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemCalculateRouteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemCalculateRouteDistance;

  /**
   * The same object as rootView, since bind assigns the root itself to this field.
   */
  @NonNull
  public final RelativeLayout itemCalculateRouteRl;

  @NonNull
  public final TextView itemCalculateRouteTime;

  @NonNull
  public final TextView itemCalculateRouteTitle;

  @NonNull
  public final TextView itemCalculateRouteTrafficLight;

  private ItemCalculateRouteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemCalculateRouteDistance, @NonNull RelativeLayout itemCalculateRouteRl,
      @NonNull TextView itemCalculateRouteTime, @NonNull TextView itemCalculateRouteTitle,
      @NonNull TextView itemCalculateRouteTrafficLight) {
    this.rootView = rootView;
    this.itemCalculateRouteDistance = itemCalculateRouteDistance;
    this.itemCalculateRouteRl = itemCalculateRouteRl;
    this.itemCalculateRouteTime = itemCalculateRouteTime;
    this.itemCalculateRouteTitle = itemCalculateRouteTitle;
    this.itemCalculateRouteTrafficLight = itemCalculateRouteTrafficLight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalculateRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalculateRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's root rather than the parent; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_calculate_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalculateRouteBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.item_calculate_route_distance;
      TextView itemCalculateRouteDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemCalculateRouteDistance == null) {
        break missingId;
      }

      // The root is cast only after the distance lookup succeeds. A missing distance view is
      // therefore reported as a NullPointerException, even when the root is not a RelativeLayout.
      RelativeLayout itemCalculateRouteRl = (RelativeLayout) rootView;

      id = R.id.item_calculate_route_time;
      TextView itemCalculateRouteTime = ViewBindings.findChildViewById(rootView, id);
      if (itemCalculateRouteTime == null) {
        break missingId;
      }

      id = R.id.item_calculate_route_title;
      TextView itemCalculateRouteTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCalculateRouteTitle == null) {
        break missingId;
      }

      // The last lookup; when it succeeds, every field is non-null.
      id = R.id.item_calculate_route_traffic_light;
      TextView itemCalculateRouteTrafficLight = ViewBindings.findChildViewById(rootView, id);
      if (itemCalculateRouteTrafficLight == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as itemCalculateRouteRl.
      return new ItemCalculateRouteBinding((RelativeLayout) rootView, itemCalculateRouteDistance,
          itemCalculateRouteRl, itemCalculateRouteTime, itemCalculateRouteTitle,
          itemCalculateRouteTrafficLight);
    }
    // If distance, time and title are found but traffic light is not, id holds
    // R.id.item_calculate_route_traffic_light, and the message ends with
    // ":id/item_calculate_route_traffic_light".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
