/*
 * Inflates or wraps the item_market_banner layout, binding its FrameLayout root and one ImageView
 * child. Both inflate overloads route through bind, which looks up the image by ID and either
 * returns a binding holding both views or throws NullPointerException naming the ID.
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

/** ViewBinding类，用于绑定item_market_banner.xml */
@SuppressWarnings("unused")
public final class ItemMarketBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemMarketBannerImage;

  private ItemMarketBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemMarketBannerImage) {
    this.rootView = rootView;
    this.itemMarketBannerImage = itemMarketBannerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarketBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added only when attachToParent is true, so with
    // attachToParent false the caller decides when to attach it. A true flag requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_market_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_market_banner_image;
      ImageView itemMarketBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketBannerImage == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the child is found, so a missing child is reported
      // before a wrong root type would be.
      return new ItemMarketBannerBinding((FrameLayout) rootView, itemMarketBannerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
