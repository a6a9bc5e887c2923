/*
 * Connects LabActivity's three switch ImageViews to views under the source view, and sends clicks
 * on four rows to the activity's single onViewClicked method. onViewClicked tells the rows apart
 * by view id. Each clickable row is kept in a field so unbind can remove its listener. unbind
 * works only once: it clears the target, nulls the switch fields and detaches all four listeners.
 */
package com.galrevan.ite.mine.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class LabActivity_ViewBinding implements Unbinder {
  public LabActivity target;

  public View viewLayoutWechat;
  public View viewLayoutAdd;
  public View viewLayoutApp;
  public View viewLayoutTeam;

  public LabActivity_ViewBinding(final LabActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes findRequiredViewAsType throw, with the quoted field
    // name in the message.
    target.ivWechatSwitch = Utils.findRequiredViewAsType(source, R.id.iv_wechat_switch, "field 'ivWechatSwitch'", ImageView.class);
    target.ivTeamSwitch = Utils.findRequiredViewAsType(source, R.id.iv_team_switch, "field 'ivTeamSwitch'", ImageView.class);
    target.ivAppSwitch = Utils.findRequiredViewAsType(source, R.id.iv_app_switch, "field 'ivAppSwitch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_wechat, "method 'onViewClicked'");
    viewLayoutWechat = view;
    // DebouncingOnClickListener drops quick repeated taps, so one fast double tap cannot flip a
    // switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add, "method 'onViewClicked'");
    viewLayoutAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_app, "method 'onViewClicked'");
    viewLayoutApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_team, "method 'onViewClicked'");
    viewLayoutTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LabActivity target = this.target;
    // The target reference is cleared before anything else, so a second call throws
    // IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWechatSwitch = null;
    target.ivTeamSwitch = null;
    target.ivAppSwitch = null;

    // Detaching the listeners releases the anonymous listener objects, and with them the reference
    // to the activity.
    viewLayoutWechat.setOnClickListener(null);
    viewLayoutWechat = null;
    viewLayoutAdd.setOnClickListener(null);
    viewLayoutAdd = null;
    viewLayoutApp.setOnClickListener(null);
    viewLayoutApp = null;
    viewLayoutTeam.setOnClickListener(null);
    viewLayoutTeam = null;
  }
}
