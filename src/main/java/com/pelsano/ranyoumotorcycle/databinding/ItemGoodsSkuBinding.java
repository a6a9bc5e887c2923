/*
 * Binds the item_goods_sku layout, a LinearLayout root holding one CustomTextView: inflate creates
 * the tree, and bind looks up the text view and wraps both in an immutable holder.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemGoodsSkuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView itemGoodsSkuText;

  private ItemGoodsSkuBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView itemGoodsSkuText) {
    this.rootView = rootView;
    this.itemGoodsSkuText = itemGoodsSkuText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsSkuBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent params are applied and the caller must attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the item root is returned; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_goods_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsSkuBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    int id;
    missingId: {
      id = R.id.item_goods_sku_text;
      // Only descendants of the root are searched; a view under this id that is not a
      // CustomTextView throws ClassCastException on assignment.
      CustomTextView itemGoodsSkuText = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsSkuText == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root that is not a LinearLayout fails here.
      return new ItemGoodsSkuBinding((LinearLayout) rootView, itemGoodsSkuText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
