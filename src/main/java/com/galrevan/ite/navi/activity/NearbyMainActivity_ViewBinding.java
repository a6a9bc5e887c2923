/*
 * Binds twelve required views from a source view tree into NearbyMainActivity's fields and nulls
 * them again on unbind. The constructor performs every lookup up front, so a layout missing any of
 * these ids fails at bind time rather than on first use. This class attaches no listeners; the
 * activity wires its own after ButterKnife.bind.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.MyListView;
import com.galrevan.ite.navi.view.MyMoveSrcollView;

public class NearbyMainActivity_ViewBinding implements Unbinder {
  public NearbyMainActivity target;

  public NearbyMainActivity_ViewBinding(NearbyMainActivity target, View source) {
    this.target = target;

    // Each call checks presence and type; for example, a tv_temperature view that is not a
    // TextView fails here and names 'tvTemperature'.
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.listNearby = Utils.findRequiredViewAsType(source, R.id.list_nearby, "field 'listNearby'", MyListView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.tv_air = Utils.findRequiredViewAsType(source, R.id.tv_air, "field 'tv_air'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", MyMoveSrcollView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title_bar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tv_title_bar'", TextView.class);
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NearbyMainActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so this binding cannot touch the activity
    // again.
    this.target = null;

    // Nulling each field drops the activity's references into the view hierarchy after unbinding.
    target.tvTemperature = null;
    target.tvWind = null;
    target.gridView = null;
    target.listNearby = null;
    target.rlBack = null;
    target.rlTitle = null;
    target.tv_description = null;
    target.tv_air = null;
    target.scrollview = null;
    target.iv_back = null;
    target.tv_title_bar = null;
    target.title_view = null;
  }
}
