/*
 * Binds the item_motor_control_high_one layout, a CustomRelativeLayout root holding a nested
 * CustomRelativeLayout, an image and a title text. Both inflate methods create the layout and call
 * bind, which looks up the three children by id in a fixed order and raises a NullPointerException
 * naming the first one missing. Fields are assigned once in the private constructor.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorControlHighOneBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  /**
   * A separate child found by the item_motor_control_common_disable id, not the root, even though
   * it has the root's type.
   */
  @NonNull
  public final CustomRelativeLayout itemMotorControlCommonDisable;

  @NonNull
  public final ImageView itemMotorControlCommonImage;

  @NonNull
  public final TextView itemMotorControlHighOneTitle;

  private ItemMotorControlHighOneBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomRelativeLayout itemMotorControlCommonDisable,
      @NonNull ImageView itemMotorControlCommonImage,
      @NonNull TextView itemMotorControlHighOneTitle) {
    this.rootView = rootView;
    this.itemMotorControlCommonDisable = itemMotorControlCommonDisable;
    this.itemMotorControlCommonImage = itemMotorControlCommonImage;
    this.itemMotorControlHighOneTitle = itemMotorControlHighOneTitle;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorControlHighOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorControlHighOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent only supplies layout params, and addView below attaches, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.item_motor_control_high_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorControlHighOneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so on a break it names the view that was not found; e.g. with
    // the image present but the title missing, the message names
    // item_motor_control_high_one_title.
    missingId: {
      id = R.id.item_motor_control_common_disable;
      CustomRelativeLayout itemMotorControlCommonDisable = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorControlCommonDisable == null) {
        break missingId;
      }

      id = R.id.item_motor_control_common_image;
      ImageView itemMotorControlCommonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorControlCommonImage == null) {
        break missingId;
      }

      id = R.id.item_motor_control_high_one_title;
      TextView itemMotorControlHighOneTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorControlHighOneTitle == null) {
        break missingId;
      }

      // The root must be a CustomRelativeLayout or this cast throws ClassCastException after all
      // lookups succeed.
      return new ItemMotorControlHighOneBinding((CustomRelativeLayout) rootView,
          itemMotorControlCommonDisable, itemMotorControlCommonImage, itemMotorControlHighOneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
