/*
 * Gives typed access to the six views of the screen QR scanning layout, which is rooted at a
 * FrameLayout. inflate creates the layout and passes the root to bind. bind resolves each id in a
 * fixed order and constructs the binding only when all six are found, after which the fields are
 * final and non-null.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityScreenScanQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.ac_scanQR_rim, the same id constant the other QR scanning binding uses. Its
   * name follows that id rather than the Screen prefix of its siblings.
   */
  @NonNull
  public final FrameLayout acScanQRRim;

  @NonNull
  public final ImageView acScreenScanQRArea;

  @NonNull
  public final ImageView acScreenScanQRBack;

  @NonNull
  public final ImageView acScreenScanQRFlushBtn;

  /**
   * Only a View, so callers that need methods of a specific layout type must cast it.
   */
  @NonNull
  public final View acScreenScanQRStatusBar;

  @NonNull
  public final TextView acScreenScanQRTip;

  private ActivityScreenScanQrBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout acScanQRRim, @NonNull ImageView acScreenScanQRArea,
      @NonNull ImageView acScreenScanQRBack, @NonNull ImageView acScreenScanQRFlushBtn,
      @NonNull View acScreenScanQRStatusBar, @NonNull TextView acScreenScanQRTip) {
    this.rootView = rootView;
    this.acScanQRRim = acScanQRRim;
    this.acScreenScanQRArea = acScreenScanQRArea;
    this.acScreenScanQRBack = acScreenScanQRBack;
    this.acScreenScanQRFlushBtn = acScreenScanQRFlushBtn;
    this.acScreenScanQRStatusBar = acScreenScanQRStatusBar;
    this.acScreenScanQRTip = acScreenScanQRTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the root receive layout parameters for that
    // container without being added twice; the single attach is done by addView below.
    View root = inflater.inflate(R.layout.activity_screen_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenScanQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The rim is checked first, so a layout missing it reports ac_scanQR_rim even if other views
      // are also absent.
      id = R.id.ac_scanQR_rim;
      FrameLayout acScanQRRim = ViewBindings.findChildViewById(rootView, id);
      if (acScanQRRim == null) {
        break missingId;
      }

      id = R.id.ac_screen_scanQR_area;
      ImageView acScreenScanQRArea = ViewBindings.findChildViewById(rootView, id);
      if (acScreenScanQRArea == null) {
        break missingId;
      }

      id = R.id.ac_screen_scanQR_back;
      ImageView acScreenScanQRBack = ViewBindings.findChildViewById(rootView, id);
      if (acScreenScanQRBack == null) {
        break missingId;
      }

      id = R.id.ac_screen_scanQR_flush_btn;
      ImageView acScreenScanQRFlushBtn = ViewBindings.findChildViewById(rootView, id);
      if (acScreenScanQRFlushBtn == null) {
        break missingId;
      }

      id = R.id.ac_screen_scanQR_status_bar;
      View acScreenScanQRStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acScreenScanQRStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_screen_scanQR_tip;
      TextView acScreenScanQRTip = ViewBindings.findChildViewById(rootView, id);
      if (acScreenScanQRTip == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the FrameLayout cast fails with
      // ClassCastException when the layout root has another type.
      return new ActivityScreenScanQrBinding((FrameLayout) rootView, acScanQRRim,
          acScreenScanQRArea, acScreenScanQRBack, acScreenScanQRFlushBtn, acScreenScanQRStatusBar,
          acScreenScanQRTip);
    }
    // The resource name identifies which lookup broke out, for example
    // package:id/ac_screen_scanQR_tip when only the tip view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
