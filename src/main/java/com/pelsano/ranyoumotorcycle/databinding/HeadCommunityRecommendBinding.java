/*
 * Binds the head_community_recommend layout: a LinearLayout root holding a Banner, a
 * DrawableIndicator from the same banner library, the RelativeLayout that contains them, and a
 * further LinearLayout. Both inflate overloads create the tree and pass its root to bind. bind
 * finds the four children by id in a fixed order and hands them to the private constructor. The
 * first missing id stops the process with an exception naming it.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;

public final class HeadCommunityRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the banner view only. This binding does not connect the indicator field to it, so any
   * link between the two must be made by the caller.
   */
  @NonNull
  public final Banner headCommunityRecommendBanner;

  @NonNull
  public final RelativeLayout headCommunityRecommendBannerRl;

  /**
   * Must be a DrawableIndicator in the layout, or the lookup in bind throws ClassCastException
   * instead of reporting a missing id.
   */
  @NonNull
  public final DrawableIndicator headCommunityRecommendIndicator;

  @NonNull
  public final LinearLayout headCommunityRecommendKing;

  /**
   * Private, so instances come only from bind, after all four views were found.
   */
  private HeadCommunityRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull Banner headCommunityRecommendBanner,
      @NonNull RelativeLayout headCommunityRecommendBannerRl,
      @NonNull DrawableIndicator headCommunityRecommendIndicator,
      @NonNull LinearLayout headCommunityRecommendKing) {
    this.rootView = rootView;
    this.headCommunityRecommendBanner = headCommunityRecommendBanner;
    this.headCommunityRecommendBannerRl = headCommunityRecommendBannerRl;
    this.headCommunityRecommendIndicator = headCommunityRecommendIndicator;
    this.headCommunityRecommendKing = headCommunityRecommendKing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCommunityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadCommunityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root, then added by hand when
    // requested. This requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.head_community_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadCommunityRecommendBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Worked case: if head_community_recommend_indicator is absent, the banner and banner_rl
    // lookups succeed, id is left at the indicator's id, and the break reports it.
    // head_community_recommend_king is not checked at all.
    missingId: {
      id = R.id.head_community_recommend_banner;
      Banner headCommunityRecommendBanner = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityRecommendBanner == null) {
        break missingId;
      }

      id = R.id.head_community_recommend_banner_rl;
      RelativeLayout headCommunityRecommendBannerRl = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityRecommendBannerRl == null) {
        break missingId;
      }

      id = R.id.head_community_recommend_indicator;
      DrawableIndicator headCommunityRecommendIndicator = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityRecommendIndicator == null) {
        break missingId;
      }

      id = R.id.head_community_recommend_king;
      LinearLayout headCommunityRecommendKing = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityRecommendKing == null) {
        break missingId;
      }

      // The root cast runs after all lookups succeed, so a top view that is not a LinearLayout
      // throws ClassCastException here.
      return new HeadCommunityRecommendBinding((LinearLayout) rootView,
          headCommunityRecommendBanner, headCommunityRecommendBannerRl,
          headCommunityRecommendIndicator, headCommunityRecommendKing);
    }
    // Converts the id to its package:id/name form for the message. The exception leaves the caller
    // with no binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
