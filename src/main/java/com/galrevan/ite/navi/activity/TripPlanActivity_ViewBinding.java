/*
 * Binding used by ButterKnife for TripPlanActivity. The constructor finds each @BindView id in the
 * source view and assigns it, cast, to the matching activity field; unbind clears those fields.
 * findRequiredViewAsType throws when a view is missing or of another type, and the message names
 * the field.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;
import com.galrevan.ite.navi.view.TravelView;

public class TripPlanActivity_ViewBinding implements Unbinder {
  public TripPlanActivity target;

  public TripPlanActivity_ViewBinding(TripPlanActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
    target.travelView = Utils.findRequiredViewAsType(source, R.id.travel_view, "field 'travelView'", TravelView.class);
    target.btn_returnmylocation = Utils.findRequiredViewAsType(source, R.id.btn_returnmylocation, "field 'btn_returnmylocation'", ImageButton.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    TripPlanActivity target = this.target;
    // unbind may be called only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mapview = null;
    target.travelView = null;
    target.btn_returnmylocation = null;
    target.iv_logo = null;
  }
}
