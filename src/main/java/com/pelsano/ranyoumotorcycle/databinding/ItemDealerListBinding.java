/*
 * Binds the item_dealer_list layout to its address, choose, distance and name child views and to
 * itemDealerListLl, which is the root LinearLayout itself. inflate hands the view to bind, which
 * looks the four children up by ID in that order. For itemDealerListLl, bind casts the root
 * instead of doing a lookup, and it throws a NullPointerException naming the first ID not found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemDealerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDealerListAddress;

  @NonNull
  public final ImageView itemDealerListChoose;

  @NonNull
  public final TextView itemDealerListDistance;

  /**
   * Set from the root view in bind, so it refers to the same LinearLayout as getRoot().
   */
  @NonNull
  public final LinearLayout itemDealerListLl;

  @NonNull
  public final TextView itemDealerListName;

  private ItemDealerListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDealerListAddress, @NonNull ImageView itemDealerListChoose,
      @NonNull TextView itemDealerListDistance, @NonNull LinearLayout itemDealerListLl,
      @NonNull TextView itemDealerListName) {
    this.rootView = rootView;
    this.itemDealerListAddress = itemDealerListAddress;
    this.itemDealerListChoose = itemDealerListChoose;
    this.itemDealerListDistance = itemDealerListDistance;
    this.itemDealerListLl = itemDealerListLl;
    this.itemDealerListName = itemDealerListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDealerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDealerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; the parent, if given, only
    // supplies layout params.
    View view = inflater.inflate(R.layout.item_dealer_list, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemDealerListBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.item_dealer_list_address;
      TextView itemDealerListAddress = ViewBindings.findChildViewById(view, id);
      if (itemDealerListAddress == null) {
        break missingId;
      }

      id = R.id.item_dealer_list_choose;
      ImageView itemDealerListChoose = ViewBindings.findChildViewById(view, id);
      if (itemDealerListChoose == null) {
        break missingId;
      }

      id = R.id.item_dealer_list_distance;
      TextView itemDealerListDistance = ViewBindings.findChildViewById(view, id);
      if (itemDealerListDistance == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, so no null check follows and id keeps the
      // distance ID until the name lookup replaces it.
      LinearLayout itemDealerListLl = (LinearLayout) view;

      id = R.id.item_dealer_list_name;
      TextView itemDealerListName = ViewBindings.findChildViewById(view, id);
      if (itemDealerListName == null) {
        break missingId;
      }

      // The root appears twice in this call, as rootView and as itemDealerListLl; both casts must
      // succeed for the binding to be built.
      return new ItemDealerListBinding((LinearLayout) view, itemDealerListAddress,
          itemDealerListChoose, itemDealerListDistance, itemDealerListLl, itemDealerListName);
    }
    // Example: if only the name view is missing, id equals R.id.item_dealer_list_name here, since
    // the root cast between the distance and name lookups never touches id.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
