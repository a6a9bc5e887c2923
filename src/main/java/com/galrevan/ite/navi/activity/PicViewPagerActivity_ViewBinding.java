/*
 * Binds PicViewPagerActivity's pager, counter text and two clickable layouts, and routes clicks on
 * both layouts to the activity's onViewClicked, which switches on the view id. The clickable views
 * are also kept in this object's own fields so that unbind can detach their listeners after it
 * nulls the activity's fields.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.example.mylibrary.base.base.widget.PhotoViewPager;

public class PicViewPagerActivity_ViewBinding implements Unbinder {
  public PicViewPagerActivity target;

  /**
   * Kept here because unbind nulls target.rlBack and target.rlShowPiclist before it removes the
   * listeners.
   */
  public View rlBackView;
  public View rlShowPiclistView;

  public PicViewPagerActivity_ViewBinding(final PicViewPagerActivity target, View source) {
    this.target = target;

    View view;
    target.photoViewpager = Utils.findRequiredViewAsType(source, R.id.photo_viewpager, "field 'photoViewpager'", PhotoViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    rlBackView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final and captured, so the click still reaches the same activity object.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_show_piclist, "field 'rlShowPiclist' and method 'onViewClicked'");
    target.rlShowPiclist = Utils.castView(view, R.id.rl_show_piclist, "field 'rlShowPiclist'", RelativeLayout.class);
    rlShowPiclistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PicViewPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoViewpager = null;
    target.tvPosition = null;
    target.rlBack = null;
    target.rlShowPiclist = null;

    // Removing the listeners drops their captured references to the old activity.
    rlBackView.setOnClickListener(null);
    rlBackView = null;
    rlShowPiclistView.setOnClickListener(null);
    rlShowPiclistView = null;
  }
}
