/*
 * Binds the item_confirm_choose_motor layout to four looked-up child views plus the root itself.
 * bind checks the error text, icon, name and number by ID in that order and throws a
 * NullPointerException naming the first one missing. The itemConformChooseMotorLl field is not
 * looked up but set to the root, so it always refers to the same view as getRoot().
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

public final class ItemConfirmChooseMotorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemConformChooseMotorError;

  @NonNull
  public final ImageView itemConformChooseMotorIcon;

  /**
   * Same object as rootView, since bind assigns the root view to it; changes made through either
   * reference affect one view.
   */
  @NonNull
  public final LinearLayout itemConformChooseMotorLl;

  @NonNull
  public final TextView itemConformChooseMotorName;

  @NonNull
  public final TextView itemConformChooseMotorNumber;

  private ItemConfirmChooseMotorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemConformChooseMotorError,
      @NonNull ImageView itemConformChooseMotorIcon,
      @NonNull LinearLayout itemConformChooseMotorLl,
      @NonNull TextView itemConformChooseMotorName,
      @NonNull TextView itemConformChooseMotorNumber) {
    this.rootView = rootView;
    this.itemConformChooseMotorError = itemConformChooseMotorError;
    this.itemConformChooseMotorIcon = itemConformChooseMotorIcon;
    this.itemConformChooseMotorLl = itemConformChooseMotorLl;
    this.itemConformChooseMotorName = itemConformChooseMotorName;
    this.itemConformChooseMotorNumber = itemConformChooseMotorNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfirmChooseMotorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfirmChooseMotorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root, which bind casts to
    // LinearLayout twice.
    View view = inflater.inflate(R.layout.item_confirm_choose_motor, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemConfirmChooseMotorBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.item_conform_choose_motor_error;
      TextView itemConformChooseMotorError = ViewBindings.findChildViewById(view, id);
      if (itemConformChooseMotorError == null) {
        break missingId;
      }

      id = R.id.item_conform_choose_motor_icon;
      ImageView itemConformChooseMotorIcon = ViewBindings.findChildViewById(view, id);
      if (itemConformChooseMotorIcon == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by ID lookup, so it cannot be missing and id is
      // left unchanged here; a root of another class throws ClassCastException.
      LinearLayout itemConformChooseMotorLl = (LinearLayout) view;

      id = R.id.item_conform_choose_motor_name;
      TextView itemConformChooseMotorName = ViewBindings.findChildViewById(view, id);
      if (itemConformChooseMotorName == null) {
        break missingId;
      }

      id = R.id.item_conform_choose_motor_number;
      TextView itemConformChooseMotorNumber = ViewBindings.findChildViewById(view, id);
      if (itemConformChooseMotorNumber == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as itemConformChooseMotorLl, so both
      // fields hold the same LinearLayout.
      return new ItemConfirmChooseMotorBinding((LinearLayout) view, itemConformChooseMotorError,
          itemConformChooseMotorIcon, itemConformChooseMotorLl, itemConformChooseMotorName,
          itemConformChooseMotorNumber);
    }
    // Example: with the icon missing, id was last set to R.id.item_conform_choose_motor_icon, so
    // the message names that icon ID even if later views are missing too.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
