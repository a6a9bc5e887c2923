package com.galrevan.ite;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galrevan.helper.widget.bottomnavigation.BottomNavigationBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding. It sets the target's view fields in the constructor and clears them in
 * unbind.
 */
public class Main2Activity_ViewBinding implements Unbinder {
  public Main2Activity target;

  public Main2Activity_ViewBinding(Main2Activity target) {
    // Looks the views up in the whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    // Throws when the id is missing or has another type; the message names the field.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.flMain = Utils.findRequiredViewAsType(source, R.id.main, "field 'flMain'", FrameLayout.class);
    target.mBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'mBottomNavigationBar'", BottomNavigationBar.class);
    target.micBtn = Utils.findRequiredViewAsType(source, R.id.mic_btn, "field 'micBtn'", FloatingActionButton.class);
    target.vsMain = Utils.findRequiredViewAsType(source, R.id.vs_main, "field 'vsMain'", ViewStub.class);
    target.vsConnectLoading = Utils.findRequiredViewAsType(source, R.id.vs_connect_loading, "field 'vsConnectLoading'", ViewStub.class);
    target.vsConnectExpire = Utils.findRequiredViewAsType(source, R.id.vs_connect_expire, "field 'vsConnectExpire'", ViewStub.class);
    target.vsNetworkError = Utils.findRequiredViewAsType(source, R.id.vs_network_error, "field 'vsNetworkError'", ViewStub.class);
  }

  @Override
  public void unbind() {
    Main2Activity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails on the check above.
    this.target = null;

    // Nulling the fields keeps the activity from holding its views after unbind.
    target.container = null;
    target.flMain = null;
    target.mBottomNavigationBar = null;
    target.micBtn = null;
    target.vsMain = null;
    target.vsConnectLoading = null;
    target.vsConnectExpire = null;
    target.vsNetworkError = null;
  }
}
