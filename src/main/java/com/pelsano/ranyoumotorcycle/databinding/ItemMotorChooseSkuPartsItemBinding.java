/*
 * Binds the views of the item_motor_choose_sku_parts_item layout to typed final fields, so callers
 * can reach them without their own lookups. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated root straight to bind.
 * bind looks up five child views by id in a fixed order and throws a NullPointerException naming
 * the first one that is absent. The root is stored twice, as rootView and as
 * itemMotorChooseSkuPartsLl, and every field is set once in the private constructor.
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

public final class ItemMotorChooseSkuPartsItemBinding implements ViewBinding {
  /**
   * Same object as itemMotorChooseSkuPartsLl; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorChooseSkuPartsItemCheckbox;

  @NonNull
  public final ImageView itemMotorChooseSkuPartsItemCover;

  @NonNull
  public final TextView itemMotorChooseSkuPartsItemDesc;

  @NonNull
  public final TextView itemMotorChooseSkuPartsItemPrice;

  @NonNull
  public final TextView itemMotorChooseSkuPartsItemTitle;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same
   * LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout itemMotorChooseSkuPartsLl;

  private ItemMotorChooseSkuPartsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorChooseSkuPartsItemCheckbox,
      @NonNull ImageView itemMotorChooseSkuPartsItemCover,
      @NonNull TextView itemMotorChooseSkuPartsItemDesc,
      @NonNull TextView itemMotorChooseSkuPartsItemPrice,
      @NonNull TextView itemMotorChooseSkuPartsItemTitle,
      @NonNull LinearLayout itemMotorChooseSkuPartsLl) {
    this.rootView = rootView;
    this.itemMotorChooseSkuPartsItemCheckbox = itemMotorChooseSkuPartsItemCheckbox;
    this.itemMotorChooseSkuPartsItemCover = itemMotorChooseSkuPartsItemCover;
    this.itemMotorChooseSkuPartsItemDesc = itemMotorChooseSkuPartsItemDesc;
    this.itemMotorChooseSkuPartsItemPrice = itemMotorChooseSkuPartsItemPrice;
    this.itemMotorChooseSkuPartsItemTitle = itemMotorChooseSkuPartsItemTitle;
    this.itemMotorChooseSkuPartsLl = itemMotorChooseSkuPartsLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorChooseSkuPartsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container until
    // something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorChooseSkuPartsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when parent is given it only supplies layout params, and
    // the addView below does the attaching, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.item_motor_choose_sku_parts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorChooseSkuPartsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view; e.g. if the checkbox is found but the cover is not, the message names the cover id and
    // the later three views are never searched.
    missingId: {
      id = R.id.item_motor_choose_sku_parts_item_checkbox;
      ImageView itemMotorChooseSkuPartsItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsItemCheckbox == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_parts_item_cover;
      ImageView itemMotorChooseSkuPartsItemCover = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsItemCover == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_parts_item_desc;
      TextView itemMotorChooseSkuPartsItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsItemDesc == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_parts_item_price;
      TextView itemMotorChooseSkuPartsItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsItemPrice == null) {
        break missingId;
      }

      id = R.id.item_motor_choose_sku_parts_item_title;
      TextView itemMotorChooseSkuPartsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuPartsItemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException; it runs only after
      // all five child lookups have succeeded.
      LinearLayout itemMotorChooseSkuPartsLl = (LinearLayout) rootView;

      return new ItemMotorChooseSkuPartsItemBinding((LinearLayout) rootView,
          itemMotorChooseSkuPartsItemCheckbox, itemMotorChooseSkuPartsItemCover,
          itemMotorChooseSkuPartsItemDesc, itemMotorChooseSkuPartsItemPrice,
          itemMotorChooseSkuPartsItemTitle, itemMotorChooseSkuPartsLl);
    }
    // Reached only through a break; converts the numeric id into its resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
