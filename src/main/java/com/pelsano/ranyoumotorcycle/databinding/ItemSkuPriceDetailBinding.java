/*
 * Gives typed access to the description, key and value views of the item_sku_price_detail layout,
 * which has a RelativeLayout root. The description is a CustomTextView; the other two are plain
 * TextViews. inflate builds the tree and passes its root to bind. bind looks up all three in order
 * and either returns an instance with every view set or throws, naming the first id missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemSkuPriceDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as CustomTextView; a view of another class under this id fails with ClassCastException
   * at the lookup, not with the missing-view error.
   */
  @NonNull
  public final CustomTextView itemSkuPriceDetailDesc;

  @NonNull
  public final TextView itemSkuPriceDetailKey;

  @NonNull
  public final TextView itemSkuPriceDetailValue;

  /**
   * Private, so instances exist only after bind has found all three children.
   */
  private ItemSkuPriceDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView itemSkuPriceDetailDesc, @NonNull TextView itemSkuPriceDetailKey,
      @NonNull TextView itemSkuPriceDetailValue) {
    this.rootView = rootView;
    this.itemSkuPriceDetailDesc = itemSkuPriceDetailDesc;
    this.itemSkuPriceDetailKey = itemSkuPriceDetailKey;
    this.itemSkuPriceDetailValue = itemSkuPriceDetailValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkuPriceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout size attributes wait until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkuPriceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout's own root is returned. When attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_sku_price_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkuPriceDetailBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // The order is desc, key, value, and id always tracks the current one. For example, a layout
    // missing the key view breaks after the description succeeds, leaving id as
    // item_sku_price_detail_key.
    missingId: {
      id = R.id.item_sku_price_detail_desc;
      CustomTextView itemSkuPriceDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemSkuPriceDetailDesc == null) {
        break missingId;
      }

      id = R.id.item_sku_price_detail_key;
      TextView itemSkuPriceDetailKey = ViewBindings.findChildViewById(rootView, id);
      if (itemSkuPriceDetailKey == null) {
        break missingId;
      }

      id = R.id.item_sku_price_detail_value;
      TextView itemSkuPriceDetailValue = ViewBindings.findChildViewById(rootView, id);
      if (itemSkuPriceDetailValue == null) {
        break missingId;
      }

      // The root is cast after all three lookups; a root of another class throws
      // ClassCastException here.
      return new ItemSkuPriceDetailBinding((RelativeLayout) rootView, itemSkuPriceDetailDesc,
          itemSkuPriceDetailKey, itemSkuPriceDetailValue);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
