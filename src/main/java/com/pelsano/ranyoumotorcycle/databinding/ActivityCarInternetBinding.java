/*
 * Gives typed, non-null access to the 22 child views of the activity_car_internet layout under its
 * LinearLayout root. Besides platform widgets, it binds a Banner, a MagicIndicator, a RecyclerView
 * and a CustomLinearLayout from other libraries. The inflate overloads produce the view tree and
 * pass its root to bind, which looks up the children one at a time in a fixed order. Only after
 * all of them are found does bind call the private constructor, so the object either exists with
 * every field set or is never created. The fields are public and final; only the root is private
 * and read through getRoot.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityCarInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acCarInternetAuto;

  @NonNull
  public final Banner acCarInternetBanner;

  /**
   * Declared as plain View, so any view class the layout puts under this id is accepted without a
   * cast failure.
   */
  @NonNull
  public final View acCarInternetBannerTop;

  @NonNull
  public final Button acCarInternetBtnPay;

  @NonNull
  public final AppCompatCheckBox acCarInternetCheckbox;

  @NonNull
  public final LinearLayout acCarInternetCheckboxLl;

  /**
   * bind's cast requires the layout to use CustomLinearLayout, or a subclass of it, for this id.
   */
  @NonNull
  public final CustomLinearLayout acCarInternetExplainLl;

  @NonNull
  public final ImageView acCarInternetFunctionDesc;

  @NonNull
  public final TextView acCarInternetHistory;

  @NonNull
  public final TextView acCarInternetPayTitle;

  @NonNull
  public final TextView acCarInternetPolicy;

  @NonNull
  public final RecyclerView acCarInternetRecycler;

  @NonNull
  public final ImageView acCarInternetReturn;

  @NonNull
  public final ScrollView acCarInternetScroll;

  /**
   * Also a plain View, so any class at this id passes.
   */
  @NonNull
  public final View acCarInternetStatusBar;

  @NonNull
  public final MagicIndicator acCarInternetTab;

  @NonNull
  public final TextView acCarInternetTitle;

  @NonNull
  public final LinearLayout acCarInternetTitleLl;

  @NonNull
  public final LinearLayout acCarInternetWx;

  @NonNull
  public final ImageView acCarInternetWxRadio;

  @NonNull
  public final LinearLayout acCarInternetZfb;

  @NonNull
  public final ImageView acCarInternetZfbRadio;

  /**
   * Takes the 22 children in the same order bind finds them. Several share a type, so swapping two
   * arguments of equal type would still compile and bind the wrong views.
   */
  private ActivityCarInternetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acCarInternetAuto, @NonNull Banner acCarInternetBanner,
      @NonNull View acCarInternetBannerTop, @NonNull Button acCarInternetBtnPay,
      @NonNull AppCompatCheckBox acCarInternetCheckbox,
      @NonNull LinearLayout acCarInternetCheckboxLl,
      @NonNull CustomLinearLayout acCarInternetExplainLl,
      @NonNull ImageView acCarInternetFunctionDesc, @NonNull TextView acCarInternetHistory,
      @NonNull TextView acCarInternetPayTitle, @NonNull TextView acCarInternetPolicy,
      @NonNull RecyclerView acCarInternetRecycler, @NonNull ImageView acCarInternetReturn,
      @NonNull ScrollView acCarInternetScroll, @NonNull View acCarInternetStatusBar,
      @NonNull MagicIndicator acCarInternetTab, @NonNull TextView acCarInternetTitle,
      @NonNull LinearLayout acCarInternetTitleLl, @NonNull LinearLayout acCarInternetWx,
      @NonNull ImageView acCarInternetWxRadio, @NonNull LinearLayout acCarInternetZfb,
      @NonNull ImageView acCarInternetZfbRadio) {
    this.rootView = rootView;
    this.acCarInternetAuto = acCarInternetAuto;
    this.acCarInternetBanner = acCarInternetBanner;
    this.acCarInternetBannerTop = acCarInternetBannerTop;
    this.acCarInternetBtnPay = acCarInternetBtnPay;
    this.acCarInternetCheckbox = acCarInternetCheckbox;
    this.acCarInternetCheckboxLl = acCarInternetCheckboxLl;
    this.acCarInternetExplainLl = acCarInternetExplainLl;
    this.acCarInternetFunctionDesc = acCarInternetFunctionDesc;
    this.acCarInternetHistory = acCarInternetHistory;
    this.acCarInternetPayTitle = acCarInternetPayTitle;
    this.acCarInternetPolicy = acCarInternetPolicy;
    this.acCarInternetRecycler = acCarInternetRecycler;
    this.acCarInternetReturn = acCarInternetReturn;
    this.acCarInternetScroll = acCarInternetScroll;
    this.acCarInternetStatusBar = acCarInternetStatusBar;
    this.acCarInternetTab = acCarInternetTab;
    this.acCarInternetTitle = acCarInternetTitle;
    this.acCarInternetTitleLl = acCarInternetTitleLl;
    this.acCarInternetWx = acCarInternetWx;
    this.acCarInternetWxRadio = acCarInternetWxRadio;
    this.acCarInternetZfb = acCarInternetZfb;
    this.acCarInternetZfbRadio = acCarInternetZfbRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast the root to, typed narrowly so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityCarInternetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container to form parameters
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs.
    // Attaching happens below only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_car_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarInternetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so at a break id names exactly the view that
      // was not found.
      id = R.id.ac_car_internet_auto;
      TextView acCarInternetAuto = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetAuto == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_banner;
      // The generic result is cast to Banner at this assignment. A view with this id but another
      // class raises ClassCastException here instead of reaching the missing-id message.
      Banner acCarInternetBanner = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetBanner == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_banner_top;
      View acCarInternetBannerTop = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetBannerTop == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_btn_pay;
      Button acCarInternetBtnPay = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetBtnPay == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_checkbox;
      AppCompatCheckBox acCarInternetCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetCheckbox == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_checkbox_ll;
      LinearLayout acCarInternetCheckboxLl = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetCheckboxLl == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_explain_ll;
      CustomLinearLayout acCarInternetExplainLl = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetExplainLl == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_function_desc;
      ImageView acCarInternetFunctionDesc = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetFunctionDesc == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_history;
      TextView acCarInternetHistory = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetHistory == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_pay_title;
      TextView acCarInternetPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetPayTitle == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_policy;
      TextView acCarInternetPolicy = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetPolicy == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_recycler;
      // Only presence and class are checked; bind sets no adapter or layout manager on the
      // RecyclerView, so the caller must set them.
      RecyclerView acCarInternetRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetRecycler == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_return;
      ImageView acCarInternetReturn = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetReturn == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_scroll;
      // Views nested inside this ScrollView are still found, because each lookup searches below
      // the root at any depth.
      ScrollView acCarInternetScroll = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetScroll == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_status_bar;
      View acCarInternetStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_tab;
      MagicIndicator acCarInternetTab = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetTab == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_title;
      TextView acCarInternetTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetTitle == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_title_ll;
      LinearLayout acCarInternetTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetTitleLl == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_wx;
      LinearLayout acCarInternetWx = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetWx == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_wx_radio;
      ImageView acCarInternetWxRadio = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetWxRadio == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_zfb;
      LinearLayout acCarInternetZfb = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetZfb == null) {
        break missingId;
      }

      id = R.id.ac_car_internet_zfb_radio;
      ImageView acCarInternetZfbRadio = ViewBindings.findChildViewById(rootView, id);
      if (acCarInternetZfbRadio == null) {
        break missingId;
      }

      // With all 22 lookups passed, the root is cast to LinearLayout, so this layout's root must
      // be one; any other root class throws ClassCastException here.
      return new ActivityCarInternetBinding((LinearLayout) rootView, acCarInternetAuto,
          acCarInternetBanner, acCarInternetBannerTop, acCarInternetBtnPay, acCarInternetCheckbox,
          acCarInternetCheckboxLl, acCarInternetExplainLl, acCarInternetFunctionDesc,
          acCarInternetHistory, acCarInternetPayTitle, acCarInternetPolicy, acCarInternetRecycler,
          acCarInternetReturn, acCarInternetScroll, acCarInternetStatusBar, acCarInternetTab,
          acCarInternetTitle, acCarInternetTitleLl, acCarInternetWx, acCarInternetWxRadio,
          acCarInternetZfb, acCarInternetZfbRadio);
    }
    // Only a break reaches this point. Example: if the layout lacks the pay button, the first
    // three lookups succeed and id becomes R.id.ac_car_internet_btn_pay at the fourth. The
    // exception text then joins the fixed prefix to package:id/ac_car_internet_btn_pay, and the
    // later children are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
