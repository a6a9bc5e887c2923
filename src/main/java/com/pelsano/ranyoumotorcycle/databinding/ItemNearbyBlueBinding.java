/*
 * Wraps an inflated item_nearby_blue layout, a RelativeLayout root with one image and three text
 * views, and gives callers typed fields for them. Each inflate path ends in bind. bind looks the
 * four children up in the order image, connect status, connecting, name, and stops at the first
 * one that is absent. The fields are final and set once, so a binding stays tied to the view tree
 * it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemNearbyBlueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textConnectStatus;

  @NonNull
  public final TextView textConnecting;

  @NonNull
  public final TextView textName;

  /**
   * Only bind calls this, after it has checked every argument for null.
   */
  private ItemNearbyBlueBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView textConnectStatus, @NonNull TextView textConnecting,
      @NonNull TextView textName) {
    this.rootView = rootView;
    this.image = image;
    this.textConnectStatus = textConnectStatus;
    this.textConnecting = textConnecting;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyBlueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nearby_blue, parent, false);
    // When attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyBlueBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // If both text_connecting and text_name were absent, id would hold R.id.text_connecting at the
    // break, because lookups run in declaration order and stop at the first null.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text_connect_status;
      TextView textConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (textConnectStatus == null) {
        break missingId;
      }

      id = R.id.text_connecting;
      TextView textConnecting = ViewBindings.findChildViewById(rootView, id);
      if (textConnecting == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // Views found before a failed lookup are dropped, so no partly filled binding is ever built.
      // The RelativeLayout cast throws ClassCastException for a root of another type.
      return new ItemNearbyBlueBinding((RelativeLayout) rootView, image, textConnectStatus,
          textConnecting, textName);
    }
    // Runs only after a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
