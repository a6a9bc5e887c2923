/*
 * Inflates or wraps the item_ishow_banner layout, giving typed access to a RelativeLayout root
 * holding two ImageViews and a LottieAnimationView. Inflation and binding share one path: the
 * inflate overloads build the tree and hand it to bind, which checks image, lottie and play in
 * that order and throws on the first one missing. The root is taken by cast, so the layout's
 * top-level element must be a RelativeLayout or bind fails with ClassCastException.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.ranyoumotorcycle.R;

/** ViewBinding类，用于绑定item_ishow_banner.xml */
@SuppressWarnings("unused")
public final class ItemIshowBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemIshowBannerImage;

  @NonNull
  public final LottieAnimationView itemIshowBannerLottie;

  @NonNull
  public final ImageView itemIshowBannerPlay;

  private ItemIshowBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemIshowBannerImage,
      @NonNull LottieAnimationView itemIshowBannerLottie,
      @NonNull ImageView itemIshowBannerPlay) {
    this.rootView = rootView;
    this.itemIshowBannerImage = itemIshowBannerImage;
    this.itemIshowBannerLottie = itemIshowBannerLottie;
    this.itemIshowBannerPlay = itemIshowBannerPlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIshowBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIshowBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ishow_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIshowBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_ishow_banner_image;
      ImageView itemIshowBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemIshowBannerImage == null) {
        break missingId;
      }

      id = R.id.item_ishow_banner_lottie;
      // findChildViewById returns the view cast to the local's declared class, so the element
      // under item_ishow_banner_lottie must really be a LottieAnimationView. A different widget
      // under that ID fails with a cast error rather than the missing-view message.
      LottieAnimationView itemIshowBannerLottie = ViewBindings.findChildViewById(rootView, id);
      if (itemIshowBannerLottie == null) {
        break missingId;
      }

      id = R.id.item_ishow_banner_play;
      ImageView itemIshowBannerPlay = ViewBindings.findChildViewById(rootView, id);
      if (itemIshowBannerPlay == null) {
        break missingId;
      }

      return new ItemIshowBannerBinding((RelativeLayout) rootView, itemIshowBannerImage,
          itemIshowBannerLottie, itemIshowBannerPlay);
    }
    // getResourceName turns the failing numeric ID back into its package:type/entry name so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
