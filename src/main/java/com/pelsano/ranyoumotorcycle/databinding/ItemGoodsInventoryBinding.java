/*
 * Binds the item_goods_inventory layout: inflate builds the tree and hands its RelativeLayout root
 * to bind, which resolves an image view and four text views and builds an immutable holder. The
 * root is exposed twice, as getRoot() and as itemCartGoodsSwipeLayout, which are the same object.
 * A missing child stops the lookup and throws, so no partly filled holder is returned.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemGoodsInventoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root view itself, not a child; bind fills it by casting rootView.
   */
  @NonNull
  public final RelativeLayout itemCartGoodsSwipeLayout;

  @NonNull
  public final ImageView itemGoodsInventoryCovert;

  @NonNull
  public final TextView itemGoodsInventoryDesc;

  @NonNull
  public final TextView itemGoodsInventoryNumber;

  @NonNull
  public final TextView itemGoodsInventoryPrice;

  @NonNull
  public final TextView itemGoodsInventoryTitle;

  private ItemGoodsInventoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemCartGoodsSwipeLayout,
      @NonNull ImageView itemGoodsInventoryCovert, @NonNull TextView itemGoodsInventoryDesc,
      @NonNull TextView itemGoodsInventoryNumber, @NonNull TextView itemGoodsInventoryPrice,
      @NonNull TextView itemGoodsInventoryTitle) {
    this.rootView = rootView;
    this.itemCartGoodsSwipeLayout = itemCartGoodsSwipeLayout;
    this.itemGoodsInventoryCovert = itemGoodsInventoryCovert;
    this.itemGoodsInventoryDesc = itemGoodsInventoryDesc;
    this.itemGoodsInventoryNumber = itemGoodsInventoryNumber;
    this.itemGoodsInventoryPrice = itemGoodsInventoryPrice;
    this.itemGoodsInventoryTitle = itemGoodsInventoryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach; the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the call yields the item root; attachToParent true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_goods_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsInventoryBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    RelativeLayout itemCartGoodsSwipeLayout = (RelativeLayout) rootView;

    // The root cast above runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException whether or not the children are present.
    int id;
    missingId: {
      id = R.id.item_goods_inventory_covert;
      ImageView itemGoodsInventoryCovert = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsInventoryCovert == null) {
        break missingId;
      }

      id = R.id.item_goods_inventory_desc;
      TextView itemGoodsInventoryDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsInventoryDesc == null) {
        break missingId;
      }

      // Checks run covert, desc, number, price, title; with number and price both absent the error
      // names item_goods_inventory_number, because id is not advanced past it.
      id = R.id.item_goods_inventory_number;
      TextView itemGoodsInventoryNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsInventoryNumber == null) {
        break missingId;
      }

      id = R.id.item_goods_inventory_price;
      TextView itemGoodsInventoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsInventoryPrice == null) {
        break missingId;
      }

      id = R.id.item_goods_inventory_title;
      TextView itemGoodsInventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsInventoryTitle == null) {
        break missingId;
      }

      // The root is passed both as rootView and as itemCartGoodsSwipeLayout, after a second cast
      // of the same view.
      return new ItemGoodsInventoryBinding((RelativeLayout) rootView, itemCartGoodsSwipeLayout,
          itemGoodsInventoryCovert, itemGoodsInventoryDesc, itemGoodsInventoryNumber,
          itemGoodsInventoryPrice, itemGoodsInventoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
