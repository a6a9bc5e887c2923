/*
 * Binds the activity_goods_detail layout to twenty-two required view fields. These cover a banner,
 * price and name texts, a web view, comment views, a scroll container and bottom bar controls.
 * inflate builds the tree under a RelativeLayout root and passes the root to bind. bind looks up
 * each field's id in a fixed sequence and only then calls the private constructor. Finding every
 * id is a precondition for getting a binding. The first id that is absent aborts the sequence and
 * is reported by name in a NullPointerException.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;

public final class ActivityGoodsDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to RelativeLayout, so the layout's root element
   * must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView acGoodsDetailActivity;

  @NonNull
  public final Banner acGoodsDetailBanner;

  @NonNull
  public final LinearLayout acGoodsDetailBottomLl;

  @NonNull
  public final Button acGoodsDetailBuy;

  /**
   * Declared as plain View, so callers get only View methods here without casting, despite the
   * layout-like name.
   */
  @NonNull
  public final View acGoodsDetailHeadLl;

  @NonNull
  public final ImageView acGoodsDetailHeadReturn;

  @NonNull
  public final ImageView acGoodsDetailHeadReturnDealer;

  @NonNull
  public final ImageView acGoodsDetailHeadShare;

  @NonNull
  public final LinearLayout acGoodsDetailKefu;

  @NonNull
  public final TextView acGoodsDetailLineDiscount;

  @NonNull
  public final TextView acGoodsDetailLinePrice;

  @NonNull
  public final TextView acGoodsDetailName;

  @NonNull
  public final TextView acGoodsDetailPrice;

  /**
   * A CustomTextView rather than a platform TextView, unlike the other text fields in this
   * binding.
   */
  @NonNull
  public final CustomTextView acGoodsDetailShopping;

  @NonNull
  public final View acGoodsDetailStatusBar;

  @NonNull
  public final WebView acGoodsDetailWeb;

  /**
   * A generic View found under the short id line; because this id is not prefixed, it must still
   * resolve to exactly the view meant here within this layout.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llCommentHead;

  @NonNull
  public final RecyclerView recyclerComment;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView textCommentNumber;

  @NonNull
  public final TextView textCommentRadio;

  /**
   * Receives all twenty-two views in the same order that bind looks them up; the parameters and
   * assignments must stay in step with that order when a view is added or removed.
   */
  private ActivityGoodsDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView acGoodsDetailActivity, @NonNull Banner acGoodsDetailBanner,
      @NonNull LinearLayout acGoodsDetailBottomLl, @NonNull Button acGoodsDetailBuy,
      @NonNull View acGoodsDetailHeadLl, @NonNull ImageView acGoodsDetailHeadReturn,
      @NonNull ImageView acGoodsDetailHeadReturnDealer, @NonNull ImageView acGoodsDetailHeadShare,
      @NonNull LinearLayout acGoodsDetailKefu, @NonNull TextView acGoodsDetailLineDiscount,
      @NonNull TextView acGoodsDetailLinePrice, @NonNull TextView acGoodsDetailName,
      @NonNull TextView acGoodsDetailPrice, @NonNull CustomTextView acGoodsDetailShopping,
      @NonNull View acGoodsDetailStatusBar, @NonNull WebView acGoodsDetailWeb, @NonNull View line,
      @NonNull LinearLayout llCommentHead, @NonNull RecyclerView recyclerComment,
      @NonNull NestedScrollView scroll, @NonNull TextView textCommentNumber,
      @NonNull TextView textCommentRadio) {
    this.rootView = rootView;
    this.acGoodsDetailActivity = acGoodsDetailActivity;
    this.acGoodsDetailBanner = acGoodsDetailBanner;
    this.acGoodsDetailBottomLl = acGoodsDetailBottomLl;
    this.acGoodsDetailBuy = acGoodsDetailBuy;
    this.acGoodsDetailHeadLl = acGoodsDetailHeadLl;
    this.acGoodsDetailHeadReturn = acGoodsDetailHeadReturn;
    this.acGoodsDetailHeadReturnDealer = acGoodsDetailHeadReturnDealer;
    this.acGoodsDetailHeadShare = acGoodsDetailHeadShare;
    this.acGoodsDetailKefu = acGoodsDetailKefu;
    this.acGoodsDetailLineDiscount = acGoodsDetailLineDiscount;
    this.acGoodsDetailLinePrice = acGoodsDetailLinePrice;
    this.acGoodsDetailName = acGoodsDetailName;
    this.acGoodsDetailPrice = acGoodsDetailPrice;
    this.acGoodsDetailShopping = acGoodsDetailShopping;
    this.acGoodsDetailStatusBar = acGoodsDetailStatusBar;
    this.acGoodsDetailWeb = acGoodsDetailWeb;
    this.line = line;
    this.llCommentHead = llCommentHead;
    this.recyclerComment = recyclerComment;
    this.scroll = scroll;
    this.textCommentNumber = textCommentNumber;
    this.textCommentRadio = textCommentRadio;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving the caller to place the detached root.
   */
  @NonNull
  public static ActivityGoodsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach false and added by hand only when attachToParent is true. A
   * true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityGoodsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_goods_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoodsDetailBinding bind(@NonNull View rootView) {
    // Always names the view being looked up, so after a break it identifies the one that was
    // missing.
    int id;
    missingId: {
      // Each lookup searches every level below the root, so views nested inside the scroll
      // container or bottom bar are found as well as direct children.
      id = R.id.ac_goods_detail_activity;
      RecyclerView acGoodsDetailActivity = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailActivity == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_banner;
      Banner acGoodsDetailBanner = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailBanner == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_bottom_ll;
      LinearLayout acGoodsDetailBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailBottomLl == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_buy;
      Button acGoodsDetailBuy = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailBuy == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_head_ll;
      View acGoodsDetailHeadLl = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailHeadLl == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_head_return;
      ImageView acGoodsDetailHeadReturn = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailHeadReturn == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_head_return_dealer;
      ImageView acGoodsDetailHeadReturnDealer = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailHeadReturnDealer == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_head_share;
      ImageView acGoodsDetailHeadShare = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailHeadShare == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_kefu;
      LinearLayout acGoodsDetailKefu = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailKefu == null) {
        break missingId;
      }

      // The two line-price texts are checked before the name and current price, so if both groups
      // are missing, the line discount view is the one reported.
      id = R.id.ac_goods_detail_line_discount;
      TextView acGoodsDetailLineDiscount = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailLineDiscount == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_line_price;
      TextView acGoodsDetailLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailLinePrice == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_name;
      TextView acGoodsDetailName = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailName == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_price;
      TextView acGoodsDetailPrice = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailPrice == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_shopping;
      CustomTextView acGoodsDetailShopping = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailShopping == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_status_bar;
      View acGoodsDetailStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_goods_detail_web;
      WebView acGoodsDetailWeb = ViewBindings.findChildViewById(rootView, id);
      if (acGoodsDetailWeb == null) {
        break missingId;
      }

      // This lookup uses the unprefixed id line; if the layout stops declaring it, binding fails
      // here even when every ac_goods_detail view is present.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_comment_head;
      LinearLayout llCommentHead = ViewBindings.findChildViewById(rootView, id);
      if (llCommentHead == null) {
        break missingId;
      }

      id = R.id.recycler_comment;
      RecyclerView recyclerComment = ViewBindings.findChildViewById(rootView, id);
      if (recyclerComment == null) {
        break missingId;
      }

      // The scroll container is checked after the comment views, so a layout missing both reports
      // the comment view first.
      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.text_comment_number;
      TextView textCommentNumber = ViewBindings.findChildViewById(rootView, id);
      if (textCommentNumber == null) {
        break missingId;
      }

      id = R.id.text_comment_radio;
      TextView textCommentRadio = ViewBindings.findChildViewById(rootView, id);
      if (textCommentRadio == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed; the RelativeLayout cast still throws
      // ClassCastException for a root of another type.
      return new ActivityGoodsDetailBinding((RelativeLayout) rootView, acGoodsDetailActivity,
          acGoodsDetailBanner, acGoodsDetailBottomLl, acGoodsDetailBuy, acGoodsDetailHeadLl,
          acGoodsDetailHeadReturn, acGoodsDetailHeadReturnDealer, acGoodsDetailHeadShare,
          acGoodsDetailKefu, acGoodsDetailLineDiscount, acGoodsDetailLinePrice, acGoodsDetailName,
          acGoodsDetailPrice, acGoodsDetailShopping, acGoodsDetailStatusBar, acGoodsDetailWeb, line,
          llCommentHead, recyclerComment, scroll, textCommentNumber, textCommentRadio);
    }
    // Converts the failing id into its resource name so the message identifies the layout entry
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
