package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the views of fragment_choose_coupon: the root is the load-more layout
 * (fg_choose_coupon_refresh) around the coupon list (fg_choose_coupon_recycler).
 */
public final class FragmentChooseCouponBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgChooseCouponRecycler;

  @NonNull
  public final SmartRefreshLayout fgChooseCouponRefresh;

  private FragmentChooseCouponBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgChooseCouponRecycler,
      @NonNull SmartRefreshLayout fgChooseCouponRefresh) {
    this.rootView = rootView;
    this.fgChooseCouponRecycler = fgChooseCouponRecycler;
    this.fgChooseCouponRefresh = fgChooseCouponRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not the parent, is returned; it is
    // attached by hand below.
    View root = inflater.inflate(R.layout.fragment_choose_coupon, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseCouponBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that finds nothing breaks out of this block to the exception below, which names
    // that id.
    missingId: {
      id = R.id.fg_choose_coupon_recycler;
      RecyclerView fgChooseCouponRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgChooseCouponRecycler == null) {
        break missingId;
      }

      // The root itself is the refresh layout.
      SmartRefreshLayout fgChooseCouponRefresh = (SmartRefreshLayout) rootView;

      // Throws ClassCastException if the layout's root is not a SmartRefreshLayout.
      return new FragmentChooseCouponBinding((SmartRefreshLayout) rootView, fgChooseCouponRecycler,
          fgChooseCouponRefresh);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
