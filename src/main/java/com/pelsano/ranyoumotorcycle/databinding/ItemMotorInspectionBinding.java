/*
 * Binds the item_motor_inspection layout, a LinearLayout root with a title text and a value text,
 * to final fields. Both inflate methods create the layout and call bind, which looks up the title
 * and then the value by id and throws a NullPointerException naming the first one absent.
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

public final class ItemMotorInspectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMotorInspectionTitle;

  @NonNull
  public final TextView itemMotorInspectionValue;

  private ItemMotorInspectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMotorInspectionTitle, @NonNull TextView itemMotorInspectionValue) {
    this.rootView = rootView;
    this.itemMotorInspectionTitle = itemMotorInspectionTitle;
    this.itemMotorInspectionValue = itemMotorInspectionValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching; addView below attaches the root, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.item_motor_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorInspectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Title is searched before value; if the title is missing, the value is never looked up and
    // the message names item_motor_inspection_title.
    missingId: {
      id = R.id.item_motor_inspection_title;
      TextView itemMotorInspectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInspectionTitle == null) {
        break missingId;
      }

      id = R.id.item_motor_inspection_value;
      TextView itemMotorInspectionValue = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInspectionValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after both lookups succeed.
      return new ItemMotorInspectionBinding((LinearLayout) rootView, itemMotorInspectionTitle,
          itemMotorInspectionValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
