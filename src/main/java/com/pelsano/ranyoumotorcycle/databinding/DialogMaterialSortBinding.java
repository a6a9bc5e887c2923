/*
 * Binds the dialog_material_sort layout, exposing four TextViews under a LinearLayout root. Either
 * inflate call creates the tree and passes it to bind. bind finds each child by id, from sort_1
 * through sort_4, and fails with a NullPointerException naming the first one missing.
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

public final class DialogMaterialSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four fields are TextViews, so the compiler cannot catch two of them being swapped between
   * bind's call and the constructor.
   */
  @NonNull
  public final TextView dialogMaterialSort1;

  @NonNull
  public final TextView dialogMaterialSort2;

  @NonNull
  public final TextView dialogMaterialSort3;

  @NonNull
  public final TextView dialogMaterialSort4;

  /**
   * Parameter order here must match the argument order in bind, since the assignments are purely
   * positional.
   */
  private DialogMaterialSortBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogMaterialSort1, @NonNull TextView dialogMaterialSort2,
      @NonNull TextView dialogMaterialSort3, @NonNull TextView dialogMaterialSort4) {
    this.rootView = rootView;
    this.dialogMaterialSort1 = dialogMaterialSort1;
    this.dialogMaterialSort2 = dialogMaterialSort2;
    this.dialogMaterialSort3 = dialogMaterialSort3;
    this.dialogMaterialSort4 = dialogMaterialSort4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaterialSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaterialSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout root, which bind and the
    // LinearLayout cast both need.
    View root = inflater.inflate(R.layout.dialog_material_sort, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaterialSortBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // If both sort_1 and sort_3 are missing, the break happens here, so only sort_1 is named.
      id = R.id.dialog_material_sort_1;
      TextView dialogMaterialSort1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialSort1 == null) {
        break missingId;
      }

      id = R.id.dialog_material_sort_2;
      TextView dialogMaterialSort2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialSort2 == null) {
        break missingId;
      }

      id = R.id.dialog_material_sort_3;
      TextView dialogMaterialSort3 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialSort3 == null) {
        break missingId;
      }

      id = R.id.dialog_material_sort_4;
      TextView dialogMaterialSort4 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialSort4 == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayout.
      return new DialogMaterialSortBinding((LinearLayout) rootView, dialogMaterialSort1,
          dialogMaterialSort2, dialogMaterialSort3, dialogMaterialSort4);
    }
    // id still holds the failed lookup; for example, a missing dialog_material_sort_4 yields a
    // message ending in id/dialog_material_sort_4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
