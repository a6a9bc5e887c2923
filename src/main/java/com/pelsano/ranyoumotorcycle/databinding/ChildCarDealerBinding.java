/*
 * Wraps one inflated child_car_dealer layout and gives typed, final references to its views, so
 * callers don't look them up by id again. Either inflate method builds the view tree and hands it
 * to bind, which checks every required id in turn and calls the private constructor only when all
 * are found. bind can also be called directly on a tree inflated elsewhere. The root itself serves
 * as the fg_car_main_dealer_ll view, so fgCarMainDealerLl and getRoot return the same object. A
 * missing id stops binding with a NullPointerException naming that id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ChildCarDealerBinding implements ViewBinding {
  /**
   * The outermost view of the layout; bind casts whatever view it gets to LinearLayout, so a root
   * of another type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fgCarMainDealerAddressLl;

  @NonNull
  public final TextView fgCarMainDealerAll;

  @NonNull
  public final RoundedImageView fgCarMainDealerIcon;

  /**
   * Not looked up among the children: bind assigns the root view here, so this is the same object
   * as rootView.
   */
  @NonNull
  public final LinearLayout fgCarMainDealerLl;

  @NonNull
  public final TextView fgCarMainDealerNearAddress;

  @NonNull
  public final TextView fgCarMainDealerNearName;

  @NonNull
  public final TextView fgCarMainDealerNearNavigation;

  @NonNull
  public final TextView fgCarMainDealerNearPhone;

  @NonNull
  public final TextView fgCarMainDealerSubscribe;

  @NonNull
  public final CustomLinearLayout fgCarMainDealerSubscribeLl;

  private ChildCarDealerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fgCarMainDealerAddressLl, @NonNull TextView fgCarMainDealerAll,
      @NonNull RoundedImageView fgCarMainDealerIcon, @NonNull LinearLayout fgCarMainDealerLl,
      @NonNull TextView fgCarMainDealerNearAddress, @NonNull TextView fgCarMainDealerNearName,
      @NonNull TextView fgCarMainDealerNearNavigation, @NonNull TextView fgCarMainDealerNearPhone,
      @NonNull TextView fgCarMainDealerSubscribe,
      @NonNull CustomLinearLayout fgCarMainDealerSubscribeLl) {
    this.rootView = rootView;
    this.fgCarMainDealerAddressLl = fgCarMainDealerAddressLl;
    this.fgCarMainDealerAll = fgCarMainDealerAll;
    this.fgCarMainDealerIcon = fgCarMainDealerIcon;
    this.fgCarMainDealerLl = fgCarMainDealerLl;
    this.fgCarMainDealerNearAddress = fgCarMainDealerNearAddress;
    this.fgCarMainDealerNearName = fgCarMainDealerNearName;
    this.fgCarMainDealerNearNavigation = fgCarMainDealerNearNavigation;
    this.fgCarMainDealerNearPhone = fgCarMainDealerNearPhone;
    this.fgCarMainDealerSubscribe = fgCarMainDealerSubscribe;
    this.fgCarMainDealerSubscribeLl = fgCarMainDealerSubscribeLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildCarDealerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildCarDealerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. Passing the parent still lets the inflater build layout
    // params for it, and attaching is done separately below so that root is the layout's own top
    // view, not the parent, when bind runs.
    View root = inflater.inflate(R.layout.child_car_dealer, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildCarDealerBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, set before each lookup so that after a break it
    // names the first view not found.
    int id;
    // A break from this labeled block skips the return and falls through to the throw below; the
    // block is left normally only by returning a complete binding.
    missingId: {
      id = R.id.fg_car_main_dealer_address_ll;
      LinearLayout fgCarMainDealerAddressLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerAddressLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_all;
      TextView fgCarMainDealerAll = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerAll == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_icon;
      RoundedImageView fgCarMainDealerIcon = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerIcon == null) {
        break missingId;
      }

      LinearLayout fgCarMainDealerLl = (LinearLayout) rootView;

      id = R.id.fg_car_main_dealer_near_address;
      TextView fgCarMainDealerNearAddress = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerNearAddress == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_near_name;
      TextView fgCarMainDealerNearName = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerNearName == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_near_navigation;
      TextView fgCarMainDealerNearNavigation = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerNearNavigation == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_near_phone;
      TextView fgCarMainDealerNearPhone = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerNearPhone == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_subscribe;
      TextView fgCarMainDealerSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerSubscribe == null) {
        break missingId;
      }

      id = R.id.fg_car_main_dealer_subscribe_ll;
      CustomLinearLayout fgCarMainDealerSubscribeLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainDealerSubscribeLl == null) {
        break missingId;
      }

      return new ChildCarDealerBinding((LinearLayout) rootView, fgCarMainDealerAddressLl,
          fgCarMainDealerAll, fgCarMainDealerIcon, fgCarMainDealerLl, fgCarMainDealerNearAddress,
          fgCarMainDealerNearName, fgCarMainDealerNearNavigation, fgCarMainDealerNearPhone,
          fgCarMainDealerSubscribe, fgCarMainDealerSubscribeLl);
    }
    // Example: if fg_car_main_dealer_icon is absent from the tree, id still holds its value here,
    // since the later ids were never assigned, and getResourceName turns it into the full name
    // that the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
