/*
 * Binds the choose coupon layout: a MagicIndicator tab strip, a TitleView and a ViewPager2 under a
 * LinearLayout root. Inflating goes through bind, which looks up the three ids in order. bind
 * returns the binding only when all three were found, and otherwise throws a NullPointerException
 * naming the missing id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityChooseCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator acChooseCouponTab;

  @NonNull
  public final TitleView acChooseCouponTitle;

  @NonNull
  public final ViewPager2 acChooseCouponViewPager;

  private ActivityChooseCouponBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator acChooseCouponTab, @NonNull TitleView acChooseCouponTitle,
      @NonNull ViewPager2 acChooseCouponViewPager) {
    this.rootView = rootView;
    this.acChooseCouponTab = acChooseCouponTab;
    this.acChooseCouponTitle = acChooseCouponTitle;
    this.acChooseCouponViewPager = acChooseCouponViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience for callers with no container; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_choose_coupon, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseCouponBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_choose_coupon_tab;
      MagicIndicator acChooseCouponTab = ViewBindings.findChildViewById(rootView, id);
      if (acChooseCouponTab == null) {
        break missingId;
      }

      id = R.id.ac_choose_coupon_title;
      TitleView acChooseCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (acChooseCouponTitle == null) {
        break missingId;
      }

      // The mixed case in viewPager is part of the resource name and must match the layout
      // exactly.
      id = R.id.ac_choose_coupon_viewPager;
      ViewPager2 acChooseCouponViewPager = ViewBindings.findChildViewById(rootView, id);
      if (acChooseCouponViewPager == null) {
        break missingId;
      }

      // The fields receive the views in the order tab, title, pager, matching the constructor's
      // parameters.
      return new ActivityChooseCouponBinding((LinearLayout) rootView, acChooseCouponTab,
          acChooseCouponTitle, acChooseCouponViewPager);
    }
    // Converts the failing numeric id to a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
