/*
 * Binds MapChooseActivity's views from the inflated layout and routes clicks on the three map
 * buttons to its onViewClicked, which tells them apart by id. The constructor fills each field and
 * throws if a required view is missing or of the wrong type. unbind clears those fields and
 * removes the click listeners, and it may run only once.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

public class MapChooseActivity_ViewBinding implements Unbinder {
  public MapChooseActivity target;

  /**
   * Each button view is kept here, apart from the activity's field, so unbind can still remove its
   * listener after the activity's fields are nulled.
   */
  public View btnReturnmylocationView;

  public View btnReduceView;

  public View btnAddView;

  public MapChooseActivity_ViewBinding(final MapChooseActivity target, View source) {
    this.target = target;

    View view;
    target.mapFrame = Utils.findRequiredViewAsType(source, R.id.map_frame, "field 'mapFrame'", FrameLayout.class);
    target.chooseListview = Utils.findRequiredViewAsType(source, R.id.choose_listview, "field 'chooseListview'", ListView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tv_noresult = Utils.findRequiredViewAsType(source, R.id.tv_noresult, "field 'tv_noresult'", TextView.class);
    // The untyped lookup is used because the raw view is also needed for the listener; castView
    // then checks its type against ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_returnmylocation, "field 'btnReturnmylocation' and method 'onViewClicked'");
    target.btnReturnmylocation = Utils.castView(view, R.id.btn_returnmylocation, "field 'btnReturnmylocation'", ImageButton.class);
    btnReturnmylocationView = view;
    // The debouncing listener ignores further clicks on any bound view until the main thread runs
    // the re-enable it posts after this click. A rapid double tap therefore triggers a single
    // camera move.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reduce, "field 'btnReduce' and method 'onViewClicked'");
    target.btnReduce = Utils.castView(view, R.id.btn_reduce, "field 'btnReduce'", ImageButton.class);
    btnReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapChooseActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapFrame = null;
    target.chooseListview = null;
    target.titlebar = null;
    target.tv_noresult = null;
    target.btnReturnmylocation = null;
    target.btnReduce = null;
    target.btnAdd = null;
    target.ivLogo = null;

    // Listeners are detached so the button views no longer reach the activity through target.
    btnReturnmylocationView.setOnClickListener(null);
    btnReturnmylocationView = null;
    btnReduceView.setOnClickListener(null);
    btnReduceView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
