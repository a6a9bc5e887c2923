/*
 * Wires LinkFragment's view fields and click handling to an inflated layout. The constructor looks
 * up each resource ID inside source, casts it to the field's type and stores it on target. For the
 * fourteen clickable views it also keeps the raw View and sets a debounced listener that forwards
 * to target.onClick. unbind() reverses this once: it drops the target, nulls every bound field and
 * removes the listeners through the saved views, and a second call throws.
 */
package com.galrevan.ite.fragment.link.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.MyListView;

public class LinkFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind(). A null value marks the bindings as
   * already cleared, which makes a second unbind() throw.
   */
  public LinkFragment target;

  /**
   * Each of these View fields holds a clickable view found in the constructor. It is kept only so
   * unbind() can remove its listener and drop the reference.
   */
  public View cardIVView;

  public View startConnectBtnView;

  public View naviLayoutView;

  public View yuetingLayoutView;

  public View mirrorLayoutView;

  public View bluetoothBtnView;

  public View modifyNameIVView;

  public View acceptLayoutView;

  public View endLayoutView;

  public View btSwitchBtnView;

  public View locationSwitchBtnView;

  public View hasDeviceConnectBtnView;

  public View moreDeviceBtnView;

  /**
   * Holds the rl_back view; the field name differs from the resource name, but the pairing is
   * fixed in the constructor and in unbind().
   */
  public View rlBackView;

  /**
   * Builds all bindings at once. If any required ID is absent from source or has the wrong type,
   * an IllegalStateException from ButterKnife's Utils stops construction partway, leaving the
   * fields bound so far set on target.
   */
  public LinkFragment_ViewBinding(final LinkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // get no click handler.
    target.connectLoadingIV = Utils.findRequiredViewAsType(source, R.id.connectLoadingIV, "field 'connectLoadingIV'", ImageView.class);
    View view;
    // For clickable views the lookup and cast are split so the uncast View can be kept for
    // unbind(). The quoted text only feeds the error message when the ID is missing.
    view = Utils.findRequiredView(source, R.id.cardIV, "field 'cardIV' and method 'onClick'");
    target.cardIV = Utils.castView(view, R.id.cardIV, "field 'cardIV'", ImageView.class);
    cardIVView = view;
    // DebouncingOnClickListener ignores a click that follows the previous one too closely, so
    // rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick and passes the clicked view, so
        // onClick has to tell the views apart itself, for example by ID.
        target.onClick(p0);
      }
    });
    // startConnectBtn and the layouts below repeat the same find, cast, store and listen steps;
    // only the ID, field and cast type change.
    view = Utils.findRequiredView(source, R.id.startConnectBtn, "field 'startConnectBtn' and method 'onClick'");
    target.startConnectBtn = Utils.castView(view, R.id.startConnectBtn, "field 'startConnectBtn'", Button.class);
    startConnectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.naviLayout, "field 'naviLayout' and method 'onClick'");
    target.naviLayout = Utils.castView(view, R.id.naviLayout, "field 'naviLayout'", ConstraintLayout.class);
    naviLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yuetingLayout, "field 'yuetingLayout' and method 'onClick'");
    target.yuetingLayout = Utils.castView(view, R.id.yuetingLayout, "field 'yuetingLayout'", ConstraintLayout.class);
    yuetingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mirrorLayout, "field 'mirrorLayout' and method 'onClick'");
    target.mirrorLayout = Utils.castView(view, R.id.mirrorLayout, "field 'mirrorLayout'", ConstraintLayout.class);
    mirrorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next six views are display-only: they are bound to target but get no listener and no
    // saved View, so unbind() only nulls them.
    target.yibiaoIV = Utils.findRequiredViewAsType(source, R.id.yibiaoIV, "field 'yibiaoIV'", ImageView.class);
    target.connectingLayout = Utils.findRequiredViewAsType(source, R.id.connectingLayout, "field 'connectingLayout'", ConstraintLayout.class);
    target.hintTV = Utils.findRequiredViewAsType(source, R.id.hintTV, "field 'hintTV'", TextView.class);
    target.connectLoadingLayout = Utils.findRequiredViewAsType(source, R.id.connectLoadingLayout, "field 'connectLoadingLayout'", ConstraintLayout.class);
    target.statusIV = Utils.findRequiredViewAsType(source, R.id.statusIV, "field 'statusIV'", ImageView.class);
    target.statusTV = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'statusTV'", TextView.class);
    // bluetoothBtn is cast to Button; a layout element of another type would fail in castView
    // rather than later.
    view = Utils.findRequiredView(source, R.id.bluetoothBtn, "field 'bluetoothBtn' and method 'onClick'");
    target.bluetoothBtn = Utils.castView(view, R.id.bluetoothBtn, "field 'bluetoothBtn'", Button.class);
    bluetoothBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // deviceList uses the app's own MyListView class, so the layout element must be that type or a
    // subclass for the cast to succeed.
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.deviceList, "field 'deviceList'", MyListView.class);
    target.devicesLayout = Utils.findRequiredViewAsType(source, R.id.devicesLayout, "field 'devicesLayout'", ConstraintLayout.class);
    target.connnectNameTV = Utils.findRequiredViewAsType(source, R.id.connnectNameTV, "field 'connnectNameTV'", TextView.class);
    // modifyNameIV is an ImageView, yet it is clickable and wired the same way as the buttons.
    view = Utils.findRequiredView(source, R.id.modifyNameIV, "field 'modifyNameIV' and method 'onClick'");
    target.modifyNameIV = Utils.castView(view, R.id.modifyNameIV, "field 'modifyNameIV'", ImageView.class);
    modifyNameIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mirrorTV1 = Utils.findRequiredViewAsType(source, R.id.mirrorTV1, "field 'mirrorTV1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acceptLayout, "field 'acceptLayout' and method 'onClick'");
    target.acceptLayout = Utils.castView(view, R.id.acceptLayout, "field 'acceptLayout'", ConstraintLayout.class);
    acceptLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endLayout, "field 'endLayout' and method 'onClick'");
    target.endLayout = Utils.castView(view, R.id.endLayout, "field 'endLayout'", ConstraintLayout.class);
    endLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btSwitchBtn and locationSwitchBtn are bound as plain Buttons; this class keeps no switch
    // state for them.
    view = Utils.findRequiredView(source, R.id.btSwitchBtn, "field 'btSwitchBtn' and method 'onClick'");
    target.btSwitchBtn = Utils.castView(view, R.id.btSwitchBtn, "field 'btSwitchBtn'", Button.class);
    btSwitchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.locationSwitchBtn, "field 'locationSwitchBtn' and method 'onClick'");
    target.locationSwitchBtn = Utils.castView(view, R.id.locationSwitchBtn, "field 'locationSwitchBtn'", Button.class);
    locationSwitchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This starts another run of display-only bindings; funcList is a second MyListView.
    target.connectLoadingIV2 = Utils.findRequiredViewAsType(source, R.id.connectLoadingIV2, "field 'connectLoadingIV2'", ImageView.class);
    target.funcList = Utils.findRequiredViewAsType(source, R.id.funcList, "field 'funcList'", MyListView.class);
    target.noDeviceConnectLayout = Utils.findRequiredViewAsType(source, R.id.noDeviceConnectLayout, "field 'noDeviceConnectLayout'", ConstraintLayout.class);
    target.hasDeviceConnectLayout = Utils.findRequiredViewAsType(source, R.id.hasDeviceConnectLayout, "field 'hasDeviceConnectLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.hasDeviceConnectBtn, "field 'hasDeviceConnectBtn' and method 'onClick'");
    target.hasDeviceConnectBtn = Utils.castView(view, R.id.hasDeviceConnectBtn, "field 'hasDeviceConnectBtn'", Button.class);
    hasDeviceConnectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreDeviceBtn, "field 'moreDeviceBtn' and method 'onClick'");
    target.moreDeviceBtn = Utils.castView(view, R.id.moreDeviceBtn, "field 'moreDeviceBtn'", Button.class);
    moreDeviceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five TextViews are only bound here and later nulled; this class never writes their
    // text.
    target.speedTV = Utils.findRequiredViewAsType(source, R.id.speedTV, "field 'speedTV'", TextView.class);
    target.oilTV = Utils.findRequiredViewAsType(source, R.id.oilTV, "field 'oilTV'", TextView.class);
    target.oilTempTV = Utils.findRequiredViewAsType(source, R.id.oilTempTV, "field 'oilTempTV'", TextView.class);
    target.subtotalMileageContentTV = Utils.findRequiredViewAsType(source, R.id.subtotalMileageContentTV, "field 'subtotalMileageContentTV'", TextView.class);
    target.totleMileageContentTV = Utils.findRequiredViewAsType(source, R.id.totleMileageContentTV, "field 'totleMileageContentTV'", TextView.class);
    // rl_back is cast to RelativeLayout and is the last clickable view; its saved View goes to
    // rlBackView.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    rlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_release is a Button bound with no listener in this class, so its clicks do not reach
    // target.onClick through this binding.
    target.btn_release = Utils.findRequiredViewAsType(source, R.id.btn_release, "field 'btn_release'", Button.class);
    target.bluescanpermissionLayout = Utils.findRequiredViewAsType(source, R.id.bluescanpermissionLayout, "field 'bluescanpermissionLayout'", ConstraintLayout.class);
  }

  /**
   * Must be called at most once per binding. It nulls target's view fields first and then detaches
   * the listeners, so no click reaches onClick afterwards.
   */
  @Override
  public void unbind() {
    LinkFragment target = this.target;
    // Reading target into a local before clearing the field lets the rest of the method work after
    // this.target is null; a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned on target is nulled, including the display-only ones,
    // so the fragment no longer holds its views.
    target.connectLoadingIV = null;
    target.cardIV = null;
    target.startConnectBtn = null;
    target.naviLayout = null;
    target.yuetingLayout = null;
    target.mirrorLayout = null;
    target.yibiaoIV = null;
    target.connectingLayout = null;
    target.hintTV = null;
    target.connectLoadingLayout = null;
    target.statusIV = null;
    target.statusTV = null;
    target.bluetoothBtn = null;
    target.deviceList = null;
    target.devicesLayout = null;
    target.connnectNameTV = null;
    target.modifyNameIV = null;
    target.mirrorTV1 = null;
    target.acceptLayout = null;
    target.endLayout = null;
    target.btSwitchBtn = null;
    target.locationSwitchBtn = null;
    target.connectLoadingIV2 = null;
    target.funcList = null;
    target.noDeviceConnectLayout = null;
    target.hasDeviceConnectLayout = null;
    target.hasDeviceConnectBtn = null;
    target.moreDeviceBtn = null;
    target.speedTV = null;
    target.oilTV = null;
    target.oilTempTV = null;
    target.subtotalMileageContentTV = null;
    target.totleMileageContentTV = null;
    target.rl_back = null;
    target.btn_release = null;
    target.bluescanpermissionLayout = null;

    // Removing each listener drops the anonymous class's reference to target from the view; the
    // saved View field is then nulled too.
    cardIVView.setOnClickListener(null);
    cardIVView = null;
    startConnectBtnView.setOnClickListener(null);
    startConnectBtnView = null;
    naviLayoutView.setOnClickListener(null);
    naviLayoutView = null;
    yuetingLayoutView.setOnClickListener(null);
    yuetingLayoutView = null;
    mirrorLayoutView.setOnClickListener(null);
    mirrorLayoutView = null;
    bluetoothBtnView.setOnClickListener(null);
    bluetoothBtnView = null;
    modifyNameIVView.setOnClickListener(null);
    modifyNameIVView = null;
    acceptLayoutView.setOnClickListener(null);
    acceptLayoutView = null;
    endLayoutView.setOnClickListener(null);
    endLayoutView = null;
    btSwitchBtnView.setOnClickListener(null);
    btSwitchBtnView = null;
    locationSwitchBtnView.setOnClickListener(null);
    locationSwitchBtnView = null;
    hasDeviceConnectBtnView.setOnClickListener(null);
    hasDeviceConnectBtnView = null;
    moreDeviceBtnView.setOnClickListener(null);
    moreDeviceBtnView = null;
    // rlBackView is the last of the fourteen saved views; after this the binding holds no views
    // and no target.
    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
