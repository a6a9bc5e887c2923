/*
 * Inflates or wraps the item_maintenance_type_list layout, binding its LinearLayout root and a
 * single CustomTextView child. Both inflate overloads end in bind, which performs one ID lookup
 * and either returns a complete binding or throws NullPointerException naming the missing ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/** ViewBinding类，用于绑定item_maintenance_type_list.xml */
@SuppressWarnings("unused")
public final class ItemMaintenanceTypeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView itemMaintenanceTypeListText;

  private ItemMaintenanceTypeListBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView itemMaintenanceTypeListText) {
    this.rootView = rootView;
    this.itemMaintenanceTypeListText = itemMaintenanceTypeListText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaintenanceTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaintenanceTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating unattached lets the root resolve its layout params against
    // that parent. With the one-argument overload, parent is null, so the root's layout_
    // attributes are not applied.
    View root = inflater.inflate(R.layout.item_maintenance_type_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaintenanceTypeListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_maintenance_type_list_text;
      CustomTextView itemMaintenanceTypeListText = ViewBindings.findChildViewById(rootView, id);
      if (itemMaintenanceTypeListText == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById never matches the root
      // itself. A root of another type makes this cast throw ClassCastException.
      return new ItemMaintenanceTypeListBinding((LinearLayout) rootView,
          itemMaintenanceTypeListText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
