/*
 * Binds a SearchActivity's layout by filling the activity's view fields from the given root. It
 * also routes clicks on nine views to the activity's single onViewClicked handler. Each view that
 * gets a listener is also kept in a field of this binding, so unbind can later detach the
 * listener. That includes five views, tv_1 to tv_5, that have no activity field. unbind clears the
 * activity's fields and these listeners, and may be called only once.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.SearchView;
import com.galrevan.ite.navi.view.TitleBar;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Target activity; null after unbind, which marks the binding as spent and makes a second unbind
   * throw.
   */
  public SearchActivity activity;

  /**
   * Views that carry click listeners are kept here so unbind can remove them; for tv_1 to tv_5
   * these fields are the only references, because the activity has none.
   */
  public View editCompanyView;

  public View companyLayoutView;

  public View editHomeView;

  public View homeLayoutView;

  public View tv1View;

  public View tv2View;

  public View tv3View;

  public View tv4View;

  public View tv5View;

  /**
   * source must contain every bound id. A missing id throws at that lookup, and listeners attached
   * before it remain in place.
   */
  public SearchActivity_ViewBinding(SearchActivity activity, View source) {
    this.activity = activity;
    activity.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
    // One local is reused for each clickable view; each view is copied into its own field before
    // the local is overwritten by the next lookup.
    View view;
    // The view is found once and used twice, cast into the activity field and given a listener, so
    // the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.edit_company, "field 'editCompany' and method 'onViewClicked'");
    activity.editCompany = Utils.castView(view, R.id.edit_company, "field 'editCompany'", ConstraintLayout.class);
    editCompanyView = view;
    // The debouncing listener ignores a click that arrives before the debounce from an earlier
    // click is reset. The clicked view is passed on so the one shared handler can tell the nine
    // views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_layout, "field 'companyLayout' and method 'onViewClicked'");
    activity.companyLayout = Utils.castView(view, R.id.company_layout, "field 'companyLayout'", ConstraintLayout.class);
    companyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.tvHomeAddress = Utils.findRequiredViewAsType(source, R.id.tv_home_address, "field 'tvHomeAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_home, "field 'editHome' and method 'onViewClicked'");
    activity.editHome = Utils.castView(view, R.id.edit_home, "field 'editHome'", ConstraintLayout.class);
    editHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_layout, "field 'homeLayout' and method 'onViewClicked'");
    activity.homeLayout = Utils.castView(view, R.id.home_layout, "field 'homeLayout'", ConstraintLayout.class);
    homeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    activity.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", ListView.class);
    activity.autoSearchListview = Utils.findRequiredViewAsType(source, R.id.auto_search_listview, "field 'autoSearchListview'", ListView.class);
    activity.tvNohistory = Utils.findRequiredViewAsType(source, R.id.tv_nohistory, "field 'tvNohistory'", TextView.class);
    activity.mapFrame = Utils.findRequiredViewAsType(source, R.id.map_frame, "field 'mapFrame'", FrameLayout.class);
    activity.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.title_line = Utils.findRequiredView(source, R.id.title_line, "field 'title_line'");
    activity.layout_noresult = Utils.findRequiredViewAsType(source, R.id.layout_noresult, "field 'layout_noresult'", ConstraintLayout.class);
    activity.fl_searchresult = Utils.findRequiredViewAsType(source, R.id.fl_searchresult, "field 'fl_searchresult'", FrameLayout.class);
    activity.fl_search_poi_detail = Utils.findRequiredViewAsType(source, R.id.fl_search_poi_detail, "field 'fl_search_poi_detail'", FrameLayout.class);
    // tv_1 to tv_5 are bound for clicks only. No activity field receives them, and the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.tv_1, "method 'onViewClicked'");
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "method 'onViewClicked'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "method 'onViewClicked'");
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "method 'onViewClicked'");
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "method 'onViewClicked'");
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the rest, so a later call sees null and throws instead of touching the
    // already cleared views.
    this.activity = null;
    activity.tvCompanyAddress = null;
    activity.editCompany = null;
    activity.companyLayout = null;
    activity.tvHomeAddress = null;
    activity.editHome = null;
    activity.homeLayout = null;
    activity.searchView = null;
    activity.historyList = null;
    activity.autoSearchListview = null;
    activity.tvNohistory = null;
    activity.mapFrame = null;
    activity.titleBar = null;
    activity.title_line = null;
    activity.layout_noresult = null;
    activity.fl_searchresult = null;
    activity.fl_search_poi_detail = null;
    // Removing the listener stops the view from holding the anonymous listener, which captures the
    // activity; each field is then nulled so the binding drops the view too.
    editCompanyView.setOnClickListener(null);
    editCompanyView = null;
    companyLayoutView.setOnClickListener(null);
    companyLayoutView = null;
    editHomeView.setOnClickListener(null);
    editHomeView = null;
    homeLayoutView.setOnClickListener(null);
    homeLayoutView = null;
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
  }
}
