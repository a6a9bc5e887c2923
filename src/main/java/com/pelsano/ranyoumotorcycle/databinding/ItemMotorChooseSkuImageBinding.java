/*
 * Binds the item_motor_choose_sku_image layout, exposing an ImageView found by id and the
 * LinearLayout root itself. inflate creates the layout and defers to bind, which searches only for
 * the image. The LinearLayout field is taken from the root rather than looked up, so the root and
 * itemMotorChooseSkuImageLl are the same object.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorChooseSkuImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorChooseSkuImageDesc;

  @NonNull
  public final LinearLayout itemMotorChooseSkuImageLl;

  private ItemMotorChooseSkuImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorChooseSkuImageDesc,
      @NonNull LinearLayout itemMotorChooseSkuImageLl) {
    this.rootView = rootView;
    this.itemMotorChooseSkuImageDesc = itemMotorChooseSkuImageDesc;
    this.itemMotorChooseSkuImageLl = itemMotorChooseSkuImageLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorChooseSkuImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorChooseSkuImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_motor_choose_sku_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorChooseSkuImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is the only id searched, so it is the only one that can appear in the
      // missing-view message.
      id = R.id.item_motor_choose_sku_image_desc;
      ImageView itemMotorChooseSkuImageDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorChooseSkuImageDesc == null) {
        break missingId;
      }

      // findChildViewById skips the root view, so the view whose id is on the root is taken from
      // rootView directly instead of being searched for.
      LinearLayout itemMotorChooseSkuImageLl = (LinearLayout) rootView;

      return new ItemMotorChooseSkuImageBinding((LinearLayout) rootView,
          itemMotorChooseSkuImageDesc, itemMotorChooseSkuImageLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
