/*
 * Wraps an inflated layout and exposes its root LinearLayout plus fifteen required child views as
 * public final fields. Both inflate overloads funnel into bind, and bind is the only path to the
 * private constructor. bind looks up each child by its R.id in a fixed order and stops at the
 * first lookup that returns null. It then throws a NullPointerException naming that id, so a
 * returned binding never holds a null field. The instance keeps no other state, and callers read
 * the fields directly once inflate or bind has returned.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityElectricFenceBinding implements ViewBinding {
  /**
   * Held privately and handed out only through getRoot; bind sets it by casting the view it was
   * given, so it is the same object the caller passed in.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acElectricFenceAddress;

  @NonNull
  public final CustomLinearLayout acElectricFenceAddressLl;

  @NonNull
  public final TextView acElectricFenceEnd;

  @NonNull
  public final TextView acElectricFenceRadius;

  @NonNull
  public final TextView acElectricFenceRepeat;

  @NonNull
  public final SeekBar acElectricFenceSeekBar;

  @NonNull
  public final TextView acElectricFenceStart;

  @NonNull
  public final SwitchCompat acElectricFenceSwitch;

  @NonNull
  public final ImageView acElectronicFenceLocation;

  @NonNull
  public final MapView acElectronicFenceMapView;

  @NonNull
  public final ImageView acElectronicFenceTipClose;

  @NonNull
  public final CustomLinearLayout acElectronicFenceTipLl;

  @NonNull
  public final TitleView acElectronicFenceTitle;

  @NonNull
  public final CustomLinearLayout bottomView;

  /**
   * Declared as plain View, so whatever widget class carries this id satisfies the lookup.
   */
  @NonNull
  public final View temp;

  /**
   * Private and reached only from bind after every lookup has succeeded, which is what lets every
   * field be marked NonNull.
   */
  private ActivityElectricFenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acElectricFenceAddress, @NonNull CustomLinearLayout acElectricFenceAddressLl,
      @NonNull TextView acElectricFenceEnd, @NonNull TextView acElectricFenceRadius,
      @NonNull TextView acElectricFenceRepeat, @NonNull SeekBar acElectricFenceSeekBar,
      @NonNull TextView acElectricFenceStart, @NonNull SwitchCompat acElectricFenceSwitch,
      @NonNull ImageView acElectronicFenceLocation, @NonNull MapView acElectronicFenceMapView,
      @NonNull ImageView acElectronicFenceTipClose,
      @NonNull CustomLinearLayout acElectronicFenceTipLl,
      @NonNull TitleView acElectronicFenceTitle, @NonNull CustomLinearLayout bottomView,
      @NonNull View temp) {
    this.rootView = rootView;
    this.acElectricFenceAddress = acElectricFenceAddress;
    this.acElectricFenceAddressLl = acElectricFenceAddressLl;
    this.acElectricFenceEnd = acElectricFenceEnd;
    this.acElectricFenceRadius = acElectricFenceRadius;
    this.acElectricFenceRepeat = acElectricFenceRepeat;
    this.acElectricFenceSeekBar = acElectricFenceSeekBar;
    this.acElectricFenceStart = acElectricFenceStart;
    this.acElectricFenceSwitch = acElectricFenceSwitch;
    this.acElectronicFenceLocation = acElectronicFenceLocation;
    this.acElectronicFenceMapView = acElectronicFenceMapView;
    this.acElectronicFenceTipClose = acElectronicFenceTipClose;
    this.acElectronicFenceTipLl = acElectronicFenceTipLl;
    this.acElectronicFenceTitle = acElectronicFenceTitle;
    this.bottomView = bottomView;
    this.temp = temp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityElectricFenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityElectricFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is always false: the inflater can use the parent to build
    // the root's layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_electric_fence, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout that lacks a required id fails the same
    // way a direct bind call does.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere; it must be a LinearLayout and must contain every id checked
   * below, or this throws.
   */
  @NonNull
  public static ActivityElectricFenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The ids are checked one at a time in a fixed order. For example, if address and address_ll
      // are found but ac_electric_fence_end is not, id still holds the end id when the break runs,
      // and that is the id reported.
      id = R.id.ac_electric_fence_address;
      TextView acElectricFenceAddress = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceAddress == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_address_ll;
      CustomLinearLayout acElectricFenceAddressLl = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceAddressLl == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_end;
      TextView acElectricFenceEnd = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceEnd == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_radius;
      TextView acElectricFenceRadius = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceRadius == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_repeat;
      TextView acElectricFenceRepeat = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceRepeat == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_seekBar;
      SeekBar acElectricFenceSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceSeekBar == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_start;
      TextView acElectricFenceStart = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceStart == null) {
        break missingId;
      }

      id = R.id.ac_electric_fence_switch;
      SwitchCompat acElectricFenceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (acElectricFenceSwitch == null) {
        break missingId;
      }

      id = R.id.ac_electronic_fence_location;
      ImageView acElectronicFenceLocation = ViewBindings.findChildViewById(rootView, id);
      if (acElectronicFenceLocation == null) {
        break missingId;
      }

      id = R.id.ac_electronic_fence_mapView;
      MapView acElectronicFenceMapView = ViewBindings.findChildViewById(rootView, id);
      if (acElectronicFenceMapView == null) {
        break missingId;
      }

      id = R.id.ac_electronic_fence_tip_close;
      ImageView acElectronicFenceTipClose = ViewBindings.findChildViewById(rootView, id);
      if (acElectronicFenceTipClose == null) {
        break missingId;
      }

      id = R.id.ac_electronic_fence_tip_ll;
      CustomLinearLayout acElectronicFenceTipLl = ViewBindings.findChildViewById(rootView, id);
      if (acElectronicFenceTipLl == null) {
        break missingId;
      }

      id = R.id.ac_electronic_fence_title;
      TitleView acElectronicFenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (acElectronicFenceTitle == null) {
        break missingId;
      }

      id = R.id.bottomView;
      CustomLinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.temp;
      View temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups pass, so a root of another type yields a
      // ClassCastException rather than the missing-view message.
      return new ActivityElectricFenceBinding((LinearLayout) rootView, acElectricFenceAddress,
          acElectricFenceAddressLl, acElectricFenceEnd, acElectricFenceRadius, acElectricFenceRepeat,
          acElectricFenceSeekBar, acElectricFenceStart, acElectricFenceSwitch,
          acElectronicFenceLocation, acElectronicFenceMapView, acElectronicFenceTipClose,
          acElectronicFenceTipLl, acElectronicFenceTitle, bottomView, temp);
    }
    // Reached only through a break, so id names the first missing view; getResourceName turns the
    // number into its package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
