/*
 * Binds a banner item: a FrameLayout root holding one ImageView with id
 * item_community_banner_image. inflate builds the view from the layout and hands it to bind, which
 * finds the image, checks it is present and returns a holder. getRoot returns the FrameLayout.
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

public final class ItemCommunityBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemCommunityBannerImage;

  private ItemCommunityBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemCommunityBannerImage) {
    this.rootView = rootView;
    this.itemCommunityBannerImage = itemCommunityBannerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but never attached by the inflater; the flag is
    // carried out through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_community_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunityBannerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.item_community_banner_image;
      // A view at this id whose type is not ImageView fails with ClassCastException at this
      // assignment, not at the null check.
      ImageView itemCommunityBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemCommunityBannerImage == null) {
        break missingId;
      }

      return new ItemCommunityBannerBinding((FrameLayout) rootView, itemCommunityBannerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
