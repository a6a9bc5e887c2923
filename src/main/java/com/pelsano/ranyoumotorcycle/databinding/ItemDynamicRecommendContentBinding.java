/*
 * Binds the item_dynamic_recommend_content layout, whose CustomRelativeLayout root holds a title
 * text. inflate builds the tree and passes the root to bind. bind takes the Rl field directly from
 * the root, then looks up the title by id. The title is the only child that can be missing, so any
 * NullPointerException from bind names its id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemDynamicRecommendContentBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  /**
   * This is the same object as rootView. bind sets it by casting the root, with no id lookup.
   */
  @NonNull
  public final CustomRelativeLayout itemDynamicRecommendContentRl;

  @NonNull
  public final TextView itemDynamicRecommendContentTitle;

  private ItemDynamicRecommendContentBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomRelativeLayout itemDynamicRecommendContentRl,
      @NonNull TextView itemDynamicRecommendContentTitle) {
    this.rootView = rootView;
    this.itemDynamicRecommendContentRl = itemDynamicRecommendContentRl;
    this.itemDynamicRecommendContentTitle = itemDynamicRecommendContentTitle;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicRecommendContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicRecommendContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the parent gives layout params only. The addView below does the
    // attaching, and throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_dynamic_recommend_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicRecommendContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      // The cast comes before any id is assigned. A root that is not a CustomRelativeLayout throws
      // a ClassCastException here, not the missing-view exception.
      CustomRelativeLayout itemDynamicRecommendContentRl = (CustomRelativeLayout) rootView;

      id = R.id.item_dynamic_recommend_content_title;
      TextView itemDynamicRecommendContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicRecommendContentTitle == null) {
        break missingId;
      }

      return new ItemDynamicRecommendContentBinding((CustomRelativeLayout) rootView,
          itemDynamicRecommendContentRl, itemDynamicRecommendContentTitle);
    }
    // The only break follows the title lookup, so this always reports
    // item_dynamic_recommend_content_title's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
