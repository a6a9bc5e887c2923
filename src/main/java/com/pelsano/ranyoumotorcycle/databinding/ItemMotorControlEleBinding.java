/*
 * Binds the item_motor_control_ele layout to fields for a View named bgDisable, an icon, the llOta
 * LinearLayout and two text views, with a CustomRelativeLayout as its root. Either inflate method
 * inflates the layout and calls bind, which searches the root's descendants for each id in turn.
 * The first absent id stops the search and is reported in a NullPointerException.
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

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorControlEleBinding implements ViewBinding {
  /**
   * Typed as CustomRelativeLayout, so getRoot returns that type and bind must cast the root to it.
   */
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final View bgDisable;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout llOta;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValue;

  private ItemMotorControlEleBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull View bgDisable, @NonNull ImageView imageIcon, @NonNull LinearLayout llOta,
      @NonNull TextView textTitle, @NonNull TextView textValue) {
    this.rootView = rootView;
    this.bgDisable = bgDisable;
    this.imageIcon = imageIcon;
    this.llOta = llOta;
    this.textTitle = textTitle;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorControlEleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorControlEleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching; addView below attaches the root instead, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_motor_control_ele, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorControlEleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is bg_disable, image_icon, ll_ota, text_title, text_value; e.g. if only
    // text_value is absent, four lookups succeed and the message names text_value.
    missingId: {
      id = R.id.bg_disable;
      View bgDisable = ViewBindings.findChildViewById(rootView, id);
      if (bgDisable == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.ll_ota;
      LinearLayout llOta = ViewBindings.findChildViewById(rootView, id);
      if (llOta == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CustomRelativeLayout; reached only
      // after all five children were found.
      return new ItemMotorControlEleBinding((CustomRelativeLayout) rootView, bgDisable, imageIcon,
          llOta, textTitle, textValue);
    }
    // Reached only through a break; id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
