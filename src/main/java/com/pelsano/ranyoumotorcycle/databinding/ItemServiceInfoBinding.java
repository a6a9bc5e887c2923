/*
 * Gives typed access to the description, icon and title views of the item_service_info layout,
 * which has a RelativeLayout root. inflate produces the tree and delegates to bind. bind searches
 * for the three children in a fixed order and returns an instance only when all are present.
 * Otherwise it throws with the resource name of the first missing one.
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

/**
 * The fields are final and filled only by bind, so a held instance always has all three views.
 */
public final class ItemServiceInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemServiceInfoDesc;

  @NonNull
  public final ImageView itemServiceInfoIcon;

  @NonNull
  public final TextView itemServiceInfoTitle;

  private ItemServiceInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemServiceInfoDesc, @NonNull ImageView itemServiceInfoIcon,
      @NonNull TextView itemServiceInfoTitle) {
    this.rootView = rootView;
    this.itemServiceInfoDesc = itemServiceInfoDesc;
    this.itemServiceInfoIcon = itemServiceInfoIcon;
    this.itemServiceInfoTitle = itemServiceInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout width and height attributes are not applied until the root
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root is returned. Attaching happens afterwards through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_service_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceInfoBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // The search order is desc, icon, title, and id always tracks the current one. For example, if
    // only the title is missing, the first two lookups succeed and the message names
    // item_service_info_title.
    missingId: {
      id = R.id.item_service_info_desc;
      TextView itemServiceInfoDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceInfoDesc == null) {
        break missingId;
      }

      id = R.id.item_service_info_icon;
      ImageView itemServiceInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceInfoIcon == null) {
        break missingId;
      }

      id = R.id.item_service_info_title;
      TextView itemServiceInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceInfoTitle == null) {
        break missingId;
      }

      // The root is cast after all children are found; a non-RelativeLayout root throws
      // ClassCastException here instead.
      return new ItemServiceInfoBinding((RelativeLayout) rootView, itemServiceInfoDesc,
          itemServiceInfoIcon, itemServiceInfoTitle);
    }
    // Only a break reaches this line, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
