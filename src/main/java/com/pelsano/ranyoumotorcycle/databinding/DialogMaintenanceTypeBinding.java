/*
 * Gives typed access to the dialog_maintenance_type layout: a CustomLinearLayout root with a
 * Button, a close ImageView and a RecyclerView. Each inflate overload ends in bind. bind resolves
 * btn_sure, image_close and recycler in that order and creates the binding only when all three are
 * found, otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogMaintenanceTypeBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final RecyclerView recycler;

  private DialogMaintenanceTypeBinding(@NonNull CustomLinearLayout rootView,
      @NonNull Button btnSure, @NonNull ImageView imageClose, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.imageClose = imageClose;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaintenanceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied as LayoutParams until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaintenanceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root itself; the optional attach
    // happens below.
    View root = inflater.inflate(R.layout.dialog_maintenance_type, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since this branch runs only for attachToParent true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaintenanceTypeBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      // R.id.image_close is also looked up by DialogDetailPublishBinding. Because the search is
      // confined to rootView, each binding gets the view from its own tree.
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout for this cast, or it throws ClassCastException.
      return new DialogMaintenanceTypeBinding((CustomLinearLayout) rootView, btnSure, imageClose,
          recycler);
    }
    // Example: if only the RecyclerView is missing, the Button and close lookups pass and id is
    // R.id.recycler. The message then ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
