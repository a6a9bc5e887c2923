/*
 * Inflates or wraps the item_market_goods layout and exposes its CustomLinearLayout root plus six
 * children: an icon, a discount CustomTextView and four TextViews for count, price, price unit and
 * title. Both inflate overloads lead to bind, which resolves the six children one at a time in
 * alphabetical ID order and builds the binding only after all succeed. Each field is final and set
 * once in the private constructor, so a binding never changes which views it points at.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/** ViewBinding类，用于绑定item_market_goods.xml */
@SuppressWarnings("unused")
public final class ItemMarketGoodsBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView itemMarketGoodsCount;

  @NonNull
  public final RoundedImageView itemMarketGoodsIcon;

  @NonNull
  public final CustomTextView itemMarketGoodsLineDiscount;

  @NonNull
  public final TextView itemMarketGoodsPrice;

  @NonNull
  public final TextView itemMarketGoodsPriceUnit;

  @NonNull
  public final TextView itemMarketGoodsTitle;

  private ItemMarketGoodsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView itemMarketGoodsCount, @NonNull RoundedImageView itemMarketGoodsIcon,
      @NonNull CustomTextView itemMarketGoodsLineDiscount,
      @NonNull TextView itemMarketGoodsPrice, @NonNull TextView itemMarketGoodsPriceUnit,
      @NonNull TextView itemMarketGoodsTitle) {
    this.rootView = rootView;
    this.itemMarketGoodsCount = itemMarketGoodsCount;
    this.itemMarketGoodsIcon = itemMarketGoodsIcon;
    this.itemMarketGoodsLineDiscount = itemMarketGoodsLineDiscount;
    this.itemMarketGoodsPrice = itemMarketGoodsPrice;
    this.itemMarketGoodsPriceUnit = itemMarketGoodsPriceUnit;
    this.itemMarketGoodsTitle = itemMarketGoodsTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarketGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The root is added afterwards only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_market_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketGoodsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing child. If both item_market_goods_price and
    // item_market_goods_title are absent, the break happens with id equal to the price ID, so only
    // price is named and title is never searched. Adding one missing view to the layout can
    // therefore expose the next on a later run.
    missingId: {
      id = R.id.item_market_goods_count;
      TextView itemMarketGoodsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsCount == null) {
        break missingId;
      }

      id = R.id.item_market_goods_icon;
      RoundedImageView itemMarketGoodsIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsIcon == null) {
        break missingId;
      }

      id = R.id.item_market_goods_line_discount;
      // The discount view is declared as CustomTextView, so the element under
      // item_market_goods_line_discount must be that class or a subclass. A plain TextView there
      // fails with ClassCastException at this assignment.
      CustomTextView itemMarketGoodsLineDiscount = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsLineDiscount == null) {
        break missingId;
      }

      id = R.id.item_market_goods_price;
      TextView itemMarketGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsPrice == null) {
        break missingId;
      }

      id = R.id.item_market_goods_price_unit;
      TextView itemMarketGoodsPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsPriceUnit == null) {
        break missingId;
      }

      id = R.id.item_market_goods_title;
      TextView itemMarketGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsTitle == null) {
        break missingId;
      }

      // The root is cast to CustomLinearLayout only after all six lookups succeed.
      return new ItemMarketGoodsBinding((CustomLinearLayout) rootView, itemMarketGoodsCount,
          itemMarketGoodsIcon, itemMarketGoodsLineDiscount, itemMarketGoodsPrice,
          itemMarketGoodsPriceUnit, itemMarketGoodsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
