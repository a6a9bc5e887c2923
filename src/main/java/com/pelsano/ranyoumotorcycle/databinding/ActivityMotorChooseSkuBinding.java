/*
 * Holds typed references to the views of the activity_motor_choose_sku layout, so callers can use
 * them without repeated id lookups. Either inflate overload creates the layout and hands its root
 * to bind. bind finds each of the thirteen required child views by id, then passes them and the
 * root, cast to RelativeLayout, to the private constructor. Every view field is final and set
 * once, and getRoot returns the same root each time. If any required view is absent, bind throws a
 * NullPointerException naming the first missing id, so it never returns a partly filled binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMotorChooseSkuBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is typed as RelativeLayout because bind
   * casts the root it receives to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acMotorChooseSkuCovers;

  @NonNull
  public final Button acMotorChooseSkuCreate;

  @NonNull
  public final TextView acMotorChooseSkuDateUnsellable;

  @NonNull
  public final RecyclerView acMotorChooseSkuGallery;

  @NonNull
  public final RecyclerView acMotorChooseSkuIndicator;

  @NonNull
  public final TextView acMotorChooseSkuLink;

  @NonNull
  public final TextView acMotorChooseSkuPrice;

  @NonNull
  public final LinearLayout acMotorChooseSkuPriceLl;

  @NonNull
  public final RecyclerView acMotorChooseSkuRecycler;

  @NonNull
  public final TextView acMotorChooseSkuTip;

  @NonNull
  public final TitleView acMotorChooseSkuTitle;

  @NonNull
  public final TextView acMotorEarnestMoney;

  @NonNull
  public final View statusBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found before the object exists.
   */
  private ActivityMotorChooseSkuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acMotorChooseSkuCovers, @NonNull Button acMotorChooseSkuCreate,
      @NonNull TextView acMotorChooseSkuDateUnsellable,
      @NonNull RecyclerView acMotorChooseSkuGallery,
      @NonNull RecyclerView acMotorChooseSkuIndicator, @NonNull TextView acMotorChooseSkuLink,
      @NonNull TextView acMotorChooseSkuPrice, @NonNull LinearLayout acMotorChooseSkuPriceLl,
      @NonNull RecyclerView acMotorChooseSkuRecycler, @NonNull TextView acMotorChooseSkuTip,
      @NonNull TitleView acMotorChooseSkuTitle, @NonNull TextView acMotorEarnestMoney,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.acMotorChooseSkuCovers = acMotorChooseSkuCovers;
    this.acMotorChooseSkuCreate = acMotorChooseSkuCreate;
    this.acMotorChooseSkuDateUnsellable = acMotorChooseSkuDateUnsellable;
    this.acMotorChooseSkuGallery = acMotorChooseSkuGallery;
    this.acMotorChooseSkuIndicator = acMotorChooseSkuIndicator;
    this.acMotorChooseSkuLink = acMotorChooseSkuLink;
    this.acMotorChooseSkuPrice = acMotorChooseSkuPrice;
    this.acMotorChooseSkuPriceLl = acMotorChooseSkuPriceLl;
    this.acMotorChooseSkuRecycler = acMotorChooseSkuRecycler;
    this.acMotorChooseSkuTip = acMotorChooseSkuTip;
    this.acMotorChooseSkuTitle = acMotorChooseSkuTitle;
    this.acMotorEarnestMoney = acMotorEarnestMoney;
    this.statusBar = statusBar;
  }

  /**
   * Overrides ViewBinding's getRoot with the narrower RelativeLayout return type, so callers can
   * use RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorChooseSkuBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params for, so the root's
    // layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorChooseSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so a non-null parent still supplies
    // layout params while the add happens explicitly below. Passing attachToParent true with a
    // null parent reaches addView on null and throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_motor_choose_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorChooseSkuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id first, so when a view is not found the break leaves id
    // holding that view's id. Lookups run in a fixed order, so when several views are missing only
    // the first is reported. Example: if covers is found but create is not, the block exits at the
    // second check with id equal to R.id.ac_motor_choose_sku_create.
    missingId: {
      id = R.id.ac_motor_choose_sku_covers;
      ImageView acMotorChooseSkuCovers = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuCovers == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_create;
      Button acMotorChooseSkuCreate = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuCreate == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_date_unsellable;
      TextView acMotorChooseSkuDateUnsellable = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuDateUnsellable == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_gallery;
      RecyclerView acMotorChooseSkuGallery = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuGallery == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_indicator;
      RecyclerView acMotorChooseSkuIndicator = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuIndicator == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_link;
      TextView acMotorChooseSkuLink = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuLink == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_price;
      TextView acMotorChooseSkuPrice = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuPrice == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_price_ll;
      LinearLayout acMotorChooseSkuPriceLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuPriceLl == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_recycler;
      RecyclerView acMotorChooseSkuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuRecycler == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_tip;
      TextView acMotorChooseSkuTip = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuTip == null) {
        break missingId;
      }

      id = R.id.ac_motor_choose_sku_title;
      TitleView acMotorChooseSkuTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotorChooseSkuTitle == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_money;
      TextView acMotorEarnestMoney = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestMoney == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // Looked up as a plain View, so a view of any type with this id is accepted.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a RelativeLayout. Any other type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new ActivityMotorChooseSkuBinding((RelativeLayout) rootView, acMotorChooseSkuCovers,
          acMotorChooseSkuCreate, acMotorChooseSkuDateUnsellable, acMotorChooseSkuGallery,
          acMotorChooseSkuIndicator, acMotorChooseSkuLink, acMotorChooseSkuPrice,
          acMotorChooseSkuPriceLl, acMotorChooseSkuRecycler, acMotorChooseSkuTip,
          acMotorChooseSkuTitle, acMotorEarnestMoney, statusBar);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // name for the message, and throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
