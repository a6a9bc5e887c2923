/*
 * Binds the activity_shopping_cart layout to sixteen typed fields. They cover accessory and mall
 * sections, each with a choose image, a container and a RecyclerView. They also cover a delete
 * control, an empty-state panel, the title bar and a settlement bar with total count, price and
 * button. inflate builds the view tree from the layout and passes its root to bind. bind resolves
 * each child by ID in a fixed order and either returns a complete binding or throws, naming the
 * first missing ID. The binding holds nothing beyond these references, so selection, list data and
 * visibility switching are left to whatever holds it.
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

public final class ActivityShoppingCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and set once in the constructor from a lookup that succeeded,
   * so none is null for the life of the binding.
   */
  @NonNull
  public final ImageView acShoppingCartAccessoryChoose;

  @NonNull
  public final LinearLayout acShoppingCartAccessoryLl;

  @NonNull
  public final RecyclerView acShoppingCartAccessoryRecycler;

  @NonNull
  public final TextView acShoppingCartDelete;

  @NonNull
  public final ImageView acShoppingCartDeleteChoose;

  @NonNull
  public final LinearLayout acShoppingCartDeleteLl;

  @NonNull
  public final LinearLayout acShoppingCartEmpty;

  @NonNull
  public final ImageView acShoppingCartMallChoose;

  @NonNull
  public final LinearLayout acShoppingCartMallLl;

  /**
   * One of the two RecyclerViews in this layout. The binding sets no adapter or layout manager on
   * either, so the caller must supply them before items appear.
   */
  @NonNull
  public final RecyclerView acShoppingCartMallRecycler;

  @NonNull
  public final Button acShoppingCartSettlement;

  @NonNull
  public final RelativeLayout acShoppingCartSettlementLl;

  @NonNull
  public final TitleView acShoppingCartTitle;

  @NonNull
  public final LinearLayout acShoppingCartTotalLl;

  @NonNull
  public final TextView acShoppingCartTotalNum;

  @NonNull
  public final TextView acShoppingCartTotalPrice;

  /**
   * Takes the root plus sixteen children in field order. Several share a type: five LinearLayouts,
   * three ImageViews and three TextViews. Swapping two arguments of the same type would still
   * compile but bind the wrong views to the fields.
   */
  private ActivityShoppingCartBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acShoppingCartAccessoryChoose,
      @NonNull LinearLayout acShoppingCartAccessoryLl,
      @NonNull RecyclerView acShoppingCartAccessoryRecycler,
      @NonNull TextView acShoppingCartDelete, @NonNull ImageView acShoppingCartDeleteChoose,
      @NonNull LinearLayout acShoppingCartDeleteLl, @NonNull LinearLayout acShoppingCartEmpty,
      @NonNull ImageView acShoppingCartMallChoose, @NonNull LinearLayout acShoppingCartMallLl,
      @NonNull RecyclerView acShoppingCartMallRecycler, @NonNull Button acShoppingCartSettlement,
      @NonNull RelativeLayout acShoppingCartSettlementLl, @NonNull TitleView acShoppingCartTitle,
      @NonNull LinearLayout acShoppingCartTotalLl, @NonNull TextView acShoppingCartTotalNum,
      @NonNull TextView acShoppingCartTotalPrice) {
    this.rootView = rootView;
    this.acShoppingCartAccessoryChoose = acShoppingCartAccessoryChoose;
    this.acShoppingCartAccessoryLl = acShoppingCartAccessoryLl;
    this.acShoppingCartAccessoryRecycler = acShoppingCartAccessoryRecycler;
    this.acShoppingCartDelete = acShoppingCartDelete;
    this.acShoppingCartDeleteChoose = acShoppingCartDeleteChoose;
    this.acShoppingCartDeleteLl = acShoppingCartDeleteLl;
    this.acShoppingCartEmpty = acShoppingCartEmpty;
    this.acShoppingCartMallChoose = acShoppingCartMallChoose;
    this.acShoppingCartMallLl = acShoppingCartMallLl;
    this.acShoppingCartMallRecycler = acShoppingCartMallRecycler;
    this.acShoppingCartSettlement = acShoppingCartSettlement;
    this.acShoppingCartSettlementLl = acShoppingCartSettlementLl;
    this.acShoppingCartTitle = acShoppingCartTitle;
    this.acShoppingCartTotalLl = acShoppingCartTotalLl;
    this.acShoppingCartTotalNum = acShoppingCartTotalNum;
    this.acShoppingCartTotalPrice = acShoppingCartTotalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root stands alone and the caller must place
    // it, for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the call returning the layout root rather than the parent, which bind
    // needs. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_shopping_cart, parent, false);
    if (attachToParent) {
      // Attaches after inflation. A non-null parent is needed whenever attachToParent is true;
      // otherwise this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShoppingCartBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      // Lookups run in field order. If both accessory_choose and total_price were absent, the
      // exception would name accessory_choose, the first one checked.
      id = R.id.ac_shopping_cart_accessory_choose;
      ImageView acShoppingCartAccessoryChoose = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartAccessoryChoose == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_accessory_ll;
      LinearLayout acShoppingCartAccessoryLl = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartAccessoryLl == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_accessory_recycler;
      RecyclerView acShoppingCartAccessoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartAccessoryRecycler == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_delete;
      TextView acShoppingCartDelete = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartDelete == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_delete_choose;
      ImageView acShoppingCartDeleteChoose = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartDeleteChoose == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_delete_ll;
      LinearLayout acShoppingCartDeleteLl = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartDeleteLl == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_empty;
      LinearLayout acShoppingCartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartEmpty == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_mall_choose;
      ImageView acShoppingCartMallChoose = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartMallChoose == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_mall_ll;
      LinearLayout acShoppingCartMallLl = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartMallLl == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_mall_recycler;
      RecyclerView acShoppingCartMallRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartMallRecycler == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_settlement;
      Button acShoppingCartSettlement = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartSettlement == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_settlement_ll;
      RelativeLayout acShoppingCartSettlementLl = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartSettlementLl == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_title;
      TitleView acShoppingCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartTitle == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_total_ll;
      LinearLayout acShoppingCartTotalLl = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartTotalLl == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_total_num;
      TextView acShoppingCartTotalNum = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartTotalNum == null) {
        break missingId;
      }

      id = R.id.ac_shopping_cart_total_price;
      TextView acShoppingCartTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (acShoppingCartTotalPrice == null) {
        break missingId;
      }

      // Reached only once all sixteen lookups returned non-null. The cast requires the layout root
      // to be a LinearLayout; otherwise ClassCastException is thrown instead of the missing-view
      // message.
      return new ActivityShoppingCartBinding((LinearLayout) rootView, acShoppingCartAccessoryChoose,
          acShoppingCartAccessoryLl, acShoppingCartAccessoryRecycler, acShoppingCartDelete,
          acShoppingCartDeleteChoose, acShoppingCartDeleteLl, acShoppingCartEmpty,
          acShoppingCartMallChoose, acShoppingCartMallLl, acShoppingCartMallRecycler,
          acShoppingCartSettlement, acShoppingCartSettlementLl, acShoppingCartTitle,
          acShoppingCartTotalLl, acShoppingCartTotalNum, acShoppingCartTotalPrice);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable. It throws Resources.NotFoundException if the id is not found in rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
