/*
 * Binds the item_friend_bill_banner layout, a FrameLayout root with one required image: inflate
 * builds the tree and bind finds the image and wraps both views in an immutable holder.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemFriendBillBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemFriendBillBannerImage;

  private ItemFriendBillBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemFriendBillBannerImage) {
    this.rootView = rootView;
    this.itemFriendBillBannerImage = itemFriendBillBannerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBillBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root carries no parent layout params until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBillBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the returned view is the banner root; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_friend_bill_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBillBannerBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    int id;
    missingId: {
      id = R.id.item_friend_bill_banner_image;
      ImageView itemFriendBillBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemFriendBillBannerImage == null) {
        break missingId;
      }

      // The FrameLayout cast happens only once the image is found, so a root of another type
      // throws ClassCastException here rather than earlier.
      return new ItemFriendBillBannerBinding((FrameLayout) rootView, itemFriendBillBannerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
