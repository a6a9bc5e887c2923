/*
 * Holds typed references to the video detail layout: four ImageViews, a RelativeLayout and a
 * ViewPager2 below a LinearLayout root. inflate builds the activity_video_detail tree and passes
 * it to bind, which checks each id in turn. On success bind returns a holder whose fields are all
 * non-null; on failure it throws, naming the first id that is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityVideoDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; filled from the view bind receives, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acMaterialVideoDetailClose;

  @NonNull
  public final ImageView acMaterialVideoDetailMore;

  @NonNull
  public final ImageView acMaterialVideoDetailReturn;

  @NonNull
  public final RelativeLayout acMaterialVideoDetailTipRl;

  @NonNull
  public final ImageView acMaterialVideoDetailTipRlImage;

  @NonNull
  public final ViewPager2 acMaterialVideoDetailVp;

  /**
   * Private; only bind calls it, after all six lookups succeed.
   */
  private ActivityVideoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acMaterialVideoDetailClose, @NonNull ImageView acMaterialVideoDetailMore,
      @NonNull ImageView acMaterialVideoDetailReturn,
      @NonNull RelativeLayout acMaterialVideoDetailTipRl,
      @NonNull ImageView acMaterialVideoDetailTipRlImage,
      @NonNull ViewPager2 acMaterialVideoDetailVp) {
    this.rootView = rootView;
    this.acMaterialVideoDetailClose = acMaterialVideoDetailClose;
    this.acMaterialVideoDetailMore = acMaterialVideoDetailMore;
    this.acMaterialVideoDetailReturn = acMaterialVideoDetailReturn;
    this.acMaterialVideoDetailTipRl = acMaterialVideoDetailTipRl;
    this.acMaterialVideoDetailTipRlImage = acMaterialVideoDetailTipRlImage;
    this.acMaterialVideoDetailVp = acMaterialVideoDetailVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the root has no container layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than parent; attachment
    // is done by hand below if asked for.
    View root = inflater.inflate(R.layout.activity_video_detail, parent, false);
    // With attachToParent true, a null parent fails at addView, so pass true only with a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, not only one made by inflate, as long as its root is
   * a LinearLayout.
   */
  @NonNull
  public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in `id`.
    int id;
    // The order of checks decides the error text: if ac_material_video_detail_tip_rl and
    // ac_material_video_detail_vp are both absent, tip_rl is checked first and is the id reported.
    missingId: {
      id = R.id.ac_material_video_detail_close;
      ImageView acMaterialVideoDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailClose == null) {
        break missingId;
      }

      id = R.id.ac_material_video_detail_more;
      ImageView acMaterialVideoDetailMore = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailMore == null) {
        break missingId;
      }

      id = R.id.ac_material_video_detail_return;
      ImageView acMaterialVideoDetailReturn = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailReturn == null) {
        break missingId;
      }

      id = R.id.ac_material_video_detail_tip_rl;
      RelativeLayout acMaterialVideoDetailTipRl = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailTipRl == null) {
        break missingId;
      }

      id = R.id.ac_material_video_detail_tip_rl_image;
      ImageView acMaterialVideoDetailTipRlImage = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailTipRlImage == null) {
        break missingId;
      }

      id = R.id.ac_material_video_detail_vp;
      // The local's declared type fixes the expected class; a view with this id that is not a
      // ViewPager2 throws ClassCastException here rather than the missing-view error.
      ViewPager2 acMaterialVideoDetailVp = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialVideoDetailVp == null) {
        break missingId;
      }

      // Reached only when every one of the six lookups found its view.
      return new ActivityVideoDetailBinding((LinearLayout) rootView, acMaterialVideoDetailClose,
          acMaterialVideoDetailMore, acMaterialVideoDetailReturn, acMaterialVideoDetailTipRl,
          acMaterialVideoDetailTipRlImage, acMaterialVideoDetailVp);
    }
    // Resource name of the first missing id, for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required view; nothing is returned in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
