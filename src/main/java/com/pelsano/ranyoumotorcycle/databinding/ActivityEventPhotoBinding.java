/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes fourteen required children,
 * including a CameraX PreviewView, as public final fields. Both inflate overloads hand the new
 * root to bind, which is the only caller of the private constructor. bind fetches each child by
 * its R.id in a fixed order and stops at the first null. It then throws a NullPointerException
 * whose message carries that id's resource name. Nothing else is stored, and the binding's
 * references never change once it is built.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityEventPhotoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and typed as LinearLayout because bind casts the root to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout acEventPhotoAddressLl;

  @NonNull
  public final TextView acEventPhotoCameraCancel;

  @NonNull
  public final RelativeLayout acEventPhotoCameraControl;

  @NonNull
  public final ImageView acEventPhotoCameraOverturn;

  @NonNull
  public final ImageView acEventPhotoCameraSure;

  @NonNull
  public final TextView acEventPhotoCancel;

  @NonNull
  public final TextView acEventPhotoContent;

  @NonNull
  public final TextView acEventPhotoData;

  @NonNull
  public final LinearLayout acEventPhotoLl;

  @NonNull
  public final RelativeLayout acEventPhotoOptionRl;

  @NonNull
  public final PreviewView acEventPhotoPreview;

  @NonNull
  public final TextView acEventPhotoSure;

  @NonNull
  public final TextView acEventPhotoTime;

  @NonNull
  public final ImageView acEventPhotoVerticalImage;

  /**
   * Private and only called from bind once all fourteen views are found, so no field can end up
   * null.
   */
  private ActivityEventPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acEventPhotoAddressLl, @NonNull TextView acEventPhotoCameraCancel,
      @NonNull RelativeLayout acEventPhotoCameraControl,
      @NonNull ImageView acEventPhotoCameraOverturn, @NonNull ImageView acEventPhotoCameraSure,
      @NonNull TextView acEventPhotoCancel, @NonNull TextView acEventPhotoContent,
      @NonNull TextView acEventPhotoData, @NonNull LinearLayout acEventPhotoLl,
      @NonNull RelativeLayout acEventPhotoOptionRl, @NonNull PreviewView acEventPhotoPreview,
      @NonNull TextView acEventPhotoSure, @NonNull TextView acEventPhotoTime,
      @NonNull ImageView acEventPhotoVerticalImage) {
    this.rootView = rootView;
    this.acEventPhotoAddressLl = acEventPhotoAddressLl;
    this.acEventPhotoCameraCancel = acEventPhotoCameraCancel;
    this.acEventPhotoCameraControl = acEventPhotoCameraControl;
    this.acEventPhotoCameraOverturn = acEventPhotoCameraOverturn;
    this.acEventPhotoCameraSure = acEventPhotoCameraSure;
    this.acEventPhotoCancel = acEventPhotoCancel;
    this.acEventPhotoContent = acEventPhotoContent;
    this.acEventPhotoData = acEventPhotoData;
    this.acEventPhotoLl = acEventPhotoLl;
    this.acEventPhotoOptionRl = acEventPhotoOptionRl;
    this.acEventPhotoPreview = acEventPhotoPreview;
    this.acEventPhotoSure = acEventPhotoSure;
    this.acEventPhotoTime = acEventPhotoTime;
    this.acEventPhotoVerticalImage = acEventPhotoVerticalImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and false: the root stays detached.
   */
  @NonNull
  public static ActivityEventPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so that attaching, when asked for, happens through addView
    // below; parent is still passed so the inflater can build the root's layout params.
    View root = inflater.inflate(R.layout.activity_event_photo, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides a missing id, a child of the wrong class under an expected id makes its typed
   * assignment fail with ClassCastException, because the generic lookup result is cast on
   * assignment.
   */
  @NonNull
  public static ActivityEventPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Example: with address_ll and camera_cancel present but camera_control absent, the third
      // check breaks out with id set to camera_control, and that name is the one the exception
      // reports.
      id = R.id.ac_event_photo_address_ll;
      LinearLayout acEventPhotoAddressLl = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoAddressLl == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_camera_cancel;
      TextView acEventPhotoCameraCancel = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoCameraCancel == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_camera_control;
      RelativeLayout acEventPhotoCameraControl = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoCameraControl == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_camera_overturn;
      ImageView acEventPhotoCameraOverturn = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoCameraOverturn == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_camera_sure;
      ImageView acEventPhotoCameraSure = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoCameraSure == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_cancel;
      TextView acEventPhotoCancel = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoCancel == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_content;
      TextView acEventPhotoContent = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoContent == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_data;
      TextView acEventPhotoData = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoData == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_ll;
      LinearLayout acEventPhotoLl = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoLl == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_option_rl;
      RelativeLayout acEventPhotoOptionRl = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoOptionRl == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_preview;
      PreviewView acEventPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoPreview == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_sure;
      TextView acEventPhotoSure = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoSure == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_time;
      TextView acEventPhotoTime = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoTime == null) {
        break missingId;
      }

      id = R.id.ac_event_photo_vertical_image;
      ImageView acEventPhotoVerticalImage = ViewBindings.findChildViewById(rootView, id);
      if (acEventPhotoVerticalImage == null) {
        break missingId;
      }

      // Reached only when none of the fourteen lookups returned null; the cast of the root to
      // LinearLayout happens last, after every child lookup.
      return new ActivityEventPhotoBinding((LinearLayout) rootView, acEventPhotoAddressLl,
          acEventPhotoCameraCancel, acEventPhotoCameraControl, acEventPhotoCameraOverturn,
          acEventPhotoCameraSure, acEventPhotoCancel, acEventPhotoContent, acEventPhotoData,
          acEventPhotoLl, acEventPhotoOptionRl, acEventPhotoPreview, acEventPhotoSure,
          acEventPhotoTime, acEventPhotoVerticalImage);
    }
    // The labelled block exits only through the return above or a break, so reaching here means id
    // names a missing view; getResourceName renders it as package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
