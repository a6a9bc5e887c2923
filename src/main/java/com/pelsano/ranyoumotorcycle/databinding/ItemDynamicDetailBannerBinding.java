/*
 * Holds the two views of the item_dynamic_detail_banner layout, an image and a number text, under
 * a FrameLayout root. inflate builds the tree and passes it to bind. bind looks up the image, then
 * the number, and builds the object only if both exist. Otherwise it throws a NullPointerException
 * with the missing id's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemDynamicDetailBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemDynamicDetailBannerImage;

  @NonNull
  public final TextView itemDynamicDetailBannerNumber;

  private ItemDynamicDetailBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemDynamicDetailBannerImage,
      @NonNull TextView itemDynamicDetailBannerNumber) {
    this.rootView = rootView;
    this.itemDynamicDetailBannerImage = itemDynamicDetailBannerImage;
    this.itemDynamicDetailBannerNumber = itemDynamicDetailBannerNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicDetailBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root lacks parent layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicDetailBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because attach is false. The explicit addView below
    // attaches the root, and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dynamic_detail_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicDetailBannerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_dynamic_detail_banner_image;
      ImageView itemDynamicDetailBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicDetailBannerImage == null) {
        break missingId;
      }

      id = R.id.item_dynamic_detail_banner_number;
      TextView itemDynamicDetailBannerNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicDetailBannerNumber == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws a ClassCastException
      // after both lookups succeed.
      return new ItemDynamicDetailBannerBinding((FrameLayout) rootView, itemDynamicDetailBannerImage,
          itemDynamicDetailBannerNumber);
    }
    // id is the lookup that broke out. The image is checked first, so if both views are absent the
    // message names item_dynamic_detail_banner_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
