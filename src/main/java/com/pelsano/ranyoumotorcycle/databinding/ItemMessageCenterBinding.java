/*
 * Binds the item_message_center layout, whose root is a CustomRelativeLayout holding four
 * TextViews and an ImageView. inflate creates the hierarchy from the layout resource and passes
 * its root to bind. bind resolves content, count, icon, time and type in that order and stops at
 * the first missing one. Only a complete set reaches the private constructor, so every field is
 * non-null once a binding exists.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemMessageCenterBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final TextView itemMsgCenterContent;

  @NonNull
  public final TextView itemMsgCenterCount;

  @NonNull
  public final ImageView itemMsgCenterIcon;

  @NonNull
  public final TextView itemMsgCenterTime;

  @NonNull
  public final TextView itemMsgCenterType;

  private ItemMessageCenterBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull TextView itemMsgCenterContent, @NonNull TextView itemMsgCenterCount,
      @NonNull ImageView itemMsgCenterIcon, @NonNull TextView itemMsgCenterTime,
      @NonNull TextView itemMsgCenterType) {
    this.rootView = rootView;
    this.itemMsgCenterContent = itemMsgCenterContent;
    this.itemMsgCenterCount = itemMsgCenterCount;
    this.itemMsgCenterIcon = itemMsgCenterIcon;
    this.itemMsgCenterTime = itemMsgCenterTime;
    this.itemMsgCenterType = itemMsgCenterType;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The new root is added by hand below, so bind
    // receives it and not the parent.
    View root = inflater.inflate(R.layout.item_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCenterBinding bind(@NonNull View rootView) {
    int id;
    // If content and count are found but icon is absent, the block breaks with id equal to
    // item_msg_center_icon. Time and type are skipped, and the exception names the icon id.
    missingId: {
      id = R.id.item_msg_center_content;
      TextView itemMsgCenterContent = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgCenterContent == null) {
        break missingId;
      }

      id = R.id.item_msg_center_count;
      TextView itemMsgCenterCount = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgCenterCount == null) {
        break missingId;
      }

      id = R.id.item_msg_center_icon;
      ImageView itemMsgCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgCenterIcon == null) {
        break missingId;
      }

      id = R.id.item_msg_center_time;
      TextView itemMsgCenterTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgCenterTime == null) {
        break missingId;
      }

      id = R.id.item_msg_center_type;
      TextView itemMsgCenterType = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgCenterType == null) {
        break missingId;
      }

      // The root is cast to CustomRelativeLayout. A layout with another root type fails here with
      // a ClassCastException, even after all five lookups succeeded.
      return new ItemMessageCenterBinding((CustomRelativeLayout) rootView, itemMsgCenterContent,
          itemMsgCenterCount, itemMsgCenterIcon, itemMsgCenterTime, itemMsgCenterType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
