/*
 * Binds a dealer list item with a RelativeLayout root and four children looked up by id, checked
 * in the order address, distance, map, name. bind stops at the first absent child, so the
 * exception names the earliest missing id and none of the later ones. itemCityDealerLl is not
 * looked up at all: it is the root itself under a second name, so getRoot() and that field return
 * the same object.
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

public final class ItemCityDealerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemCityDealerAddress;

  @NonNull
  public final TextView itemCityDealerDistance;

  /**
   * Same object as rootView, so changing its layout params or visibility affects the whole item.
   */
  @NonNull
  public final RelativeLayout itemCityDealerLl;

  @NonNull
  public final CustomTextView itemCityDealerMap;

  @NonNull
  public final TextView itemCityDealerName;

  private ItemCityDealerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemCityDealerAddress, @NonNull TextView itemCityDealerDistance,
      @NonNull RelativeLayout itemCityDealerLl, @NonNull CustomTextView itemCityDealerMap,
      @NonNull TextView itemCityDealerName) {
    this.rootView = rootView;
    this.itemCityDealerAddress = itemCityDealerAddress;
    this.itemCityDealerDistance = itemCityDealerDistance;
    this.itemCityDealerLl = itemCityDealerLl;
    this.itemCityDealerMap = itemCityDealerMap;
    this.itemCityDealerName = itemCityDealerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityDealerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityDealerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false still gives the root layout params from the
    // parent; the caller's flag is carried out by addView just below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_city_dealer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCityDealerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.item_city_dealer_address;
      TextView itemCityDealerAddress = ViewBindings.findChildViewById(rootView, id);
      if (itemCityDealerAddress == null) {
        break missingId;
      }

      id = R.id.item_city_dealer_distance;
      TextView itemCityDealerDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemCityDealerDistance == null) {
        break missingId;
      }

      // No lookup or null check here, since the root itself fills this slot; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemCityDealerLl = (RelativeLayout) rootView;

      // Example: if address and distance are found but this id is absent, id already holds
      // item_city_dealer_map when the break runs, so that name goes into the message.
      id = R.id.item_city_dealer_map;
      CustomTextView itemCityDealerMap = ViewBindings.findChildViewById(rootView, id);
      if (itemCityDealerMap == null) {
        break missingId;
      }

      id = R.id.item_city_dealer_name;
      TextView itemCityDealerName = ViewBindings.findChildViewById(rootView, id);
      if (itemCityDealerName == null) {
        break missingId;
      }

      return new ItemCityDealerBinding((RelativeLayout) rootView, itemCityDealerAddress,
          itemCityDealerDistance, itemCityDealerLl, itemCityDealerMap, itemCityDealerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
