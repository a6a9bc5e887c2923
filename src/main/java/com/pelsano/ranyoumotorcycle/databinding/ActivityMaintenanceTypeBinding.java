/*
 * Binds the four views of R.layout.activity_maintenance_type to final fields: a button, a
 * MagicIndicator, a TitleView and a ViewPager2. The inflate overloads inflate the layout, attach
 * it to a parent if asked, and pass the root to bind. bind checks the four IDs in order and throws
 * a NullPointerException naming the first one that is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityMaintenanceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acMaintenanceTypeSure;

  @NonNull
  public final MagicIndicator acMaintenanceTypeTab;

  @NonNull
  public final TitleView acMaintenanceTypeTitle;

  @NonNull
  public final ViewPager2 acMaintenanceTypeVp;

  /**
   * Only bind calls this, after all four lookups have come back non-null.
   */
  private ActivityMaintenanceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull Button acMaintenanceTypeSure, @NonNull MagicIndicator acMaintenanceTypeTab,
      @NonNull TitleView acMaintenanceTypeTitle, @NonNull ViewPager2 acMaintenanceTypeVp) {
    this.rootView = rootView;
    this.acMaintenanceTypeSure = acMaintenanceTypeSure;
    this.acMaintenanceTypeTab = acMaintenanceTypeTab;
    this.acMaintenanceTypeTitle = acMaintenanceTypeTitle;
    this.acMaintenanceTypeVp = acMaintenanceTypeVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_maintenance_type, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceTypeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The order of checks decides the error. If both the sure button and the ViewPager2 are
    // absent, the message names ac_maintenance_type_sure, because the break comes before the later
    // lookups run.
    missingId: {
      id = R.id.ac_maintenance_type_sure;
      Button acMaintenanceTypeSure = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceTypeSure == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_type_tab;
      MagicIndicator acMaintenanceTypeTab = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceTypeTab == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_type_title;
      TitleView acMaintenanceTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceTypeTitle == null) {
        break missingId;
      }

      id = R.id.ac_maintenance_type_vp;
      ViewPager2 acMaintenanceTypeVp = ViewBindings.findChildViewById(rootView, id);
      if (acMaintenanceTypeVp == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, matching the type getRoot returns.
      return new ActivityMaintenanceTypeBinding((LinearLayout) rootView, acMaintenanceTypeSure,
          acMaintenanceTypeTab, acMaintenanceTypeTitle, acMaintenanceTypeVp);
    }
    // id still holds the last ID tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
