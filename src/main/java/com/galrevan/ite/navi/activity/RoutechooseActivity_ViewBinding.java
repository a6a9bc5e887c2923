/*
 * Wires the route-choosing activity's views to its fields and click handling after its layout is
 * inflated. The constructor looks up each required id under the given root view, casts it to the
 * field's type and stores it on the activity. For views that react to taps, it also keeps the raw
 * view in a field of its own and attaches a debouncing listener that forwards to the activity's
 * single onViewClicked method. unbind reverses both steps: it first clears the activity's view
 * fields, then detaches and forgets the listeners. The binding is meant to be built once and
 * unbound once; a second unbind throws.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.MapScaleView;

/**
 * Implements ButterKnife's Unbinder, so the owner can hold this object and call unbind when its
 * views go away, typically when the activity is destroyed.
 */
public class RoutechooseActivity_ViewBinding implements Unbinder {
  /**
   * Points at the bound activity from construction until unbind. unbind treats a null here as
   * "already unbound", so nothing else should clear it.
   */
  public RoutechooseActivity activity;

  /**
   * Each field ending in View holds the exact view that got a click listener. unbind needs these
   * to detach the listeners, because by then the matching activity fields have already been set to
   * null.
   */
  public View rlBackView;

  public View rlExchangeView;

  public View rlAddwaypointView;

  public View rlRoutemethodSecond21View;

  public View rlRoutemethodSecond22View;

  public View rlRoutemethodSecond31View;

  public View rlRoutemethodSecond32View;

  public View rlRoutemethodSecond33View;

  public View btnTypeView;

  public View rlDriveView;

  public View rlFootView;

  public View rlRideView;

  public View rlCannotcalculateView;

  public View btnSeeallView;

  public View tvZntjView;

  public View tvBmsfView;

  public View tvSjyxView;

  public View tvDbydView;

  public View tvBzgsView;

  public View tvGsyxView;

  public View viewCoverView;

  public View tvMapchooseView;

  public View tvCollectView;

  public View llHomeView;

  public View llCompanyView;

  public View btnSearchPoiView;

  public View btnTripPlanView;

