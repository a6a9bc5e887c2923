/*
 * Wraps the confirm-order screen layout so callers get typed, non-null references to its views
 * instead of looking each one up themselves. Either inflate overload builds the view tree from
 * R.layout.activity_confirm_order, optionally adds it to a parent, and hands the root to bind.
 * bind walks a fixed list of view ids, stops at the first one it cannot find, and otherwise passes
 * every found view to the private constructor. The resulting object holds only final references,
 * so it reflects the tree as it was at bind time and shares no state with other instances.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityConfirmOrderBinding implements ViewBinding {
  /**
   * The view handed to bind, kept private and exposed only through getRoot. bind casts to this
   * type, so the layout's top element must be a LinearLayout or bind throws ClassCastException
   * before the constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it points at the view found
   * during bind and is never looked up again. If the tree is later rebuilt or a view replaced,
   * these references keep pointing at the old objects.
   */
  @NonNull
  public final ImageView acConfirmGoodsMotorArrow;

  @NonNull
  public final TextView acConfirmGoodsMotorHint;

  @NonNull
  public final ImageView acConfirmGoodsMotorIcon;

  @NonNull
  public final TextView acConfirmGoodsMotorName;

  @NonNull
  public final TextView acConfirmGoodsMotorNumber;

  @NonNull
  public final CustomRelativeLayout acConfirmGoodsMotorRl;

  @NonNull
  public final TextView acConfirmGoodsMotorTitle;

  @NonNull
  public final LinearLayout acConfirmOrderActivityLl;

  @NonNull
  public final TextView acConfirmOrderActivityPrice;

  @NonNull
  public final TextView acConfirmOrderActivityType;

  @NonNull
  public final TextView acConfirmOrderAddressCity;

  @NonNull
  public final TextView acConfirmOrderAddressDetail;

  @NonNull
  public final CustomLinearLayout acConfirmOrderAddressLl;

  @NonNull
  public final TextView acConfirmOrderAddressName;

  @NonNull
  public final LinearLayout acConfirmOrderCouponLl;

  @NonNull
  public final TextView acConfirmOrderCouponPrice;

  @NonNull
  public final TextView acConfirmOrderCouponType;

  @NonNull
  public final CustomLinearLayout acConfirmOrderDealerLl;

  @NonNull
  public final TextView acConfirmOrderDealerName;

  @NonNull
  public final TextView acConfirmOrderDealerTips;

  @NonNull
  public final LinearLayout acConfirmOrderGoodsCoverLl;

  @NonNull
  public final TextView acConfirmOrderGoodsNum;

  @NonNull
  public final TextView acConfirmOrderGoodsTotalPrice;

  @NonNull
  public final ImageView acConfirmOrderIntegralArrow;

  @NonNull
  public final LinearLayout acConfirmOrderIntegralLl;

  @NonNull
  public final TextView acConfirmOrderIntegralPrice;

  @NonNull
  public final ImageView acConfirmOrderIntegralQuestion;

  @NonNull
  public final TextView acConfirmOrderIntegralTotal;

  @NonNull
  public final EditText acConfirmOrderRemark;

  @NonNull
  public final CustomTextView acConfirmOrderSure;

  @NonNull
  public final TitleView acConfirmOrderTitle;

  @NonNull
  public final TextView acConfirmOrderTotalPrice;

  @NonNull
  public final TextView acConfirmOrderTotalPriceBottom;

  /**
   * This and acOrderPayZfbRadio are plain ImageViews, so whatever selected look they show is set
   * by callers; the binding keeps no selection state.
   */
  @NonNull
  public final ImageView acOrderPayWxRadio;

  @NonNull
  public final ImageView acOrderPayZfbRadio;

  /**
   * A ViewStub removes itself from its parent when it is inflated, so this field keeps pointing at
   * the detached stub afterward. bind must therefore run while the stub is still in the tree.
   */
  @NonNull
  public final ViewStub emptyConfirmGoodsLl;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llPayWx;

  @NonNull
  public final LinearLayout llPayZfb;

  @NonNull
  public final ScrollView scroll;

  /**
   * Private and called only from bind, which checks every view for null first. Many parameters
   * share a type, so the argument order in bind must match this list exactly: swapping two
   * TextView arguments would still compile and silently wire one field to the other's view.
   */
  private ActivityConfirmOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acConfirmGoodsMotorArrow, @NonNull TextView acConfirmGoodsMotorHint,
      @NonNull ImageView acConfirmGoodsMotorIcon, @NonNull TextView acConfirmGoodsMotorName,
      @NonNull TextView acConfirmGoodsMotorNumber,
      @NonNull CustomRelativeLayout acConfirmGoodsMotorRl,
      @NonNull TextView acConfirmGoodsMotorTitle, @NonNull LinearLayout acConfirmOrderActivityLl,
      @NonNull TextView acConfirmOrderActivityPrice, @NonNull TextView acConfirmOrderActivityType,
      @NonNull TextView acConfirmOrderAddressCity, @NonNull TextView acConfirmOrderAddressDetail,
      @NonNull CustomLinearLayout acConfirmOrderAddressLl,
      @NonNull TextView acConfirmOrderAddressName, @NonNull LinearLayout acConfirmOrderCouponLl,
      @NonNull TextView acConfirmOrderCouponPrice, @NonNull TextView acConfirmOrderCouponType,
      @NonNull CustomLinearLayout acConfirmOrderDealerLl,
      @NonNull TextView acConfirmOrderDealerName, @NonNull TextView acConfirmOrderDealerTips,
      @NonNull LinearLayout acConfirmOrderGoodsCoverLl, @NonNull TextView acConfirmOrderGoodsNum,
      @NonNull TextView acConfirmOrderGoodsTotalPrice,
      @NonNull ImageView acConfirmOrderIntegralArrow,
      @NonNull LinearLayout acConfirmOrderIntegralLl, @NonNull TextView acConfirmOrderIntegralPrice,
      @NonNull ImageView acConfirmOrderIntegralQuestion,
      @NonNull TextView acConfirmOrderIntegralTotal, @NonNull EditText acConfirmOrderRemark,
      @NonNull CustomTextView acConfirmOrderSure, @NonNull TitleView acConfirmOrderTitle,
      @NonNull TextView acConfirmOrderTotalPrice,
      @NonNull TextView acConfirmOrderTotalPriceBottom, @NonNull ImageView acOrderPayWxRadio,
      @NonNull ImageView acOrderPayZfbRadio, @NonNull ViewStub emptyConfirmGoodsLl,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llPayWx,
      @NonNull LinearLayout llPayZfb, @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.acConfirmGoodsMotorArrow = acConfirmGoodsMotorArrow;
    this.acConfirmGoodsMotorHint = acConfirmGoodsMotorHint;
    this.acConfirmGoodsMotorIcon = acConfirmGoodsMotorIcon;
    this.acConfirmGoodsMotorName = acConfirmGoodsMotorName;
    this.acConfirmGoodsMotorNumber = acConfirmGoodsMotorNumber;
    this.acConfirmGoodsMotorRl = acConfirmGoodsMotorRl;
    this.acConfirmGoodsMotorTitle = acConfirmGoodsMotorTitle;
    this.acConfirmOrderActivityLl = acConfirmOrderActivityLl;
    this.acConfirmOrderActivityPrice = acConfirmOrderActivityPrice;
    this.acConfirmOrderActivityType = acConfirmOrderActivityType;
    this.acConfirmOrderAddressCity = acConfirmOrderAddressCity;
    this.acConfirmOrderAddressDetail = acConfirmOrderAddressDetail;
    this.acConfirmOrderAddressLl = acConfirmOrderAddressLl;
    this.acConfirmOrderAddressName = acConfirmOrderAddressName;
    this.acConfirmOrderCouponLl = acConfirmOrderCouponLl;
    this.acConfirmOrderCouponPrice = acConfirmOrderCouponPrice;
    this.acConfirmOrderCouponType = acConfirmOrderCouponType;
    this.acConfirmOrderDealerLl = acConfirmOrderDealerLl;
    this.acConfirmOrderDealerName = acConfirmOrderDealerName;
    this.acConfirmOrderDealerTips = acConfirmOrderDealerTips;
    this.acConfirmOrderGoodsCoverLl = acConfirmOrderGoodsCoverLl;
    this.acConfirmOrderGoodsNum = acConfirmOrderGoodsNum;
    this.acConfirmOrderGoodsTotalPrice = acConfirmOrderGoodsTotalPrice;
    this.acConfirmOrderIntegralArrow = acConfirmOrderIntegralArrow;
    this.acConfirmOrderIntegralLl = acConfirmOrderIntegralLl;
    this.acConfirmOrderIntegralPrice = acConfirmOrderIntegralPrice;
    this.acConfirmOrderIntegralQuestion = acConfirmOrderIntegralQuestion;
    this.acConfirmOrderIntegralTotal = acConfirmOrderIntegralTotal;
    this.acConfirmOrderRemark = acConfirmOrderRemark;
    this.acConfirmOrderSure = acConfirmOrderSure;
    this.acConfirmOrderTitle = acConfirmOrderTitle;
    this.acConfirmOrderTotalPrice = acConfirmOrderTotalPrice;
    this.acConfirmOrderTotalPriceBottom = acConfirmOrderTotalPriceBottom;
    this.acOrderPayWxRadio = acOrderPayWxRadio;
    this.acOrderPayZfbRadio = acOrderPayZfbRadio;
    this.emptyConfirmGoodsLl = emptyConfirmGoodsLl;
    this.llBottomBar = llBottomBar;
    this.llPayWx = llPayWx;
    this.llPayZfb = llPayZfb;
    this.scroll = scroll;
  }

  /**
   * Returns the same root object bind received. After the one-argument inflate, this is a detached
   * tree that the caller still has to place, for example as an activity's content view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes on the root element are dropped. Use the three-argument form with a parent when
    // those attributes matter.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced directly below.
   */
  @NonNull
  public static ActivityConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater generate layout params from the root's layout_ attributes,
    // while false keeps it from attaching. Attaching is done with addView instead, so bind always
    // receives the layout's own root rather than the parent that an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.activity_confirm_order, parent, false);
    if (attachToParent) {
      // Throws NullPointerException here when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view that was already inflated from the matching layout. The checks run in the
   * fixed order below, so when several views are missing only the earliest one in that order is
   * reported; reordering them changes the message but not whether bind succeeds.
   */
  @NonNull
  public static ActivityConfirmOrderBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one aborts with its id.
    int id;
    // Each failed check breaks out of this labeled block, skipping the return and falling through
    // to the throw, with id still holding the id that just failed.
    missingId: {
      id = R.id.ac_confirm_goods_motor_arrow;
      // findChildViewById searches only below rootView, not rootView itself. Its result is cast to
      // the variable's type, so a view whose class differs from the declared type makes bind fail
      // with ClassCastException rather than the missing-view message.
      ImageView acConfirmGoodsMotorArrow = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorArrow == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_hint;
      TextView acConfirmGoodsMotorHint = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorHint == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_icon;
      ImageView acConfirmGoodsMotorIcon = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorIcon == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_name;
      TextView acConfirmGoodsMotorName = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorName == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_number;
      TextView acConfirmGoodsMotorNumber = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorNumber == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_rl;
      // The same type rule holds for library classes: the layout must use CustomRelativeLayout or
      // a subclass here for the assignment to succeed.
      CustomRelativeLayout acConfirmGoodsMotorRl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorRl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_goods_motor_title;
      TextView acConfirmGoodsMotorTitle = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmGoodsMotorTitle == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_activity_ll;
      LinearLayout acConfirmOrderActivityLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderActivityLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_activity_price;
      TextView acConfirmOrderActivityPrice = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderActivityPrice == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_activity_type;
      TextView acConfirmOrderActivityType = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderActivityType == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_address_city;
      TextView acConfirmOrderAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderAddressCity == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_address_detail;
      TextView acConfirmOrderAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderAddressDetail == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_address_ll;
      CustomLinearLayout acConfirmOrderAddressLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderAddressLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_address_name;
      TextView acConfirmOrderAddressName = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderAddressName == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_coupon_ll;
      LinearLayout acConfirmOrderCouponLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderCouponLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_coupon_price;
      TextView acConfirmOrderCouponPrice = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderCouponPrice == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_coupon_type;
      TextView acConfirmOrderCouponType = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderCouponType == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_dealer_ll;
      CustomLinearLayout acConfirmOrderDealerLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderDealerLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_dealer_name;
      TextView acConfirmOrderDealerName = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderDealerName == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_dealer_tips;
      TextView acConfirmOrderDealerTips = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderDealerTips == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_goods_cover_ll;
      LinearLayout acConfirmOrderGoodsCoverLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderGoodsCoverLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_goods_num;
      TextView acConfirmOrderGoodsNum = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderGoodsNum == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_goods_total_price;
      TextView acConfirmOrderGoodsTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderGoodsTotalPrice == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_integral_arrow;
      ImageView acConfirmOrderIntegralArrow = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderIntegralArrow == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_integral_ll;
      LinearLayout acConfirmOrderIntegralLl = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderIntegralLl == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_integral_price;
      TextView acConfirmOrderIntegralPrice = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderIntegralPrice == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_integral_question;
      ImageView acConfirmOrderIntegralQuestion = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderIntegralQuestion == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_integral_total;
      TextView acConfirmOrderIntegralTotal = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderIntegralTotal == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_remark;
      EditText acConfirmOrderRemark = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderRemark == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_sure;
      // CustomTextView comes from the base library; a plain TextView in the layout under this id
      // would fail the cast.
      CustomTextView acConfirmOrderSure = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderSure == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_title;
      // TitleView is the app's own widget class, so the layout must declare that class or a
      // subclass under this id.
      TitleView acConfirmOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderTitle == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_total_price;
      TextView acConfirmOrderTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderTotalPrice == null) {
        break missingId;
      }

      id = R.id.ac_confirm_order_total_price_bottom;
      TextView acConfirmOrderTotalPriceBottom = ViewBindings.findChildViewById(rootView, id);
      if (acConfirmOrderTotalPriceBottom == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_wx_radio;
      ImageView acOrderPayWxRadio = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayWxRadio == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_zfb_radio;
      ImageView acOrderPayZfbRadio = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayZfbRadio == null) {
        break missingId;
      }

      // The stub is looked up like any other view, so once it has been inflated, a fresh bind over
      // the same tree fails on this id and throws.
      id = R.id.empty_confirm_goods_ll;
      ViewStub emptyConfirmGoodsLl = ViewBindings.findChildViewById(rootView, id);
      if (emptyConfirmGoodsLl == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_pay_wx;
      LinearLayout llPayWx = ViewBindings.findChildViewById(rootView, id);
      if (llPayWx == null) {
        break missingId;
      }

      id = R.id.ll_pay_zfb;
      LinearLayout llPayZfb = ViewBindings.findChildViewById(rootView, id);
      if (llPayZfb == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means every lookup returned non-null.
      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only check on the root itself. The argument list follows
      // the constructor's parameter order one for one.
      return new ActivityConfirmOrderBinding((LinearLayout) rootView, acConfirmGoodsMotorArrow,
          acConfirmGoodsMotorHint, acConfirmGoodsMotorIcon, acConfirmGoodsMotorName,
          acConfirmGoodsMotorNumber, acConfirmGoodsMotorRl, acConfirmGoodsMotorTitle,
          acConfirmOrderActivityLl, acConfirmOrderActivityPrice, acConfirmOrderActivityType,
          acConfirmOrderAddressCity, acConfirmOrderAddressDetail, acConfirmOrderAddressLl,
          acConfirmOrderAddressName, acConfirmOrderCouponLl, acConfirmOrderCouponPrice,
          acConfirmOrderCouponType, acConfirmOrderDealerLl, acConfirmOrderDealerName,
          acConfirmOrderDealerTips, acConfirmOrderGoodsCoverLl, acConfirmOrderGoodsNum,
          acConfirmOrderGoodsTotalPrice, acConfirmOrderIntegralArrow, acConfirmOrderIntegralLl,
          acConfirmOrderIntegralPrice, acConfirmOrderIntegralQuestion, acConfirmOrderIntegralTotal,
          acConfirmOrderRemark, acConfirmOrderSure, acConfirmOrderTitle, acConfirmOrderTotalPrice,
          acConfirmOrderTotalPriceBottom, acOrderPayWxRadio, acOrderPayZfbRadio,
          emptyConfirmGoodsLl, llBottomBar, llPayWx, llPayZfb, scroll);
    }
    // getResourceName turns the failed id into the package:type/entry form, so a missing scroll
    // view yields a message ending in id/scroll.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
