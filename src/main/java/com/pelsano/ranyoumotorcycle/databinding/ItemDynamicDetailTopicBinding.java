/*
 * Binds the item_dynamic_detail_topic layout, an icon image and a title text under a LinearLayout
 * root, to two public fields. inflate builds the view tree and hands the root to bind. bind finds
 * the icon, then the title, by the ids item_dynamic_topic_icon and item_dynamic_topic_title. If
 * either is absent it throws a NullPointerException naming it, so a returned binding always has
 * both fields set.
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

public final class ItemDynamicDetailTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemDynamicTopicIcon;

  @NonNull
  public final TextView itemDynamicTopicTitle;

  private ItemDynamicDetailTopicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemDynamicTopicIcon, @NonNull TextView itemDynamicTopicTitle) {
    this.rootView = rootView;
    this.itemDynamicTopicIcon = itemDynamicTopicIcon;
    this.itemDynamicTopicTitle = itemDynamicTopicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicDetailTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicDetailTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the parent only provides layout params. The following addView attaches
    // the root, and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dynamic_detail_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicDetailTopicBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_dynamic_topic_icon;
      ImageView itemDynamicTopicIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicTopicIcon == null) {
        break missingId;
      }

      id = R.id.item_dynamic_topic_title;
      TextView itemDynamicTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicTopicTitle == null) {
        break missingId;
      }

      // Both lookups have passed here. A root that is not a LinearLayout throws a
      // ClassCastException at this cast.
      return new ItemDynamicDetailTopicBinding((LinearLayout) rootView, itemDynamicTopicIcon,
          itemDynamicTopicTitle);
    }
    // id holds the lookup that broke out. The icon is looked up first, so with both views missing,
    // only the icon's name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
