/*
 * Binds the item_motor_choose_sku_parts layout. It exposes the LinearLayout root twice, once as
 * the root and once as itemMotorChooseSkuPartsLl, plus a RecyclerView and a title TextView found
 * by id. inflate builds the hierarchy and delegates to bind. bind takes the root first, then
 * resolves the recycler and title, and creates the binding only when both exist.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorChooseSkuPartsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemMotorChooseSkuPartsLl;

  @NonNull
  public final RecyclerView itemMotorChooseSkuPartsRecycler;

  @NonNull
  public final TextView itemMotorChooseSkuPartsTitle;

  private ItemMotorChooseSkuPartsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemMotorChooseSkuPartsLl,
      @NonNull RecyclerView itemMotorChooseSkuPartsRecycler,
      @NonNull TextView itemMotorChooseSkuPartsTitle) {
    this.rootView = rootView;
    this.itemMotorChooseSkuPartsLl = itemMotorChooseSkuPartsLl;
    this.itemMotorChooseSkuPartsRecycler = itemMotorChooseSkuPartsRecycler;
    this.itemMotorChooseSkuPartsTitle = itemMotorChooseSkuPartsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorChooseSkuPartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorChooseSkuPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_motor_choose_sku_parts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorChooseSkuPartsBinding bind(@NonNull View rootView) {
    // The root cast happens before any lookup, so a root that is not a LinearLayout fails with a
    // ClassCastException even if both children exist. The root is used directly because
    // findChildViewById never returns the root itself.
    LinearLayout itemMotorChooseSkuPartsLl = (LinearLayout) rootView;

    int id;
    // Only the recycler and title can be reported as missing. If the recycler is absent, the title
    // is never searched and the message names item_motor_choose_sku_parts_recycler.
    missingId: {
      id = R.id.item_motor_choose_sku_parts_recycler;
      RecyclerView itemMotorChooseSkuPartsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsRecycler == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_parts_title;
      TextView itemMotorChooseSkuPartsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsTitle == null) {
        break missingId;
      }

      // rootView and itemMotorChooseSkuPartsLl refer to the same LinearLayout instance here.
      return new ItemMotorChooseSkuPartsBinding((LinearLayout) rootView,
          itemMotorChooseSkuPartsLl, itemMotorChooseSkuPartsRecycler, itemMotorChooseSkuPartsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