  /**
   * Runs the lookups top to bottom in a fixed order. If an id is missing or has the wrong widget
   * type, ButterKnife throws partway through, and the fields assigned before that point stay set
   * on the activity. No binding object is returned in that case, so unbind cannot be called to
   * clear them.
   */
  public RoutechooseActivity_ViewBinding(final RoutechooseActivity target, View source) {
    // Store the activity before any lookup so that unbind can later reach it and clear its fields.
    this.activity = target;

    // Scratch variable reused for every clickable view. It holds the looked-up view between the
    // find, the cast and the listener registration.
    View view;
    // Clickable views use a separate find and cast, rather than the combined call, because the
    // uncast View is needed both for the listener and for rlBackView. The description string only
    // appears in the exception message when the id is absent.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    // castView checks that the view really is a RelativeLayout, so a layout change of widget type
    // fails here at bind time rather than later at use.
    target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    // Keep the raw view so unbind can remove its listener.
    rlBackView = view;
    // The anonymous listener captures target, which was declared final for this reason. The view
    // therefore holds a strong reference to the activity until unbind replaces the listener with
    // null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler receives the tapped view itself. Because every clickable view in this class
        // forwards to the same method, onViewClicked has to tell sources apart from this argument,
        // for example by an id such as R.id.rl_back.
        target.onViewClicked(v);
      }
    });
    // For views without a click handler, one call both finds and casts them, and nothing else is
    // kept in this class.
    target.editStart = Utils.findRequiredViewAsType(source, R.id.edit_start, "field 'editStart'", EditText.class);
    target.editStartBottom = Utils.findRequiredViewAsType(source, R.id.edit_start_bottom, "field 'editStartBottom'", EditText.class);
    target.llStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", RelativeLayout.class);
    target.editEnd = Utils.findRequiredViewAsType(source, R.id.edit_end, "field 'editEnd'", EditText.class);
    target.editEndBottom = Utils.findRequiredViewAsType(source, R.id.edit_end_bottom, "field 'editEndBottom'", EditText.class);
    // Same find, cast, keep and listen pattern as rl_back. The same listener shape repeats for
    // every clickable view below.
    view = Utils.findRequiredView(source, R.id.rl_exchange, "field 'rlExchange' and method 'onViewClicked'");
    target.rlExchange = Utils.castView(view, R.id.rl_exchange, "field 'rlExchange'", RelativeLayout.class);
    rlExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_addwaypoint, "field 'rlAddwaypoint' and method 'onViewClicked'");
    target.rlAddwaypoint = Utils.castView(view, R.id.rl_addwaypoint, "field 'rlAddwaypoint'", RelativeLayout.class);
    rlAddwaypointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The first route summary group has time, distance and traffic-light views but no click
    // handler. The groups that follow are the clickable ones.
    target.tvGuideTime1 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time1, "field 'tvGuideTime1'", TextView.class);
    target.tvGuideDistance1 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance1, "field 'tvGuideDistance1'", TextView.class);
    target.ivTraffic = Utils.findRequiredViewAsType(source, R.id.iv_traffic, "field 'ivTraffic'", ImageView.class);
    target.tvTrafficlight1 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_1, "field 'tvTrafficlight1'", TextView.class);
    target.rlRoutesum1 = Utils.findRequiredViewAsType(source, R.id.rl_routesum1, "field 'rlRoutesum1'", RelativeLayout.class);
    // Groups 21 and 22 form one set of two options, and 31 to 33 form a set of three. Each option
    // has its own time, distance and traffic-light-count views, and its container is clickable.
    target.tvGuideTime21 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time21, "field 'tvGuideTime21'", TextView.class);
    target.tvGuideDistance21 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance21, "field 'tvGuideDistance21'", TextView.class);
    target.tvTrafficlightCount21 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_count21, "field 'tvTrafficlightCount21'", TextView.class);
    // Only the enclosing RelativeLayout of the option gets the listener. A tap on its children
    // reaches onViewClicked with this container as the argument, unless a child consumes the tap
    // itself.
    view = Utils.findRequiredView(source, R.id.rl_routemethod_second21, "field 'rlRoutemethodSecond21' and method 'onViewClicked'");
    target.rlRoutemethodSecond21 = Utils.castView(view, R.id.rl_routemethod_second21, "field 'rlRoutemethodSecond21'", RelativeLayout.class);
    rlRoutemethodSecond21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGuideTime22 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time22, "field 'tvGuideTime22'", TextView.class);
    target.tvGuideDistance22 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance22, "field 'tvGuideDistance22'", TextView.class);
    target.tvTrafficlightCount22 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_count22, "field 'tvTrafficlightCount22'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_routemethod_second22, "field 'rlRoutemethodSecond22' and method 'onViewClicked'");
    target.rlRoutemethodSecond22 = Utils.castView(view, R.id.rl_routemethod_second22, "field 'rlRoutemethodSecond22'", RelativeLayout.class);
    rlRoutemethodSecond22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container of the two-option group is bound after its members and is not clickable.
    target.llRoutesum2 = Utils.findRequiredViewAsType(source, R.id.ll_routesum2, "field 'llRoutesum2'", LinearLayout.class);
    target.tvGuideTime31 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time31, "field 'tvGuideTime31'", TextView.class);
    target.tvGuideDistance31 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance31, "field 'tvGuideDistance31'", TextView.class);
    target.tvTrafficlightCount31 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_count31, "field 'tvTrafficlightCount31'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_routemethod_second31, "field 'rlRoutemethodSecond31' and method 'onViewClicked'");
    target.rlRoutemethodSecond31 = Utils.castView(view, R.id.rl_routemethod_second31, "field 'rlRoutemethodSecond31'", RelativeLayout.class);
    rlRoutemethodSecond31View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGuideTime32 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time32, "field 'tvGuideTime32'", TextView.class);
    target.tvGuideDistance32 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance32, "field 'tvGuideDistance32'", TextView.class);
    target.tvTrafficlightCount32 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_count32, "field 'tvTrafficlightCount32'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_routemethod_second32, "field 'rlRoutemethodSecond32' and method 'onViewClicked'");
    target.rlRoutemethodSecond32 = Utils.castView(view, R.id.rl_routemethod_second32, "field 'rlRoutemethodSecond32'", RelativeLayout.class);
    rlRoutemethodSecond32View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGuideTime33 = Utils.findRequiredViewAsType(source, R.id.tv_guide_time33, "field 'tvGuideTime33'", TextView.class);
    target.tvGuideDistance33 = Utils.findRequiredViewAsType(source, R.id.tv_guide_distance33, "field 'tvGuideDistance33'", TextView.class);
    target.tvTrafficlightCount33 = Utils.findRequiredViewAsType(source, R.id.tv_trafficlight_count33, "field 'tvTrafficlightCount33'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_routemethod_second33, "field 'rlRoutemethodSecond33' and method 'onViewClicked'");
    target.rlRoutemethodSecond33 = Utils.castView(view, R.id.rl_routemethod_second33, "field 'rlRoutemethodSecond33'", RelativeLayout.class);
    rlRoutemethodSecond33View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container of the three-option group, bound after the three options like the two-option
    // one.
    target.llRoutesum3 = Utils.findRequiredViewAsType(source, R.id.ll_routesum3, "field 'llRoutesum3'", LinearLayout.class);
    target.llRouteMethod = Utils.findRequiredViewAsType(source, R.id.ll_route_method, "field 'llRouteMethod'", LinearLayout.class);
    target.llMethod = Utils.findRequiredViewAsType(source, R.id.ll_method, "field 'llMethod'", LinearLayout.class);
    target.rlRoutebotttom = Utils.findRequiredViewAsType(source, R.id.rl_routebotttom, "field 'rlRoutebotttom'", RelativeLayout.class);
    target.llRoutechoose = Utils.findRequiredViewAsType(source, R.id.ll_routechoose, "field 'llRoutechoose'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    // Despite the btn prefix, the layout must supply a RelativeLayout at btn_type, or castView
    // throws.
    view = Utils.findRequiredView(source, R.id.btn_type, "field 'btnType' and method 'onViewClicked'");
    target.btnType = Utils.castView(view, R.id.btn_type, "field 'btnType'", RelativeLayout.class);
    btnTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.rlLogo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rlLogo'", RelativeLayout.class);
    target.ivTrafficLight21 = Utils.findRequiredViewAsType(source, R.id.iv_traffic_light21, "field 'ivTrafficLight21'", ImageView.class);
    target.ivTrafficLight22 = Utils.findRequiredViewAsType(source, R.id.iv_traffic_light22, "field 'ivTrafficLight22'", ImageView.class);
    target.ivTrafficLight31 = Utils.findRequiredViewAsType(source, R.id.iv_traffic_light31, "field 'ivTrafficLight31'", ImageView.class);
    target.ivTrafficLight32 = Utils.findRequiredViewAsType(source, R.id.iv_traffic_light32, "field 'ivTrafficLight32'", ImageView.class);
    target.ivTrafficLight33 = Utils.findRequiredViewAsType(source, R.id.iv_traffic_light33, "field 'ivTrafficLight33'", ImageView.class);
    // The Button widgets for the travel modes are bound without listeners. Taps are handled on the
    // enclosing RelativeLayout bound just after each of them.
    target.btnDrive = Utils.findRequiredViewAsType(source, R.id.btn_drive, "field 'btnDrive'", Button.class);
    // A tap on rl_drive calls onViewClicked with this RelativeLayout. It is not the btnDrive
    // Button found above, whose taps are not forwarded here.
    view = Utils.findRequiredView(source, R.id.rl_drive, "field 'rlDrive' and method 'onViewClicked'");
    target.rlDrive = Utils.castView(view, R.id.rl_drive, "field 'rlDrive'", RelativeLayout.class);
    rlDriveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnFoot = Utils.findRequiredViewAsType(source, R.id.btn_foot, "field 'btnFoot'", Button.class);
    view = Utils.findRequiredView(source, R.id.rl_foot, "field 'rlFoot' and method 'onViewClicked'");
    target.rlFoot = Utils.castView(view, R.id.rl_foot, "field 'rlFoot'", RelativeLayout.class);
    rlFootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnRide = Utils.findRequiredViewAsType(source, R.id.btn_ride, "field 'btnRide'", Button.class);
    view = Utils.findRequiredView(source, R.id.rl_ride, "field 'rlRide' and method 'onViewClicked'");
    target.rlRide = Utils.castView(view, R.id.rl_ride, "field 'rlRide'", RelativeLayout.class);
    rlRideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_cannotcalculate is clickable even though no other views are bound under it here.
    view = Utils.findRequiredView(source, R.id.rl_cannotcalculate, "field 'rlCannotcalculate' and method 'onViewClicked'");
    target.rlCannotcalculate = Utils.castView(view, R.id.rl_cannotcalculate, "field 'rlCannotcalculate'", RelativeLayout.class);
    rlCannotcalculateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Here the field name and the description both use btn_seeall, and the widget must be an
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_seeall, "field 'btn_seeall' and method 'onViewClicked'");
    target.btn_seeall = Utils.castView(view, R.id.btn_seeall, "field 'btn_seeall'", ImageButton.class);
    btnSeeallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The custom MapScaleView is resolved like any platform widget. The id must hold that exact
    // class or one of its subclasses.
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.map_scale_view, "field 'mapScaleView'", MapScaleView.class);
    target.tv_nonet = Utils.findRequiredViewAsType(source, R.id.tv_nonet, "field 'tv_nonet'", TextView.class);
    // btn_reload is bound as an ImageView with no listener in this class. Any tap handling for it
    // must be set up elsewhere.
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", ImageView.class);
    target.rl_calculate_loading = Utils.findRequiredViewAsType(source, R.id.rl_calculate_loading, "field 'rl_calculate_loading'", RelativeLayout.class);
    // The six text views from tv_zntj to tv_gsyx are each clickable and all forward to the same
    // handler. The activity tells them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_zntj, "field 'tvZntj' and method 'onViewClicked'");
    target.tvZntj = Utils.castView(view, R.id.tv_zntj, "field 'tvZntj'", TextView.class);
    tvZntjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bmsf, "field 'tvBmsf' and method 'onViewClicked'");
    target.tvBmsf = Utils.castView(view, R.id.tv_bmsf, "field 'tvBmsf'", TextView.class);
    tvBmsfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sjyx, "field 'tvSjyx' and method 'onViewClicked'");
    target.tvSjyx = Utils.castView(view, R.id.tv_sjyx, "field 'tvSjyx'", TextView.class);
    tvSjyxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dbyd, "field 'tvDbyd' and method 'onViewClicked'");
    target.tvDbyd = Utils.castView(view, R.id.tv_dbyd, "field 'tvDbyd'", TextView.class);
    tvDbydView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bzgs, "field 'tvBzgs' and method 'onViewClicked'");
    target.tvBzgs = Utils.castView(view, R.id.tv_bzgs, "field 'tvBzgs'", TextView.class);
    tvBzgsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gsyx, "field 'tvGsyx' and method 'onViewClicked'");
    target.tvGsyx = Utils.castView(view, R.id.tv_gsyx, "field 'tvGsyx'", TextView.class);
    tvGsyxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_setting must be a LinearLayout at runtime, whatever its prefix suggests.
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rlSetting'", LinearLayout.class);
    // The view_cover field is typed as plain View, so no cast is needed and the found view is
    // assigned directly.
    view = Utils.findRequiredView(source, R.id.view_cover, "field 'viewCover' and method 'onViewClicked'");
    target.viewCover = view;
    // Kept separately even though target.viewCover is the same object, because unbind nulls the
    // activity field before it detaches the listener.
    viewCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_stragery_text = Utils.findRequiredViewAsType(source, R.id.tv_stragery_text, "field 'tv_stragery_text'", TextView.class);
    // view_white is also an untyped View with no listener, so findRequiredView alone suffices.
    target.viewWhite = Utils.findRequiredView(source, R.id.view_white, "field 'viewWhite'");
    target.llCalculateType = Utils.findRequiredViewAsType(source, R.id.ll_calculate_type, "field 'llCalculateType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_mapchoose, "field 'tvMapchoose' and method 'onViewClicked'");
    // The tv prefix notwithstanding, a LinearLayout is required at tv_mapchoose. The same holds
    // for tv_collect below.
    target.tvMapchoose = Utils.castView(view, R.id.tv_mapchoose, "field 'tvMapchoose'", LinearLayout.class);
    tvMapchooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onViewClicked'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", LinearLayout.class);
    tvCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llChooseCollect = Utils.findRequiredViewAsType(source, R.id.ll_choose_collect, "field 'llChooseCollect'", LinearLayout.class);
    // llHistory and ll_autolist are ListViews, not LinearLayouts. Changing either to another
    // widget in the layout breaks the cast here.
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", ListView.class);
    target.ll_right_button = Utils.findRequiredViewAsType(source, R.id.ll_right_button, "field 'll_right_button'", LinearLayout.class);
    target.cl_choose_start_end = Utils.findRequiredViewAsType(source, R.id.cl_choose_start_end, "field 'cl_choose_start_end'", ConstraintLayout.class);
    target.rl_bottom_edit = Utils.findRequiredViewAsType(source, R.id.rl_bottom_edit, "field 'rl_bottom_edit'", RelativeLayout.class);
    target.ll_autolist = Utils.findRequiredViewAsType(source, R.id.ll_autolist, "field 'll_autolist'", ListView.class);
    target.tv_nohistory = Utils.findRequiredViewAsType(source, R.id.tv_nohistory, "field 'tv_nohistory'", TextView.class);
    target.ll_waylist_container = Utils.findRequiredViewAsType(source, R.id.ll_waylist_container, "field 'll_waylist_container'", LinearLayout.class);
    target.iv_addway = Utils.findRequiredViewAsType(source, R.id.iv_addway, "field 'iv_addway'", ImageView.class);
    target.ll_blackpoint = Utils.findRequiredViewAsType(source, R.id.ll_blackpoint, "field 'll_blackpoint'", LinearLayout.class);
    // These separator lines are plain Views without a cast or a listener.
    target.view_line_home = Utils.findRequiredView(source, R.id.view_line_home, "field 'view_line_home'");
    target.view_line_company = Utils.findRequiredView(source, R.id.view_line_company, "field 'view_line_company'");
    // The home and company rows are LinearLayouts that both forward taps to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'll_home' and method 'onViewClicked'");
    target.ll_home = Utils.castView(view, R.id.ll_home, "field 'll_home'", LinearLayout.class);
    llHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company, "field 'll_company' and method 'onViewClicked'");
    target.ll_company = Utils.castView(view, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    llCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both toolbar actions must be ImageButtons, and each has its own kept view so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.btn_search_poi, "field 'btn_search_poi' and method 'onViewClicked'");
    target.btn_search_poi = Utils.castView(view, R.id.btn_search_poi, "field 'btn_search_poi'", ImageButton.class);
    btnSearchPoiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trip_plan, "field 'btn_trip_plan' and method 'onViewClicked'");
    target.btn_trip_plan = Utils.castView(view, R.id.btn_trip_plan, "field 'btn_trip_plan'", ImageButton.class);
    btnTripPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The per-option labels are bound in the order 31, 32, 33, 22, 21. The order matters only for
    // which missing id is reported first.
    target.tv_method31 = Utils.findRequiredViewAsType(source, R.id.tv_method31, "field 'tv_method31'", TextView.class);
    target.tv_method32 = Utils.findRequiredViewAsType(source, R.id.tv_method32, "field 'tv_method32'", TextView.class);
    target.tv_method33 = Utils.findRequiredViewAsType(source, R.id.tv_method33, "field 'tv_method33'", TextView.class);
    target.tv_method22 = Utils.findRequiredViewAsType(source, R.id.tv_method22, "field 'tv_method22'", TextView.class);
    target.tv_method21 = Utils.findRequiredViewAsType(source, R.id.tv_method21, "field 'tv_method21'", TextView.class);
    // The last lookup. Once it returns, every field listed in unbind has been assigned.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  /**
   * Must be called at most once, after the constructor has returned. Afterwards the activity's
   * view fields are null, and code that still touches them will get a NullPointerException.
   */
  @Override
  public void unbind() {
    // Take a local copy first so the activity's fields can still be cleared after the shared
    // reference is dropped.
    RoutechooseActivity target = activity;
    // A null here means unbind already ran, because the constructor always sets activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing before the field resets makes a second or overlapping call fail at the check above
    // instead of repeating the work.
    activity = null;

    // Nulls every field the constructor assigned, clickable or not, so the activity no longer
    // holds any view from the torn-down layout.
    target.rlBack = null;
    target.editStart = null;
    target.editStartBottom = null;
    target.llStart = null;
    target.editEnd = null;
    target.editEndBottom = null;
    target.rlExchange = null;
    target.rlAddwaypoint = null;
    target.tvGuideTime1 = null;
    target.tvGuideDistance1 = null;
    target.ivTraffic = null;
    target.tvTrafficlight1 = null;
    target.rlRoutesum1 = null;
    target.tvGuideTime21 = null;
    target.tvGuideDistance21 = null;
    target.tvTrafficlightCount21 = null;
    target.rlRoutemethodSecond21 = null;
    target.tvGuideTime22 = null;
    target.tvGuideDistance22 = null;
    target.tvTrafficlightCount22 = null;
    target.rlRoutemethodSecond22 = null;
    target.llRoutesum2 = null;
    target.tvGuideTime31 = null;
    target.tvGuideDistance31 = null;
    target.tvTrafficlightCount31 = null;
    target.rlRoutemethodSecond31 = null;
    target.tvGuideTime32 = null;
    target.tvGuideDistance32 = null;
    target.tvTrafficlightCount32 = null;
    target.rlRoutemethodSecond32 = null;
    target.tvGuideTime33 = null;
    target.tvGuideDistance33 = null;
    target.tvTrafficlightCount33 = null;
    target.rlRoutemethodSecond33 = null;
    target.llRoutesum3 = null;
    target.llRouteMethod = null;
    target.llMethod = null;
    target.rlRoutebotttom = null;
    target.llRoutechoose = null;
    target.flContainer = null;
    target.btnType = null;
    target.ivLogo = null;
    target.rlLogo = null;
    target.ivTrafficLight21 = null;
    target.ivTrafficLight22 = null;
    target.ivTrafficLight31 = null;
    target.ivTrafficLight32 = null;
    target.ivTrafficLight33 = null;
    target.btnDrive = null;
    target.rlDrive = null;
    target.btnFoot = null;
    target.rlFoot = null;
    target.btnRide = null;
    target.rlRide = null;
    target.rlCannotcalculate = null;
    target.btn_seeall = null;
    target.mapScaleView = null;
    target.tv_nonet = null;
    target.btn_reload = null;
    target.rl_calculate_loading = null;
    target.tvZntj = null;
    target.tvBmsf = null;
    target.tvSjyx = null;
    target.tvDbyd = null;
    target.tvBzgs = null;
    target.tvGsyx = null;
    target.rlSetting = null;
    // viewCover is cleared here, but its listener stays attached until viewCoverView is handled
    // below.
    target.viewCover = null;
    target.tv_stragery_text = null;
    target.viewWhite = null;
    target.llCalculateType = null;
    target.tvMapchoose = null;
    target.tvCollect = null;
    target.llChooseCollect = null;
    target.llHistory = null;
    target.ll_right_button = null;
    target.cl_choose_start_end = null;
    target.rl_bottom_edit = null;
    target.ll_autolist = null;
    target.tv_nohistory = null;
    target.ll_waylist_container = null;
    target.iv_addway = null;
    target.ll_blackpoint = null;
    target.view_line_home = null;
    target.view_line_company = null;
    target.ll_home = null;
    target.ll_company = null;
    target.btn_search_poi = null;
    target.btn_trip_plan = null;
    target.tv_method31 = null;
    target.tv_method32 = null;
    target.tv_method33 = null;
    target.tv_method22 = null;
    target.tv_method21 = null;
    // This is the last activity field. From here on only the kept clickable views are touched.
    target.viewpager = null;

    // Replacing the listener with null drops the anonymous listener, and with it the captured
    // reference to the activity. The view fields are non-null at this point because the
    // constructor sets each one before it can return.
    rlBackView.setOnClickListener(null);
    // Forget the view as well, so this binding object stops holding it.
    rlBackView = null;
    rlExchangeView.setOnClickListener(null);
    rlExchangeView = null;
    rlAddwaypointView.setOnClickListener(null);
    rlAddwaypointView = null;
    rlRoutemethodSecond21View.setOnClickListener(null);
    rlRoutemethodSecond21View = null;
    rlRoutemethodSecond22View.setOnClickListener(null);
    rlRoutemethodSecond22View = null;
    rlRoutemethodSecond31View.setOnClickListener(null);
    rlRoutemethodSecond31View = null;
    rlRoutemethodSecond32View.setOnClickListener(null);
    rlRoutemethodSecond32View = null;
    rlRoutemethodSecond33View.setOnClickListener(null);
    rlRoutemethodSecond33View = null;
    btnTypeView.setOnClickListener(null);
    btnTypeView = null;
    rlDriveView.setOnClickListener(null);
    rlDriveView = null;
    rlFootView.setOnClickListener(null);
    rlFootView = null;
    rlRideView.setOnClickListener(null);
    rlRideView = null;
    rlCannotcalculateView.setOnClickListener(null);
    rlCannotcalculateView = null;
    btnSeeallView.setOnClickListener(null);
    btnSeeallView = null;
    tvZntjView.setOnClickListener(null);
    tvZntjView = null;
    tvBmsfView.setOnClickListener(null);
    tvBmsfView = null;
    tvSjyxView.setOnClickListener(null);
    tvSjyxView = null;
    tvDbydView.setOnClickListener(null);
    tvDbydView = null;
    tvBzgsView.setOnClickListener(null);
    tvBzgsView = null;
    tvGsyxView.setOnClickListener(null);
    tvGsyxView = null;
    // The cover view is detached like the others, even though its activity field was already
    // cleared earlier.
    viewCoverView.setOnClickListener(null);
    viewCoverView = null;
    tvMapchooseView.setOnClickListener(null);
    tvMapchooseView = null;
    tvCollectView.setOnClickListener(null);
    tvCollectView = null;
    llHomeView.setOnClickListener(null);
    llHomeView = null;
    llCompanyView.setOnClickListener(null);
    llCompanyView = null;
    btnSearchPoiView.setOnClickListener(null);
    btnSearchPoiView = null;
    // The last listener removed. After this the binding holds no view and no activity, and any
    // further call to unbind throws.
    btnTripPlanView.setOnClickListener(null);
    btnTripPlanView = null;
  }
}
