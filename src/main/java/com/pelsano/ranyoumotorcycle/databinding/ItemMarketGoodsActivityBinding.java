/*
 * Inflates or wraps the item_market_goods_activity layout, binding its LinearLayout root and a
 * single TextView. The inflate overloads build the tree and pass it to bind, whose one lookup
 * either yields a complete binding or throws.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/** ViewBinding类，用于绑定item_market_goods_activity.xml */
@SuppressWarnings("unused")
public final class ItemMarketGoodsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMarketGoodsActivityText;

  private ItemMarketGoodsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMarketGoodsActivityText) {
    this.rootView = rootView;
    this.itemMarketGoodsActivityText = itemMarketGoodsActivityText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketGoodsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with a null parent and no attachment, so the root gets no
    // parent-based layout params and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarketGoodsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_market_goods_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketGoodsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The labeled block lets a failed lookup skip the constructor and fall through to the shared
      // throw, with id already set to the failing ID.
      id = R.id.item_market_goods_activity_text;
      TextView itemMarketGoodsActivityText = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketGoodsActivityText == null) {
        break missingId;
      }

      return new ItemMarketGoodsActivityBinding((LinearLayout) rootView,
          itemMarketGoodsActivityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
