/*
 * Binds the item_motor_control_common_ele layout, whose root is a RelativeLayout, to fields for an
 * icon, a progress image, a title text and a plain View named viewDisable. Both inflate methods
 * create the layout and pass its root to bind, which finds each child by id in turn and throws a
 * NullPointerException with the resource name of the first one missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorControlCommonEleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageProgress;

  @NonNull
  public final TextView textTitle;

  /**
   * Typed only as View, so any view class carrying the view_disable id satisfies the lookup.
   */
  @NonNull
  public final View viewDisable;

  private ItemMotorControlCommonEleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageIcon, @NonNull ImageView imageProgress,
      @NonNull TextView textTitle, @NonNull View viewDisable) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.imageProgress = imageProgress;
    this.textTitle = textTitle;
    this.viewDisable = viewDisable;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorControlCommonEleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorControlCommonEleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; parent only lends layout params, and addView below attaches the
    // root, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_motor_control_common_ele, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorControlCommonEleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // image_icon and text_title are also used by the item_motor_control_ele binding; each lookup
    // searches only below this root, so views in other inflated items never match.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_progress;
      ImageView imageProgress = ViewBindings.findChildViewById(rootView, id);
      if (imageProgress == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_disable;
      View viewDisable = ViewBindings.findChildViewById(rootView, id);
      if (viewDisable == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; this cast runs only after all four lookups succeed.
      return new ItemMotorControlCommonEleBinding((RelativeLayout) rootView, imageIcon,
          imageProgress, textTitle, viewDisable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
