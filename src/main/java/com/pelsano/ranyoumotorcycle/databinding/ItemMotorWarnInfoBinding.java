/*
 * Binds the item_motor_warn_info layout, a LinearLayout root with one required ImageView, so
 * callers get the image as a typed field. inflate builds the view tree and passes its root to
 * bind, which either finds the image or throws naming it.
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

public final class ItemMotorWarnInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorWarnInfoImage;

  private ItemMotorWarnInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorWarnInfoImage) {
    this.rootView = rootView;
    this.itemMotorWarnInfoImage = itemMotorWarnInfoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorWarnInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorWarnInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root by hand when asked, so bind always
    // receives the layout's own root rather than the parent. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_motor_warn_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorWarnInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_motor_warn_info_image;
      ImageView itemMotorWarnInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorWarnInfoImage == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout throws ClassCastException when bind is handed a view
      // whose root is some other type.
      return new ItemMotorWarnInfoBinding((LinearLayout) rootView, itemMotorWarnInfoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
