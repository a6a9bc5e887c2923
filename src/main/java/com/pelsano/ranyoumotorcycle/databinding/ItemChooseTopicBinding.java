/*
 * Gives typed access to the five child views of the topic choice item under a RelativeLayout root.
 * Callers inflate the item_choose_topic layout, which may attach the tree to a parent and then
 * calls bind, or call bind on an existing view. bind finds each child by ID in order and either
 * builds the binding or throws a NullPointerException naming the first missing ID.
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

public final class ItemChooseTopicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemChooseTopicDesc;

  @NonNull
  public final TextView itemChooseTopicHot;

  @NonNull
  public final ImageView itemChooseTopicHotImage;

  @NonNull
  public final ImageView itemChooseTopicIcon;

  @NonNull
  public final TextView itemChooseTopicTitle;

  /**
   * Private; bind is the only caller and passes views it has already confirmed are non-null.
   */
  private ItemChooseTopicBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemChooseTopicDesc, @NonNull TextView itemChooseTopicHot,
      @NonNull ImageView itemChooseTopicHotImage, @NonNull ImageView itemChooseTopicIcon,
      @NonNull TextView itemChooseTopicTitle) {
    this.rootView = rootView;
    this.itemChooseTopicDesc = itemChooseTopicDesc;
    this.itemChooseTopicHot = itemChooseTopicHot;
    this.itemChooseTopicHotImage = itemChooseTopicHotImage;
    this.itemChooseTopicIcon = itemChooseTopicIcon;
    this.itemChooseTopicTitle = itemChooseTopicTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item root is returned; a non-null parent still supplies its
    // layout params.
    View root = inflater.inflate(R.layout.item_choose_topic, parent, false);
    // attachToParent set to true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseTopicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the ID of the first view that was
    // not found.
    missingId: {
      id = R.id.item_choose_topic_desc;
      TextView itemChooseTopicDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseTopicDesc == null) {
        break missingId;
      }

      id = R.id.item_choose_topic_hot;
      TextView itemChooseTopicHot = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseTopicHot == null) {
        break missingId;
      }

      id = R.id.item_choose_topic_hot_image;
      ImageView itemChooseTopicHotImage = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseTopicHotImage == null) {
        break missingId;
      }

      id = R.id.item_choose_topic_icon;
      ImageView itemChooseTopicIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseTopicIcon == null) {
        break missingId;
      }

      id = R.id.item_choose_topic_title;
      TextView itemChooseTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseTopicTitle == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens only after all five children are found.
      return new ItemChooseTopicBinding((RelativeLayout) rootView, itemChooseTopicDesc,
          itemChooseTopicHot, itemChooseTopicHotImage, itemChooseTopicIcon, itemChooseTopicTitle);
    }
    // Example: if item_choose_topic_hot_image is absent, desc and hot are found, the third lookup
    // breaks, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
