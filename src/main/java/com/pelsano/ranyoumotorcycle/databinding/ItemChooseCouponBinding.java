/*
 * Gives typed access to the six child views of the choose-coupon item under a CustomLinearLayout
 * root. Callers either inflate the item_choose_coupon layout, which may attach the new tree to a
 * parent before calling bind, or pass an existing view to bind directly. bind looks up each child
 * by ID in a fixed order and builds the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemChooseCouponBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting the view it is given, so a view that is not a
   * CustomLinearLayout throws ClassCastException.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView itemChooseCouponBounds;

  @NonNull
  public final ImageView itemChooseCouponChoose;

  @NonNull
  public final TextView itemChooseCouponMoney;

  @NonNull
  public final TextView itemChooseCouponMoneyTag;

  @NonNull
  public final TextView itemChooseCouponTime;

  @NonNull
  public final TextView itemChooseCouponTitle;

  /**
   * Private; bind calls it only after every lookup has succeeded, so each public field holds a
   * non-null view.
   */
  private ItemChooseCouponBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView itemChooseCouponBounds, @NonNull ImageView itemChooseCouponChoose,
      @NonNull TextView itemChooseCouponMoney, @NonNull TextView itemChooseCouponMoneyTag,
      @NonNull TextView itemChooseCouponTime, @NonNull TextView itemChooseCouponTitle) {
    this.rootView = rootView;
    this.itemChooseCouponBounds = itemChooseCouponBounds;
    this.itemChooseCouponChoose = itemChooseCouponChoose;
    this.itemChooseCouponMoney = itemChooseCouponMoney;
    this.itemChooseCouponMoneyTag = itemChooseCouponMoneyTag;
    this.itemChooseCouponTime = itemChooseCouponTime;
    this.itemChooseCouponTitle = itemChooseCouponTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating against no parent, which leaves the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the item root itself because attachToRoot is false; parent, when given,
    // only shapes the root's layout params before the explicit addView.
    View root = inflater.inflate(R.layout.item_choose_coupon, parent, false);
    // Setting attachToParent requires a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseCouponBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the ID being searched.
    missingId: {
      id = R.id.item_choose_coupon_bounds;
      TextView itemChooseCouponBounds = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponBounds == null) {
        break missingId;
      }

      id = R.id.item_choose_coupon_choose;
      ImageView itemChooseCouponChoose = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponChoose == null) {
        break missingId;
      }

      id = R.id.item_choose_coupon_money;
      TextView itemChooseCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponMoney == null) {
        break missingId;
      }

      id = R.id.item_choose_coupon_money_tag;
      TextView itemChooseCouponMoneyTag = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponMoneyTag == null) {
        break missingId;
      }

      id = R.id.item_choose_coupon_time;
      TextView itemChooseCouponTime = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponTime == null) {
        break missingId;
      }

      id = R.id.item_choose_coupon_title;
      TextView itemChooseCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseCouponTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all six children are found, so a missing child is
      // reported before a wrong root type.
      return new ItemChooseCouponBinding((CustomLinearLayout) rootView, itemChooseCouponBounds,
          itemChooseCouponChoose, itemChooseCouponMoney, itemChooseCouponMoneyTag,
          itemChooseCouponTime, itemChooseCouponTitle);
    }
    // Example: if item_choose_coupon_money_tag is absent, the first three lookups succeed and the
    // exception message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
