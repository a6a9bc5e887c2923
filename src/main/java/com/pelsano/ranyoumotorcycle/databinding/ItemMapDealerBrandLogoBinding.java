/*
 * Inflates or wraps the item_map_dealer_brand_logo layout and exposes its LinearLayout root, the
 * same LinearLayout again as itemMapDealerBrandLogoLl, and one TextView. bind resolves the text
 * child by ID and throws if it is missing. The layout field needs no lookup because it is the
 * root.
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

/** ViewBinding类，用于绑定item_map_dealer_brand_logo.xml */
@SuppressWarnings("unused")
public final class ItemMapDealerBrandLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemMapDealerBrandLogoLl;

  @NonNull
  public final TextView itemMapDealerBrandLogoText;

  private ItemMapDealerBrandLogoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemMapDealerBrandLogoLl,
      @NonNull TextView itemMapDealerBrandLogoText) {
    this.rootView = rootView;
    this.itemMapDealerBrandLogoLl = itemMapDealerBrandLogoLl;
    this.itemMapDealerBrandLogoText = itemMapDealerBrandLogoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapDealerBrandLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapDealerBrandLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_map_dealer_brand_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapDealerBrandLogoBinding bind(@NonNull View rootView) {
    // The root view itself is the itemMapDealerBrandLogoLl layout
    LinearLayout itemMapDealerBrandLogoLl = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when the text child exists. A cast is used instead of a lookup
    // because findChildViewById searches only the root's descendants and never returns the root
    // itself.
    int id;
    missingId: {
      id = R.id.item_map_dealer_brand_logo_text;
      TextView itemMapDealerBrandLogoText = ViewBindings.findChildViewById(rootView, id);
      if (itemMapDealerBrandLogoText == null) {
        break missingId;
      }

      // rootView and itemMapDealerBrandLogoLl receive the same object, so getRoot and the field
      // always refer to one view.
      return new ItemMapDealerBrandLogoBinding((LinearLayout) rootView, itemMapDealerBrandLogoLl,
          itemMapDealerBrandLogoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
