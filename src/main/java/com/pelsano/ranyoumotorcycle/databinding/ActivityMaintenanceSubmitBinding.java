/*
 * Binds the views of R.layout.activity_maintenance_submit to typed final fields, so callers reach
 * the button, text views, edit field, image, list and TitleView without looking them up. Both
 * inflate overloads end in bind. bind resolves all ten IDs in a fixed order and either builds the
 * binding or throws a NullPointerException naming the first ID it could not find. The root view is
 * held privately and handed out through getRoot.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMaintenanceSubmitBinding implements ViewBinding {
  /**
   * getRoot returns this with the same LinearLayout type that bind casts the root to, so a root of
   * any other type fails in bind with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acMaintenanceCreateMotorNext;

  @NonNull
  public final TextView acMaintenanceSubmitDate;

  @NonNull
  public final TextView acMaintenanceSubmitDealer;

  @NonNull
  public final EditText acMaintenanceSubmitEdit;

  @NonNull
  public final TextView acMaintenanceSubmitMaintenance;

  @NonNull
  public final ImageView acMaintenanceSubmitMotorImage;

  @NonNull
  public final TextView acMaintenanceSubmitMotorLicense;

  @NonNull
  public final TextView acMaintenanceSubmitMotorName;

  @NonNull
  public final RecyclerView acMaintenanceSubmitRecycler;

  @NonNull
  public final TitleView acMaintenanceSubmitTitle;

  private ActivityMaintenanceSubmitBinding(@NonNull LinearLayout rootView,
      @NonNull Button acMaintenanceCreateMotorNext, @NonNull TextView acMaintenanceSubmitDate,
      @NonNull TextView acMaintenanceSubmitDealer, @NonNull EditText acMaintenanceSubmitEdit,
      @NonNull TextView acMaintenanceSubmitMaintenance,
      @NonNull ImageView acMaintenanceSubmitMotorImage,
      @NonNull TextView acMaintenanceSubmitMotorLicense,
      @NonNull TextView acMaintenanceSubmitMotorName,
      @NonNull RecyclerView acMaintenanceSubmitRecycler,
      @NonNull TitleView acMaintenanceSubmitTitle) {
    this.rootView = rootView;
    this.acMaintenanceCreateMotorNext = acMaintenanceCreateMotorNext;
    this.acMaintenanceSubmitDate = acMaintenanceSubmitDate;
    this.acMaintenanceSubmitDealer = acMaintenanceSubmitDealer;
    this.acMaintenanceSubmitEdit = acMaintenanceSubmitEdit;
    this.acMaintenanceSubmitMaintenance = acMaintenanceSubmitMaintenance;
    this.acMaintenanceSubmitMotorImage = acMaintenanceSubmitMotorImage;
    this.acMaintenanceSubmitMotorLicense = acMaintenanceSubmitMotorLicense;
    this.acMaintenanceSubmitMotorName = acMaintenanceSubmitMotorName;
    this.acMaintenanceSubmitRecycler = acMaintenanceSubmitRecycler;
    this.acMaintenanceSubmitTitle = acMaintenanceSubmitTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not generated for any container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent; the parent is still passed so that layout params are built for it.
    View root = inflater.inflate(R.layout.activity_maintenance_submit, parent, false);
    // Attaching is done by hand, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceSubmitBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id holds the ID of the lookup in progress, so a break leaves it naming the missing view and
    // skips past the return to the throw. Example: if both ac_maintenance_submit_date and
    // ac_maintenance_submit_edit are absent, the search stops at the date, the edit field is never
    // looked up, and only the date's ID is reported.
    missingId: {
      id = R.id.ac_maintenance_create_motor_next;
      Button acMaintenanceCreateMotorNext = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorNext == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_date;
      TextView acMaintenanceSubmitDate = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitDate == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_dealer;
      TextView acMaintenanceSubmitDealer = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitDealer == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_edit;
      EditText acMaintenanceSubmitEdit = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitEdit == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_maintenance;
      TextView acMaintenanceSubmitMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitMaintenance == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_motor_image;
      ImageView acMaintenanceSubmitMotorImage = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitMotorImage == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_motor_license;
      TextView acMaintenanceSubmitMotorLicense = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitMotorLicense == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_motor_name;
      TextView acMaintenanceSubmitMotorName = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitMotorName == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_recycler;
      RecyclerView acMaintenanceSubmitRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitRecycler == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_submit_title;
      TitleView acMaintenanceSubmitTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceSubmitTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups have returned views.
      return new ActivityMaintenanceSubmitBinding((LinearLayout) rootView,
          acMaintenanceCreateMotorNext, acMaintenanceSubmitDate, acMaintenanceSubmitDealer,
          acMaintenanceSubmitEdit, acMaintenanceSubmitMaintenance, acMaintenanceSubmitMotorImage,
          acMaintenanceSubmitMotorLicense, acMaintenanceSubmitMotorName,
          acMaintenanceSubmitRecycler, acMaintenanceSubmitTitle);
    }
    // getResourceName gives the full package:id/entry form, so the message names the exact ID; an
    // ID unknown to the resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
