/*
 * Binds the head_market_channel layout, a RelativeLayout root holding a Banner, a
 * DrawableIndicator and four views with circle ids: an image, a title, a content TextView and a
 * RelativeLayout. The path is always the same: inflate the layout unattached, optionally add it to
 * a parent, then let bind resolve six ids in a fixed order. bind either returns a binding whose
 * fields are all non-null or throws NullPointerException for the first id it cannot find. The
 * banner and the indicator are only located here; this class does not connect them or give them
 * data.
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
import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;

public final class HeadMarketChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final TextView circleContent;

  @NonNull
  public final ImageView circleImage;

  /**
   * A RelativeLayout found by id below the root, separate from rootView itself.
   */
  @NonNull
  public final RelativeLayout circleRl;

  @NonNull
  public final TextView circleTitle;

  @NonNull
  public final DrawableIndicator indicator;

  private HeadMarketChannelBinding(@NonNull RelativeLayout rootView, @NonNull Banner banner,
      @NonNull TextView circleContent, @NonNull ImageView circleImage,
      @NonNull RelativeLayout circleRl, @NonNull TextView circleTitle,
      @NonNull DrawableIndicator indicator) {
    this.rootView = rootView;
    this.banner = banner;
    this.circleContent = circleContent;
    this.circleImage = circleImage;
    this.circleRl = circleRl;
    this.circleTitle = circleTitle;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadMarketChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so no LayoutParams come from the root's XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadMarketChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root. If attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.head_market_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadMarketChannelBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The lookup order is banner, circle_content, circle_image, circle_rl, circle_title,
    // indicator. For example, with both circle_image and indicator absent, the break happens at
    // circle_image, so that is the id reported.
    missingId: {
      id = R.id.banner;
      // Assigning to Banner casts the found view, so a view with this id of another class throws
      // ClassCastException.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.circle_content;
      TextView circleContent = ViewBindings.findChildViewById(rootView, id);
      if (circleContent == null) {
        break missingId;
      }

      id = R.id.circle_image;
      ImageView circleImage = ViewBindings.findChildViewById(rootView, id);
      if (circleImage == null) {
        break missingId;
      }

      id = R.id.circle_rl;
      RelativeLayout circleRl = ViewBindings.findChildViewById(rootView, id);
      if (circleRl == null) {
        break missingId;
      }

      id = R.id.circle_title;
      TextView circleTitle = ViewBindings.findChildViewById(rootView, id);
      if (circleTitle == null) {
        break missingId;
      }

      id = R.id.indicator;
      DrawableIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new HeadMarketChannelBinding((RelativeLayout) rootView, banner, circleContent,
          circleImage, circleRl, circleTitle, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
