/*
 * Gives typed access to the icon and title views of the item_service_motor_item layout, which has
 * a LinearLayout root. inflate creates the tree and hands the root to bind. bind checks the icon
 * first and then the title, and returns an instance only when both exist. Otherwise it throws,
 * naming the first one missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Both public fields are final and set once in bind, so a returned instance never holds a null
 * view.
 */
public final class ItemServiceMotorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemServiceMotorItemIcon;

  @NonNull
  public final TextView itemServiceMotorItemTitle;

  private ItemServiceMotorItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemServiceMotorItemIcon,
      @NonNull TextView itemServiceMotorItemTitle) {
    this.rootView = rootView;
    this.itemServiceMotorItemIcon = itemServiceMotorItemIcon;
    this.itemServiceMotorItemTitle = itemServiceMotorItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceMotorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout width and height attributes are not resolved until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceMotorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the method returns this layout's root, not the parent. A true
    // attachToParent requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_service_motor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceMotorItemBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // id is set before each lookup so a break leaves the failing one. For example, with the icon
    // present but no title, id ends as item_service_motor_item_title.
    missingId: {
      id = R.id.item_service_motor_item_icon;
      ImageView itemServiceMotorItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceMotorItemIcon == null) {
        break missingId;
      }

      id = R.id.item_service_motor_item_title;
      TextView itemServiceMotorItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceMotorItemTitle == null) {
        break missingId;
      }

      // The root is cast only after both children are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ItemServiceMotorItemBinding((LinearLayout) rootView, itemServiceMotorItemIcon,
          itemServiceMotorItemTitle);
    }
    // Reached only through a break; the resource name replaces the bare integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
