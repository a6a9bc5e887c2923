/*
 * Binds the item_motor_catalog layout: an ImageView for cover and TextViews for desc, name, price
 * and series inside a LinearLayout root. The two inflate overloads build the view tree, the
 * shorter one passing no parent, and both delegate to bind. bind is also the entry point for a
 * root inflated elsewhere. It finds the five children one by one and builds the binding only after
 * all are found; otherwise it reports the first missing id through a NullPointerException.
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

public final class ItemMotorCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorCatalogCover;

  @NonNull
  public final TextView itemMotorCatalogDesc;

  @NonNull
  public final TextView itemMotorCatalogName;

  @NonNull
  public final TextView itemMotorCatalogPrice;

  @NonNull
  public final TextView itemMotorCatalogSeries;

  private ItemMotorCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorCatalogCover, @NonNull TextView itemMotorCatalogDesc,
      @NonNull TextView itemMotorCatalogName, @NonNull TextView itemMotorCatalogPrice,
      @NonNull TextView itemMotorCatalogSeries) {
    this.rootView = rootView;
    this.itemMotorCatalogCover = itemMotorCatalogCover;
    this.itemMotorCatalogDesc = itemMotorCatalogDesc;
    this.itemMotorCatalogName = itemMotorCatalogName;
    this.itemMotorCatalogPrice = itemMotorCatalogPrice;
    this.itemMotorCatalogSeries = itemMotorCatalogSeries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflater provides no parent-derived layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps root pointing at the inflated layout,
    // which is what bind needs. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_motor_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorCatalogBinding bind(@NonNull View rootView) {
    int id;
    // The order cover, desc, name, price, series decides which id is reported when several are
    // missing. If desc and series are both absent, only desc is named, because the break happens
    // there.
    missingId: {
      id = R.id.item_motor_catalog_cover;
      ImageView itemMotorCatalogCover = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorCatalogCover == null) {
        break missingId;
      }

      id = R.id.item_motor_catalog_desc;
      TextView itemMotorCatalogDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorCatalogDesc == null) {
        break missingId;
      }

      id = R.id.item_motor_catalog_name;
      TextView itemMotorCatalogName = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorCatalogName == null) {
        break missingId;
      }

      id = R.id.item_motor_catalog_price;
      TextView itemMotorCatalogPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorCatalogPrice == null) {
        break missingId;
      }

      id = R.id.item_motor_catalog_series;
      TextView itemMotorCatalogSeries = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorCatalogSeries == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type raises a ClassCastException
      // instead of the missing-id error.
      return new ItemMotorCatalogBinding((LinearLayout) rootView, itemMotorCatalogCover,
          itemMotorCatalogDesc, itemMotorCatalogName, itemMotorCatalogPrice, itemMotorCatalogSeries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
