/*
 * Binds the dialog_use_coupon layout, whose root is a CustomLinearLayout, to fields for a close
 * image, a bottom LinearLayout, a Button, a MagicIndicator and a ViewPager2. inflate creates the
 * tree, and bind resolves the five IDs in order, constructing the binding only when all are
 * present.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 使用优惠券
 */
public final class DialogUseCouponBinding implements ViewBinding {
  /**
   * Typed as CustomLinearLayout, so getRoot returns that class and bind casts the inflated root to
   * it.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final Button sure;

  @NonNull
  public final MagicIndicator tab;

  @NonNull
  public final ViewPager2 viewPager;

  private DialogUseCouponBinding(@NonNull CustomLinearLayout rootView, @NonNull ImageView icClose,
      @NonNull LinearLayout llBottom, @NonNull Button sure, @NonNull MagicIndicator tab,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.llBottom = llBottom;
    this.sure = sure;
    this.tab = tab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUseCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUseCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root; attaching, when
    // asked for, goes through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_use_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUseCouponBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs such as ic_close and sure are app-wide R constants that the integral dialog's binding
      // also looks up; the lookup still finds the right view because it searches only under this
      // rootView.
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.tab;
      MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // This is the last lookup; if it returns null, id is R.id.viewPager and the message reports
      // that resource name.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DialogUseCouponBinding((CustomLinearLayout) rootView, icClose, llBottom, sure, tab,
          viewPager);
    }
    // Reached only by a break; getResourceName yields the package:type/entry name of the failed ID
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
