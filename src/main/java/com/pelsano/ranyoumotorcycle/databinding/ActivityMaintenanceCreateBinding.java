/*
 * Gives typed access to the views of the activity_maintenance_create layout: three TextViews, an
 * ImageView, two RecyclerViews, a Button, a TitleView, a CustomTextView and a
 * CustomRelativeLayout. Either inflate overload inflates the layout without attaching, optionally
 * adds it to a parent, and passes the root to bind. bind resolves the ten child ids one at a time
 * and throws a NullPointerException carrying the resource name of the first missing one. Only when
 * all ten are found does it call the private constructor, which stores each view in a final field.
 * getRoot then returns the LinearLayout root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Final, with a private constructor, so instances come only from bind and every field is non-null
 * once an instance exists.
 */
public final class ActivityMaintenanceCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acMaintenanceCreateMotorContent;

  /**
   * One of two RecyclerView fields, each found by its own id. If the ids were swapped in the
   * layout, the fields would swap too and no error would be raised.
   */
  @NonNull
  public final RecyclerView acMaintenanceCreateMotorDate;

  @NonNull
  public final ImageView acMaintenanceCreateMotorImage;

  @NonNull
  public final TextView acMaintenanceCreateMotorLicense;

  /**
   * The generic result of findChildViewById is assigned to this type. A view of another class
   * under this id therefore fails with a ClassCastException inside bind rather than a missing-view
   * exception.
   */
  @NonNull
  public final CustomTextView acMaintenanceCreateMotorLocation;

  @NonNull
  public final TextView acMaintenanceCreateMotorName;

  @NonNull
  public final Button acMaintenanceCreateMotorNext;

  @NonNull
  public final RecyclerView acMaintenanceCreateMotorRecycler;

  @NonNull
  public final CustomRelativeLayout acMaintenanceCreateMotorRl;

  @NonNull
  public final TitleView acMaintenanceCreateMotorTitle;

  /**
   * Stores the ten views found by bind without checking them again. Parameter order must match the
   * argument order in bind's constructor call.
   */
  private ActivityMaintenanceCreateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acMaintenanceCreateMotorContent,
      @NonNull RecyclerView acMaintenanceCreateMotorDate,
      @NonNull ImageView acMaintenanceCreateMotorImage,
      @NonNull TextView acMaintenanceCreateMotorLicense,
      @NonNull CustomTextView acMaintenanceCreateMotorLocation,
      @NonNull TextView acMaintenanceCreateMotorName, @NonNull Button acMaintenanceCreateMotorNext,
      @NonNull RecyclerView acMaintenanceCreateMotorRecycler,
      @NonNull CustomRelativeLayout acMaintenanceCreateMotorRl,
      @NonNull TitleView acMaintenanceCreateMotorTitle) {
    this.rootView = rootView;
    this.acMaintenanceCreateMotorContent = acMaintenanceCreateMotorContent;
    this.acMaintenanceCreateMotorDate = acMaintenanceCreateMotorDate;
    this.acMaintenanceCreateMotorImage = acMaintenanceCreateMotorImage;
    this.acMaintenanceCreateMotorLicense = acMaintenanceCreateMotorLicense;
    this.acMaintenanceCreateMotorLocation = acMaintenanceCreateMotorLocation;
    this.acMaintenanceCreateMotorName = acMaintenanceCreateMotorName;
    this.acMaintenanceCreateMotorNext = acMaintenanceCreateMotorNext;
    this.acMaintenanceCreateMotorRecycler = acMaintenanceCreateMotorRecycler;
    this.acMaintenanceCreateMotorRl = acMaintenanceCreateMotorRl;
    this.acMaintenanceCreateMotorTitle = acMaintenanceCreateMotorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout parameters from a parent
   * ViewGroup.
   */
  @NonNull
  public static ActivityMaintenanceCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters while still
    // returning the layout's own root. If attachToRoot were true, the inflater would return the
    // parent instead, and bind's LinearLayout cast and child lookups would run against the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_maintenance_create, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceCreateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this block, skips the return and falls through to the throw
    // below. id keeps the value of the lookup that failed.
    missingId: {
      id = R.id.ac_maintenance_create_motor_content;
      TextView acMaintenanceCreateMotorContent = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorContent == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_date;
      RecyclerView acMaintenanceCreateMotorDate = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorDate == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_image;
      ImageView acMaintenanceCreateMotorImage = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorImage == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_license;
      TextView acMaintenanceCreateMotorLicense = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorLicense == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_location;
      CustomTextView acMaintenanceCreateMotorLocation = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorLocation == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_name;
      TextView acMaintenanceCreateMotorName = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorName == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_next;
      Button acMaintenanceCreateMotorNext = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorNext == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_recycler;
      RecyclerView acMaintenanceCreateMotorRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorRecycler == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_rl;
      CustomRelativeLayout acMaintenanceCreateMotorRl = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorRl == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_create_motor_title;
      TitleView acMaintenanceCreateMotorTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceCreateMotorTitle == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed. The cast requires the layout root to be a
      // LinearLayout, and any other class throws a ClassCastException here.
      return new ActivityMaintenanceCreateBinding((LinearLayout) rootView,
          acMaintenanceCreateMotorContent, acMaintenanceCreateMotorDate,
          acMaintenanceCreateMotorImage, acMaintenanceCreateMotorLicense,
          acMaintenanceCreateMotorLocation, acMaintenanceCreateMotorName,
          acMaintenanceCreateMotorNext, acMaintenanceCreateMotorRecycler,
          acMaintenanceCreateMotorRl, acMaintenanceCreateMotorTitle);
    }
    // Example: if only ac_maintenance_create_motor_recycler is absent, the first seven lookups
    // succeed and id is left at R.id.ac_maintenance_create_motor_recycler. The message then names
    // that entry, and the last two ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
