/*
 * Binds the item_motor_choose_sku_text layout's three text views and its LinearLayout root to
 * final fields. Both inflate methods build the layout and hand its root to bind, which looks up
 * the description, price and title by id and throws a NullPointerException naming the first one
 * absent. The root is held twice, as rootView and as itemMotorChooseSkuTextLl.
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

public final class ItemMotorChooseSkuTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMotorChooseSkuTextDesc;

  /**
   * The root itself, not a child: bind casts rootView into it, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout itemMotorChooseSkuTextLl;

  @NonNull
  public final TextView itemMotorChooseSkuTextPrice;

  @NonNull
  public final TextView itemMotorChooseSkuTextTitle;

  private ItemMotorChooseSkuTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMotorChooseSkuTextDesc, @NonNull LinearLayout itemMotorChooseSkuTextLl,
      @NonNull TextView itemMotorChooseSkuTextPrice,
      @NonNull TextView itemMotorChooseSkuTextTitle) {
    this.rootView = rootView;
    this.itemMotorChooseSkuTextDesc = itemMotorChooseSkuTextDesc;
    this.itemMotorChooseSkuTextLl = itemMotorChooseSkuTextLl;
    this.itemMotorChooseSkuTextPrice = itemMotorChooseSkuTextPrice;
    this.itemMotorChooseSkuTextTitle = itemMotorChooseSkuTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorChooseSkuTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorChooseSkuTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false whatever attachToParent is; parent, when given, only supplies
    // layout params, and addView below attaches the root, so attachToParent true with a null
    // parent throws.
    View root = inflater.inflate(R.layout.item_motor_choose_sku_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorChooseSkuTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run desc, then the root cast, then price and title; id always holds the id last
    // tried, so the message names the first missing view.
    missingId: {
      id = R.id.item_motor_choose_sku_text_desc;
      TextView itemMotorChooseSkuTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuTextDesc == null) {
        break missingId;
      }

      // This cast happens before price and title are checked, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      LinearLayout itemMotorChooseSkuTextLl = (LinearLayout) rootView;

      id = R.id.item_motor_choose_sku_text_price;
      TextView itemMotorChooseSkuTextPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuTextPrice == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_text_title;
      TextView itemMotorChooseSkuTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuTextTitle == null) {
        break missingId;
      }

      return new ItemMotorChooseSkuTextBinding((LinearLayout) rootView, itemMotorChooseSkuTextDesc,
          itemMotorChooseSkuTextLl, itemMotorChooseSkuTextPrice, itemMotorChooseSkuTextTitle);
    }
    // Reached only when a lookup came back null; id still holds that lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
