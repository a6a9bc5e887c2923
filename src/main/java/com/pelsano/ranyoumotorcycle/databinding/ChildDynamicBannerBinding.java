/*
 * Binds the child_dynamic_banner layout, holding its Banner and CircleIndicator views along with
 * the LinearLayout root. bind looks up the banner first and the indicator second and stops at the
 * first one that is absent, throwing a NullPointerException with that view's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public final class ChildDynamicBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner childDynamicDetailBanner;

  @NonNull
  public final CircleIndicator childDynamicDetailIndicator;

  private ChildDynamicBannerBinding(@NonNull LinearLayout rootView,
      @NonNull Banner childDynamicDetailBanner,
      @NonNull CircleIndicator childDynamicDetailIndicator) {
    this.rootView = rootView;
    this.childDynamicDetailBanner = childDynamicDetailBanner;
    this.childDynamicDetailIndicator = childDynamicDetailIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildDynamicBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildDynamicBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; when attachToParent is true and parent is null,
    // addView on the next lines throws a NullPointerException.
    View root = inflater.inflate(R.layout.child_dynamic_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildDynamicBannerBinding bind(@NonNull View rootView) {
    // Set before each lookup; if both views are missing, the message names
    // child_dynamic_detail_banner, since the break happens before the indicator's id is assigned.
    int id;
    missingId: {
      id = R.id.child_dynamic_detail_banner;
      Banner childDynamicDetailBanner = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicDetailBanner == null) {
        break missingId;
      }

      id = R.id.child_dynamic_detail_indicator;
      CircleIndicator childDynamicDetailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicDetailIndicator == null) {
        break missingId;
      }

      // Both views are known to be non-null here; the root cast to LinearLayout throws a
      // ClassCastException if the layout's top view has another type.
      return new ChildDynamicBannerBinding((LinearLayout) rootView, childDynamicDetailBanner,
          childDynamicDetailIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
