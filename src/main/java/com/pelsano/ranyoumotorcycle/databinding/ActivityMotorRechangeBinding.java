/*
 * Binds the activity_motor_rechange layout and exposes a LinearLayout root and twelve child views
 * as final fields, among them a custom TitleView and two RecyclerView instances. The
 * single-argument inflate passes a null parent and no attach. The three-argument form inflates
 * detached, optionally adds the root to parent, then hands it to bind. bind resolves the twelve
 * ids one after another and either builds the binding through the private constructor or throws a
 * NullPointerException carrying the resource name of the first id it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMotorRechangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acMotorChooseSkuPrice;

  @NonNull
  public final TextView acMotorEarnestMoney;

  @NonNull
  public final Button create;

  @NonNull
  public final TextView customModel;

  @NonNull
  public final TextView customName;

  @NonNull
  public final TextView dateUnsellable;

  @NonNull
  public final TitleView pageTitle;

  @NonNull
  public final LinearLayout priceLl;

  @NonNull
  public final ImageView skuCovers;

  /**
   * skuIndicator and skuRecycler share the RecyclerView type, so only their ids tell them apart in
   * bind; swapping the two ids would still compile and bind each field to the other list.
   */
  @NonNull
  public final RecyclerView skuIndicator;

  @NonNull
  public final RecyclerView skuRecycler;

  @NonNull
  public final TextView skuTip;

  private ActivityMotorRechangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acMotorChooseSkuPrice, @NonNull TextView acMotorEarnestMoney,
      @NonNull Button create, @NonNull TextView customModel, @NonNull TextView customName,
      @NonNull TextView dateUnsellable, @NonNull TitleView pageTitle,
      @NonNull LinearLayout priceLl, @NonNull ImageView skuCovers,
      @NonNull RecyclerView skuIndicator, @NonNull RecyclerView skuRecycler,
      @NonNull TextView skuTip) {
    this.rootView = rootView;
    this.acMotorChooseSkuPrice = acMotorChooseSkuPrice;
    this.acMotorEarnestMoney = acMotorEarnestMoney;
    this.create = create;
    this.customModel = customModel;
    this.customName = customName;
    this.dateUnsellable = dateUnsellable;
    this.pageTitle = pageTitle;
    this.priceLl = priceLl;
    this.skuCovers = skuCovers;
    this.skuIndicator = skuIndicator;
    this.skuRecycler = skuRecycler;
    this.skuTip = skuTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorRechangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and not
    // attached, so the caller must add getRoot() to a window or view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorRechangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_motor_rechange, parent, false);
    // Attaching here rather than through inflater.inflate keeps root pointing at the layout's own
    // root; a true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorRechangeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ac_motor_choose_sku_price;
      TextView acMotorChooseSkuPrice = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuPrice == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_money;
      TextView acMotorEarnestMoney = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestMoney == null) {
        break missingId;
      }

      id = R.id.create;
      Button create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.custom_model;
      TextView customModel = ViewBindings.findChildViewById(rootView, id);
      if (customModel == null) {
        break missingId;
      }

      id = R.id.custom_name;
      TextView customName = ViewBindings.findChildViewById(rootView, id);
      if (customName == null) {
        break missingId;
      }

      id = R.id.date_unsellable;
      TextView dateUnsellable = ViewBindings.findChildViewById(rootView, id);
      if (dateUnsellable == null) {
        break missingId;
      }

      // Lookup is by id only, and the result is assigned to TitleView, so a view with this id of
      // an unrelated class fails here with ClassCastException rather than being reported missing.
      id = R.id.page_title;
      TitleView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.price_ll;
      LinearLayout priceLl = ViewBindings.findChildViewById(rootView, id);
      if (priceLl == null) {
        break missingId;
      }

      id = R.id.sku_covers;
      ImageView skuCovers = ViewBindings.findChildViewById(rootView, id);
      if (skuCovers == null) {
        break missingId;
      }

      id = R.id.sku_indicator;
      RecyclerView skuIndicator = ViewBindings.findChildViewById(rootView, id);
      if (skuIndicator == null) {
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

      // If only sku_tip is absent, all eleven earlier lookups succeed, the twelfth breaks out, and
      // no binding is created; this LinearLayout cast is reached only when all twelve views exist.
      return new ActivityMotorRechangeBinding((LinearLayout) rootView, acMotorChooseSkuPrice,
          acMotorEarnestMoney, create, customModel, customName, dateUnsellable, pageTitle, priceLl,
          skuCovers, skuIndicator, skuRecycler, skuTip);
    }
    // id is left at the last value assigned before the break, which is the failing lookup, so the
    // name matches the view that was actually missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
