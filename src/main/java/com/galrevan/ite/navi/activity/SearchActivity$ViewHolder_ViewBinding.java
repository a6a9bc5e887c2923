/*
 * Attaches the views of a search-screen layout to the fields of a SearchActivity.ViewHolder, and
 * later detaches them. The constructor looks up each view by its resource id under the given root
 * and writes it into the holder. It fails if any id is missing or has the wrong widget type. The
 * binding keeps the holder so that unbind can clear every field it set. unbind may run only once:
 * a second call finds the holder gone and throws. No click listeners are attached here, only field
 * references.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.InnerContentListView;
import com.galrevan.ite.navi.view.MapScaleView;
import com.galrevan.ite.navi.view.MySrcollView;
import com.galrevan.ite.navi.view.ScrollLayout;

/**
 * Implements Butter Knife's Unbinder so whoever created the binding can release the holder's view
 * references by calling unbind when the views are discarded.
 */
public class SearchActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields the constructor filled; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  public SearchActivity.ViewHolder viewHolder;

  /**
   * The root must contain every listed id, because each lookup is required. A layout lacking one
   * of them stops binding at that lookup with an exception. Fields assigned before the failing
   * lookup stay set, and later ones keep whatever they held before.
   */
  public SearchActivity$ViewHolder_ViewBinding(SearchActivity.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;
    // findRequiredViewAsType both finds the view and checks its class; the quoted string only
    // labels the error message so a failure names the holder field involved.
    viewHolder.tvDistance = Utils.findRequiredViewAsType(view, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    viewHolder.tvAddress = Utils.findRequiredViewAsType(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    viewHolder.llNogradeAll = Utils.findRequiredViewAsType(view, R.id.ll_nograde_all, "field 'llNogradeAll'", LinearLayout.class);
    viewHolder.tvDistanceGrade = Utils.findRequiredViewAsType(view, R.id.tv_distance_grade, "field 'tvDistanceGrade'", TextView.class);
    viewHolder.tvStarGrade = Utils.findRequiredViewAsType(view, R.id.tv_star_grade, "field 'tvStarGrade'", TextView.class);
    viewHolder.rlStarOnlysearch = Utils.findRequiredViewAsType(view, R.id.rl_star_onlysearch, "field 'rlStarOnlysearch'", RelativeLayout.class);
    viewHolder.llGradeContent = Utils.findRequiredViewAsType(view, R.id.ll_grade_content, "field 'llGradeContent'", LinearLayout.class);
    viewHolder.tvAddressGrade = Utils.findRequiredViewAsType(view, R.id.tv_address_grade, "field 'tvAddressGrade'", TextView.class);
    viewHolder.rlGradeAll = Utils.findRequiredViewAsType(view, R.id.rl_grade_all, "field 'rlGradeAll'", RelativeLayout.class);
    viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    viewHolder.rlInfo = Utils.findRequiredViewAsType(view, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    viewHolder.tvCollect = Utils.findRequiredViewAsType(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    viewHolder.llCollect = Utils.findRequiredViewAsType(view, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    viewHolder.llNearby = Utils.findRequiredViewAsType(view, R.id.ll_nearby, "field 'llNearby'", LinearLayout.class);
    viewHolder.llNavi = Utils.findRequiredViewAsType(view, R.id.ll_navi, "field 'llNavi'", LinearLayout.class);
    viewHolder.llShare = Utils.findRequiredViewAsType(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    viewHolder.llCollectNavi = Utils.findRequiredViewAsType(view, R.id.ll_collect_navi, "field 'llCollectNavi'", LinearLayout.class);
    viewHolder.tvTel = Utils.findRequiredViewAsType(view, R.id.tv_tel, "field 'tvTel'", TextView.class);
    // Bound as a plain View through findRequiredView, so only presence is checked and any widget
    // class under this id is accepted.
    viewHolder.viewTelDown = Utils.findRequiredView(view, R.id.view_tel_down, "field 'viewTelDown'");
    viewHolder.rlTel = Utils.findRequiredViewAsType(view, R.id.rl_tel, "field 'rlTel'", RelativeLayout.class);
    viewHolder.tvYe = Utils.findRequiredViewAsType(view, R.id.tv_ye, "field 'tvYe'", TextView.class);
    viewHolder.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    viewHolder.rlRunningtime = Utils.findRequiredViewAsType(view, R.id.rl_runningtime, "field 'rlRunningtime'", RelativeLayout.class);
    viewHolder.tvP = Utils.findRequiredViewAsType(view, R.id.tv_p, "field 'tvP'", TextView.class);
    viewHolder.tvPrice = Utils.findRequiredViewAsType(view, R.id.tv_price, "field 'tvPrice'", TextView.class);
    viewHolder.rlPrice = Utils.findRequiredViewAsType(view, R.id.rl_price, "field 'rlPrice'", RelativeLayout.class);
    viewHolder.viewWeatherTop = Utils.findRequiredView(view, R.id.view_weather_top, "field 'viewWeatherTop'");
    viewHolder.ivWeather = Utils.findRequiredViewAsType(view, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
    viewHolder.tvWea = Utils.findRequiredViewAsType(view, R.id.tv_wea, "field 'tvWea'", TextView.class);
    viewHolder.tvTem = Utils.findRequiredViewAsType(view, R.id.tv_tem, "field 'tvTem'", TextView.class);
    viewHolder.tvQ = Utils.findRequiredViewAsType(view, R.id.tv_q, "field 'tvQ'", TextView.class);
    viewHolder.tvQuality = Utils.findRequiredViewAsType(view, R.id.tv_quality, "field 'tvQuality'", TextView.class);
    viewHolder.tvWind = Utils.findRequiredViewAsType(view, R.id.tv_wind, "field 'tvWind'", TextView.class);
    viewHolder.llWeather = Utils.findRequiredViewAsType(view, R.id.ll_weather, "field 'llWeather'", LinearLayout.class);
    viewHolder.viewWeatherBottom = Utils.findRequiredView(view, R.id.view_weather_bottom, "field 'viewWeatherBottom'");
    viewHolder.tvGaikuang = Utils.findRequiredViewAsType(view, R.id.tv_gaikuang, "field 'tvGaikuang'", TextView.class);
    viewHolder.rlGaikuang = Utils.findRequiredViewAsType(view, R.id.rl_gaikuang, "field 'rlGaikuang'", RelativeLayout.class);
    viewHolder.ivGaikuang = Utils.findRequiredViewAsType(view, R.id.iv_gaikuang, "field 'ivGaikuang'", ImageView.class);
    viewHolder.rlPicGaikuang = Utils.findRequiredViewAsType(view, R.id.rl_pic_gaikuang, "field 'rlPicGaikuang'", RelativeLayout.class);
    viewHolder.tvNearbyScenic = Utils.findRequiredViewAsType(view, R.id.tv_nearby_scenic, "field 'tvNearbyScenic'", TextView.class);
    // The widget under this id must be an InnerContentListView or a subclass of it, otherwise the
    // type check fails even though the id exists; the same holds for the custom types bound below.
    viewHolder.listViewScenic = Utils.findRequiredViewAsType(view, R.id.list_view_scenic, "field 'listViewScenic'", InnerContentListView.class);
    viewHolder.llBottom = Utils.findRequiredViewAsType(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    viewHolder.poidetailScrollview = Utils.findRequiredViewAsType(view, R.id.poidetail_scrollview, "field 'poidetailScrollview'", MySrcollView.class);
    viewHolder.rlPoidetail = Utils.findRequiredViewAsType(view, R.id.rl_poidetail, "field 'rlPoidetail'", RelativeLayout.class);
    viewHolder.scrollSearchPoiDetail = Utils.findRequiredViewAsType(view, R.id.scroll_search_poi_detail, "field 'scrollSearchPoiDetail'", ScrollLayout.class);
    viewHolder.btnGothere = Utils.findRequiredViewAsType(view, R.id.btn_gothere, "field 'btnGothere'", ImageButton.class);
    viewHolder.btnAdd = Utils.findRequiredViewAsType(view, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    viewHolder.btnReduce = Utils.findRequiredViewAsType(view, R.id.btn_reduce, "field 'btnReduce'", ImageButton.class);
    viewHolder.btnReturnmylocation = Utils.findRequiredViewAsType(view, R.id.btn_returnmylocation, "field 'btnReturnmylocation'", ImageButton.class);
    // The layout must use the androidx ConstraintLayout for this id, since that is the class the
    // lookup checks against.
    viewHolder.zoomLayout = Utils.findRequiredViewAsType(view, R.id.zoom_layout, "field 'zoomLayout'", ConstraintLayout.class);
    // The snake_case fields are set the same way as the others; the quoted text has to match
    // nothing and only appears in the error if the lookup fails.
    viewHolder.iv_logo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    viewHolder.map_scale_view = Utils.findRequiredViewAsType(view, R.id.map_scale_view, "field 'map_scale_view'", MapScaleView.class);
    viewHolder.ll_nearby_city_recommond = Utils.findRequiredViewAsType(view, R.id.ll_nearby_city_recommond, "field 'll_nearby_city_recommond'", LinearLayout.class);
    viewHolder.view_nearby = Utils.findRequiredView(view, R.id.view_nearby, "field 'view_nearby'");
  }

  /**
   * Releases the holder's view references so the holder no longer keeps the layout's views alive
   * after they are discarded.
   */
  @Override public void unbind() {
    SearchActivity.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder != null) {
      // The binding's own reference is cleared before the fields, so any later call reaches the
      // throw below instead of clearing again.
      this.viewHolder = null;
      // Every field set in the constructor is nulled here. A field added to the constructor needs
      // a matching line in this list, or it keeps its view after unbind.
      viewHolder.tvDistance = null;
      viewHolder.tvAddress = null;
      viewHolder.llNogradeAll = null;
      viewHolder.tvDistanceGrade = null;
      viewHolder.tvStarGrade = null;
      viewHolder.rlStarOnlysearch = null;
      viewHolder.llGradeContent = null;
      viewHolder.tvAddressGrade = null;
      viewHolder.rlGradeAll = null;
      viewHolder.tvName = null;
      viewHolder.rlInfo = null;
      viewHolder.tvCollect = null;
      viewHolder.llCollect = null;
      viewHolder.llNearby = null;
      viewHolder.llNavi = null;
      viewHolder.llShare = null;
      viewHolder.llCollectNavi = null;
      viewHolder.tvTel = null;
      viewHolder.viewTelDown = null;
      viewHolder.rlTel = null;
      viewHolder.tvYe = null;
      viewHolder.tvTime = null;
      viewHolder.rlRunningtime = null;
      viewHolder.tvP = null;
      viewHolder.tvPrice = null;
      viewHolder.rlPrice = null;
      viewHolder.viewWeatherTop = null;
      viewHolder.ivWeather = null;
      viewHolder.tvWea = null;
      viewHolder.tvTem = null;
      viewHolder.tvQ = null;
      viewHolder.tvQuality = null;
      viewHolder.tvWind = null;
      viewHolder.llWeather = null;
      viewHolder.viewWeatherBottom = null;
      viewHolder.tvGaikuang = null;
      viewHolder.rlGaikuang = null;
      viewHolder.ivGaikuang = null;
      viewHolder.rlPicGaikuang = null;
      viewHolder.tvNearbyScenic = null;
      viewHolder.listViewScenic = null;
      viewHolder.llBottom = null;
      viewHolder.poidetailScrollview = null;
      viewHolder.rlPoidetail = null;
      viewHolder.scrollSearchPoiDetail = null;
      viewHolder.btnGothere = null;
      viewHolder.btnAdd = null;
      viewHolder.btnReduce = null;
      viewHolder.btnReturnmylocation = null;
      viewHolder.zoomLayout = null;
      viewHolder.iv_logo = null;
      viewHolder.map_scale_view = null;
      viewHolder.ll_nearby_city_recommond = null;
      viewHolder.view_nearby = null;
      // Returns after clearing so the throw below runs only when there was nothing to clear.
      return;
    }
    // Reached on the second and every later call, because the first call already set viewHolder to
    // null.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
