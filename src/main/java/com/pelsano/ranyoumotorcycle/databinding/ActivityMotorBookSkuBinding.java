/*
 * Binds the activity_motor_book_sku layout, exposing nineteen child views of its LinearLayout
 * root. These include three RecyclerViews, a NestedScrollView, a WebView, two fields typed only as
 * View and library custom views. inflate turns the layout resource into a view tree, and bind
 * walks the ids one after another. A successful result therefore means all nineteen were present
 * with their declared types. The first missing id ends the walk and is reported by its resource
 * name, and later ids are never checked.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivityMotorBookSkuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView btnBookPay;

  @NonNull
  public final ImageView covers;

  @NonNull
  public final ImageView imageReturn;

  @NonNull
  public final LinearLayout llBookPay;

  /**
   * Declared as the base library's CustomLinearLayout, not a plain LinearLayout as llBookPay is,
   * so the ll_choose_dealer entry must be that class for bind to succeed.
   */
  @NonNull
  public final CustomLinearLayout llChooseDealer;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView skuDesc;

  @NonNull
  public final RecyclerView skuGallery;

  @NonNull
  public final RecyclerView skuIndicator;

  @NonNull
  public final TextView skuLink;

  @NonNull
  public final RecyclerView skuRecycler;

  @NonNull
  public final TextView skuTip;

  /**
   * Typed only as View, so any view with id status_bar satisfies bind. Callers get no
   * widget-specific methods without their own cast.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textChooseDealer;

  @NonNull
  public final TextView textChooseDealerTitle;

  @NonNull
  public final TextView title;

  /**
   * Like statusBar, this View field accepts any view type under view_head.
   */
  @NonNull
  public final View viewHead;

  @NonNull
  public final WebView web;

  /**
   * Private; bind is the only caller and supplies all nineteen views in field order.
   */
  private ActivityMotorBookSkuBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView btnBookPay, @NonNull ImageView covers,
      @NonNull ImageView imageReturn, @NonNull LinearLayout llBookPay,
      @NonNull CustomLinearLayout llChooseDealer, @NonNull RelativeLayout rlHead,
      @NonNull NestedScrollView scroll, @NonNull TextView skuDesc,
      @NonNull RecyclerView skuGallery, @NonNull RecyclerView skuIndicator,
      @NonNull TextView skuLink, @NonNull RecyclerView skuRecycler, @NonNull TextView skuTip,
      @NonNull View statusBar, @NonNull TextView textChooseDealer,
      @NonNull TextView textChooseDealerTitle, @NonNull TextView title, @NonNull View viewHead,
      @NonNull WebView web) {
    this.rootView = rootView;
    this.btnBookPay = btnBookPay;
    this.covers = covers;
    this.imageReturn = imageReturn;
    this.llBookPay = llBookPay;
    this.llChooseDealer = llChooseDealer;
    this.rlHead = rlHead;
    this.scroll = scroll;
    this.skuDesc = skuDesc;
    this.skuGallery = skuGallery;
    this.skuIndicator = skuIndicator;
    this.skuLink = skuLink;
    this.skuRecycler = skuRecycler;
    this.skuTip = skuTip;
    this.statusBar = statusBar;
    this.textChooseDealer = textChooseDealer;
    this.textChooseDealerTitle = textChooseDealerTitle;
    this.title = title;
    this.viewHead = viewHead;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorBookSkuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller installs getRoot(), for example as the activity's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorBookSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the returned view, and a non-null
    // parent still supplies layout params. The conditional addView below attaches it, and throws
    // if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_motor_book_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorBookSkuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Each of the nineteen steps first stores the id, then looks it up. When any lookup yields
      // null, the break leaves id naming that view for the error message below.
      id = R.id.btn_book_pay;
      CustomTextView btnBookPay = ViewBindings.findChildViewById(rootView, id);
      if (btnBookPay == null) {
        break missingId;
      }

      id = R.id.covers;
      ImageView covers = ViewBindings.findChildViewById(rootView, id);
      if (covers == null) {
        break missingId;
      }

      id = R.id.image_return;
      ImageView imageReturn = ViewBindings.findChildViewById(rootView, id);
      if (imageReturn == null) {
        break missingId;
      }

      id = R.id.ll_book_pay;
      LinearLayout llBookPay = ViewBindings.findChildViewById(rootView, id);
      if (llBookPay == null) {
        break missingId;
      }

      id = R.id.ll_choose_dealer;
      CustomLinearLayout llChooseDealer = ViewBindings.findChildViewById(rootView, id);
      if (llChooseDealer == null) {
        break missingId;
      }

      id = R.id.rl_head;
      RelativeLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sku_desc;
      TextView skuDesc = ViewBindings.findChildViewById(rootView, id);
      if (skuDesc == null) {
        break missingId;
      }

      id = R.id.sku_gallery;
      RecyclerView skuGallery = ViewBindings.findChildViewById(rootView, id);
      if (skuGallery == null) {
        break missingId;
      }

      id = R.id.sku_indicator;
      RecyclerView skuIndicator = ViewBindings.findChildViewById(rootView, id);
      if (skuIndicator == null) {
        break missingId;
      }

      id = R.id.sku_link;
      TextView skuLink = ViewBindings.findChildViewById(rootView, id);
      if (skuLink == null) {
        break missingId;
      }

      id = R.id.sku_recycler;
      RecyclerView skuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (skuRecycler == null) {
        break missingId;
      }

      id = R.id.sku_tip;
      TextView skuTip = ViewBindings.findChildViewById(rootView, id);
      if (skuTip == null) {
        break missingId;
      }

      // A null result here can only mean the id is absent from the tree, since View matches any
      // view type.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.text_choose_dealer;
      TextView textChooseDealer = ViewBindings.findChildViewById(rootView, id);
      if (textChooseDealer == null) {
        break missingId;
      }

      id = R.id.text_choose_dealer_title;
      TextView textChooseDealerTitle = ViewBindings.findChildViewById(rootView, id);
      if (textChooseDealerTitle == null) {
        break missingId;
      }

      // The lookup returns the first view with this id that it meets below the root, so a
      // duplicated id in the layout binds only one of its copies.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_head;
      View viewHead = ViewBindings.findChildViewById(rootView, id);
      if (viewHead == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order; swapping two of the same type,
      // such as two RecyclerViews, would still compile but bind the wrong views.
      return new ActivityMotorBookSkuBinding((LinearLayout) rootView, btnBookPay, covers,
          imageReturn, llBookPay, llChooseDealer, rlHead, scroll, skuDesc, skuGallery,
          skuIndicator, skuLink, skuRecycler, skuTip, statusBar, textChooseDealer,
          textChooseDealerTitle, title, viewHead, web);
    }
    // For example, a layout without sku_link fails at that step, and the message names sku_link
    // even though sku_recycler through web were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
