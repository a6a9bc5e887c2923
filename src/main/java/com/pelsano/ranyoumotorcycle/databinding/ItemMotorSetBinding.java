/*
 * Binds the views of the item_motor_set layout to final fields: a LinearLayout root holding a
 * description text, a name text, an icon, a SwitchCompat and a RadioGroup with three RadioButtons.
 * Callers either inflate the layout through one of the two inflate overloads, which both end in
 * bind, or pass an already inflated root straight to bind. bind looks up each required view once
 * and throws before any object is built if one is missing, so a constructed binding never holds a
 * null field.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorSetBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMotorSetDesc;

  @NonNull
  public final ImageView itemMotorSetIcon;

  @NonNull
  public final TextView itemMotorSetName;

  @NonNull
  public final SwitchCompat itemMotorSetSwitch;

  /**
   * The three radio buttons are found by their own ids, separately from radioGroup; bind does not
   * check that they sit inside it.
   */
  @NonNull
  public final RadioButton radioBtn1;

  @NonNull
  public final RadioButton radioBtn2;

  @NonNull
  public final RadioButton radioBtn3;

  @NonNull
  public final RadioGroup radioGroup;

  private ItemMotorSetBinding(@NonNull LinearLayout rootView, @NonNull TextView itemMotorSetDesc,
      @NonNull ImageView itemMotorSetIcon, @NonNull TextView itemMotorSetName,
      @NonNull SwitchCompat itemMotorSetSwitch, @NonNull RadioButton radioBtn1,
      @NonNull RadioButton radioBtn2, @NonNull RadioButton radioBtn3,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.itemMotorSetDesc = itemMotorSetDesc;
    this.itemMotorSetIcon = itemMotorSetIcon;
    this.itemMotorSetName = itemMotorSetName;
    this.itemMotorSetSwitch = itemMotorSetSwitch;
    this.radioBtn1 = radioBtn1;
    this.radioBtn2 = radioBtn2;
    this.radioBtn3 = radioBtn3;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always false here and done by hand below, so the layout's own root is bound in both cases.
    View root = inflater.inflate(R.layout.item_motor_set, parent, false);
    // When attachToParent is true, parent is dereferenced, so it must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorSetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported by name.
    int id;
    // Views are looked up in this fixed order, so if several are missing only the first is
    // reported; for example, if desc is present but icon is absent, the exception names
    // item_motor_set_icon.
    missingId: {
      id = R.id.item_motor_set_desc;
      TextView itemMotorSetDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorSetDesc == null) {
        break missingId;
      }

      id = R.id.item_motor_set_icon;
      ImageView itemMotorSetIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorSetIcon == null) {
        break missingId;
      }

      id = R.id.item_motor_set_name;
      TextView itemMotorSetName = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorSetName == null) {
        break missingId;
      }

      id = R.id.item_motor_set_switch;
      SwitchCompat itemMotorSetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorSetSwitch == null) {
        break missingId;
      }

      id = R.id.radioBtn_1;
      RadioButton radioBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn1 == null) {
        break missingId;
      }

      id = R.id.radioBtn_2;
      RadioButton radioBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn2 == null) {
        break missingId;
      }

      id = R.id.radioBtn_3;
      RadioButton radioBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn3 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout; every required
      // child has been found by this point.
      return new ItemMotorSetBinding((LinearLayout) rootView, itemMotorSetDesc, itemMotorSetIcon,
          itemMotorSetName, itemMotorSetSwitch, radioBtn1, radioBtn2, radioBtn3, radioGroup);
    }
    // Reached only through a break, so id still holds the last id tried, which is the missing one;
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
