/*
 * Wraps the fragment_maintenance_type_list layout, whose LinearLayout root holds a single required
 * RecyclerView. inflate builds the tree, and bind finds the recycler by id. The binding is created
 * only if the recycler is present; otherwise bind throws.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class FragmentMaintenanceTypeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView fgMaintenanceTypeListRecycler;

  private FragmentMaintenanceTypeListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView fgMaintenanceTypeListRecycler) {
    this.rootView = rootView;
    this.fgMaintenanceTypeListRecycler = fgMaintenanceTypeListRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflated root is returned rather than the parent.
    // The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_maintenance_type_list, parent, false);
    // A true value requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceTypeListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_maintenance_type_list_recycler;
      // findChildViewById searches the views under the root and returns null when none carries
      // this id.
      RecyclerView fgMaintenanceTypeListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgMaintenanceTypeListRecycler == null) {
        break missingId;
      }

      // The cast requires a LinearLayout top element; any other class raises ClassCastException
      // here.
      return new FragmentMaintenanceTypeListBinding((LinearLayout) rootView,
          fgMaintenanceTypeListRecycler);
    }
    // Reached only through the break, with id still holding
    // R.id.fg_maintenance_type_list_recycler, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
