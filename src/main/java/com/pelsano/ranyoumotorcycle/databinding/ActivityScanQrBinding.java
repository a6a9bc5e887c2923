/*
 * Gives typed access to the five views of the QR scanning layout, which has a FrameLayout as its
 * root. inflate builds the layout and hands its root to bind. bind looks up each id in turn and
 * constructs the binding only when every view is present, so all fields stay non-null for the
 * object's lifetime.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityScanQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView acScanQRArea;

  @NonNull
  public final ImageView acScanQRBack;

  @NonNull
  public final ImageView acScanQRFlushBtn;

  @NonNull
  public final FrameLayout acScanQRRim;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View acScanQRStatusBar;

  private ActivityScanQrBinding(@NonNull FrameLayout rootView, @NonNull ImageView acScanQRArea,
      @NonNull ImageView acScanQRBack, @NonNull ImageView acScanQRFlushBtn,
      @NonNull FrameLayout acScanQRRim, @NonNull View acScanQRStatusBar) {
    this.rootView = rootView;
    this.acScanQRArea = acScanQRArea;
    this.acScanQRBack = acScanQRBack;
    this.acScanQRFlushBtn = acScanQRFlushBtn;
    this.acScanQRRim = acScanQRRim;
    this.acScanQRStatusBar = acScanQRStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView attaches it only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order decides the error: if both ac_scanQR_rim and ac_scanQR_status_bar are absent,
    // the break happens at the rim and only the rim is named.
    missingId: {
      id = R.id.ac_scanQR_area;
      ImageView acScanQRArea = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRArea == null) {
        break missingId;
      }

      id = R.id.ac_scanQR_back;
      ImageView acScanQRBack = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRBack == null) {
        break missingId;
      }

      id = R.id.ac_scanQR_flush_btn;
      ImageView acScanQRFlushBtn = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRFlushBtn == null) {
        break missingId;
      }

      id = R.id.ac_scanQR_rim;
      FrameLayout acScanQRRim = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRRim == null) {
        break missingId;
      }

      id = R.id.ac_scanQR_status_bar;
      View acScanQRStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRStatusBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActivityScanQrBinding((FrameLayout) rootView, acScanQRArea, acScanQRBack,
          acScanQRFlushBtn, acScanQRRim, acScanQRStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
