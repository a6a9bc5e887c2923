/*
 * Holds typed references to the views of the fragment_car_main layout so callers reach them as
 * fields instead of looking each one up by id. Both inflate overloads turn that layout into a view
 * tree and hand its root to bind. bind looks up every required child id in a fixed order inside
 * one labeled block. It then either builds the binding through the private constructor or, at the
 * first id it cannot find, throws a NullPointerException naming that id. Once built, the object
 * never changes: each field is final and points at a view inside the tree whose root getRoot
 * returns. Nothing here sets text, adapters or listeners; the binding only collects references.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.DiamondProgressBar;
import com.pelsano.baselib.customview.ParallelogramProgressBar;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DragMobilePanelButton;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding, whose single method is getRoot; every other member is a static factory
 * or a final view reference. An instance is tied to the one tree it was built from, so a newly
 * inflated tree needs a new binding from bind or inflate.
 */
public final class FragmentCarMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind fills it by casting its
   * argument to RelativeLayout, so the layout's top-level element must be a RelativeLayout or a
   * subclass, or binding ends in a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, this is set once from its matching id in bind and never
   * reassigned. The view found for the id must be of the declared class or a subclass, because
   * bind casts the unchecked lookup result when it assigns it.
   */
  @NonNull
  public final ParallelogramProgressBar barElePower;

  @NonNull
  public final DiamondProgressBar barOilPower;

  @NonNull
  public final ProgressBar barOta;

  /**
   * Declared as plain View, so the view carrying this id may be of any class and its lookup can
   * fail only by absence; callers get View methods only, unless they cast.
   */
  @NonNull
  public final View fgCarMainBar;

  @NonNull
  public final CustomLinearLayout fgCarMainCommunityLl;

  @NonNull
  public final TextView fgCarMainCommunityNumber;

  @NonNull
  public final TextView fgCarMainCommunityTitle;

  @NonNull
  public final LinearLayout fgCarMainContent;

  @NonNull
  public final LinearLayout fgCarMainEnduranceLl;

  /**
   * Holds the ViewStub object itself. Inflating a ViewStub replaces it in its parent with the
   * inflated layout, so after that this field still refers to the detached stub, not to the new
   * content.
   */
  @NonNull
  public final ViewStub fgCarMainFailure;

  @NonNull
  public final LinearLayout fgCarMainHead;

  @NonNull
  public final TextView fgCarMainLockTip;

  @NonNull
  public final TextView fgCarMainMapAddress;

  @NonNull
  public final CustomLinearLayout fgCarMainMapLl;

  @NonNull
  public final ImageView fgCarMainMotorBg;

  @NonNull
  public final ImageView fgCarMainMotorImage;

  @NonNull
  public final TextView fgCarMainMotorName;

  @NonNull
  public final RelativeLayout fgCarMainMotorRl;

  @NonNull
  public final SmartRefreshLayout fgCarMainRefresh;

  @NonNull
  public final ClassicsHeader fgCarMainRefreshHeader;

  @NonNull
  public final NestedScrollView fgCarMainScroll;

  @NonNull
  public final TextView fgCarMainTrack1;

  @NonNull
  public final TextView fgCarMainTrack2;

  @NonNull
  public final TextView fgCarMainTrackAll;

  @NonNull
  public final TextView fgCarMainTrackEmpty;

  @NonNull
  public final LinearLayout fgCarMainTrackExcellentLl;

  @NonNull
  public final ImageView fgCarMainTrackImage1;

  @NonNull
  public final ImageView fgCarMainTrackImage2;

  @NonNull
  public final CustomRelativeLayout fgCarMainTrackLl;

  @NonNull
  public final LinearLayout fgCarMainTrackLl1;

  @NonNull
  public final LinearLayout fgCarMainTrackLl2;

  @NonNull
  public final TextView fgCarMainTrackOil;

  @NonNull
  public final RelativeLayout fgCarMainTrackOilRl;

  @NonNull
  public final TextView fgCarMainTrackOilUnit;

  /**
   * Like the other RecyclerView fields, only the reference is captured. This class sets no adapter
   * or layout manager, and a RecyclerView without a layout manager lays out no items.
   */
  @NonNull
  public final RecyclerView fgCarMainWarnRecycler;

  @NonNull
  public final DragMobilePanelButton fgCarPanel;

  @NonNull
  public final ImageView imageBleStatus;

  @NonNull
  public final ImageView imageEnduranceTip;

  @NonNull
  public final ImageView imageMotorMsg;

  @NonNull
  public final ImageView imageNetStatus;

  @NonNull
  public final LinearLayout llEleHeight;

  @NonNull
  public final CustomLinearLayout llEleNormal;

  @NonNull
  public final LinearLayout llElePower;

  @NonNull
  public final LinearLayout llEleService;

  @NonNull
  public final LinearLayout llMapAddress;

  @NonNull
  public final LinearLayout llOilPower;

  @NonNull
  public final LinearLayout llOta;

  @NonNull
  public final LottieAnimationView lottieEleChargingState;

  @NonNull
  public final RecyclerView recyclerControlHeight;

  @NonNull
  public final RecyclerView recyclerEleNormal;

  @NonNull
  public final RecyclerView recyclerService;

  @NonNull
  public final TextView textEleCharger;

  @NonNull
  public final TextView textElePower;

  @NonNull
  public final TextView textEndurance;

  @NonNull
  public final TextView textEnduranceUnit;

  @NonNull
  public final TextView textOilPowerBattery;

  @NonNull
  public final TextView textOilPowerOil;

  @NonNull
  public final TextView textOtaProgress;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling. Each reference is stored exactly as given, with no lookups or copies.
   */
  private FragmentCarMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ParallelogramProgressBar barElePower, @NonNull DiamondProgressBar barOilPower,
      @NonNull ProgressBar barOta, @NonNull View fgCarMainBar,
      @NonNull CustomLinearLayout fgCarMainCommunityLl, @NonNull TextView fgCarMainCommunityNumber,
      @NonNull TextView fgCarMainCommunityTitle, @NonNull LinearLayout fgCarMainContent,
      @NonNull LinearLayout fgCarMainEnduranceLl, @NonNull ViewStub fgCarMainFailure,
      @NonNull LinearLayout fgCarMainHead, @NonNull TextView fgCarMainLockTip,
      @NonNull TextView fgCarMainMapAddress, @NonNull CustomLinearLayout fgCarMainMapLl,
      @NonNull ImageView fgCarMainMotorBg, @NonNull ImageView fgCarMainMotorImage,
      @NonNull TextView fgCarMainMotorName, @NonNull RelativeLayout fgCarMainMotorRl,
      @NonNull SmartRefreshLayout fgCarMainRefresh, @NonNull ClassicsHeader fgCarMainRefreshHeader,
      @NonNull NestedScrollView fgCarMainScroll, @NonNull TextView fgCarMainTrack1,
      @NonNull TextView fgCarMainTrack2, @NonNull TextView fgCarMainTrackAll,
      @NonNull TextView fgCarMainTrackEmpty, @NonNull LinearLayout fgCarMainTrackExcellentLl,
      @NonNull ImageView fgCarMainTrackImage1, @NonNull ImageView fgCarMainTrackImage2,
      @NonNull CustomRelativeLayout fgCarMainTrackLl, @NonNull LinearLayout fgCarMainTrackLl1,
      @NonNull LinearLayout fgCarMainTrackLl2, @NonNull TextView fgCarMainTrackOil,
      @NonNull RelativeLayout fgCarMainTrackOilRl, @NonNull TextView fgCarMainTrackOilUnit,
      @NonNull RecyclerView fgCarMainWarnRecycler, @NonNull DragMobilePanelButton fgCarPanel,
      @NonNull ImageView imageBleStatus, @NonNull ImageView imageEnduranceTip,
      @NonNull ImageView imageMotorMsg, @NonNull ImageView imageNetStatus,
      @NonNull LinearLayout llEleHeight, @NonNull CustomLinearLayout llEleNormal,
      @NonNull LinearLayout llElePower, @NonNull LinearLayout llEleService,
      @NonNull LinearLayout llMapAddress, @NonNull LinearLayout llOilPower,
      @NonNull LinearLayout llOta, @NonNull LottieAnimationView lottieEleChargingState,
      @NonNull RecyclerView recyclerControlHeight, @NonNull RecyclerView recyclerEleNormal,
      @NonNull RecyclerView recyclerService, @NonNull TextView textEleCharger,
      @NonNull TextView textElePower, @NonNull TextView textEndurance,
      @NonNull TextView textEnduranceUnit, @NonNull TextView textOilPowerBattery,
      @NonNull TextView textOilPowerOil, @NonNull TextView textOtaProgress) {
    // Plain one-to-one assignments; none reads another field, so their order has no effect.
    this.rootView = rootView;
    this.barElePower = barElePower;
    this.barOilPower = barOilPower;
    this.barOta = barOta;
    this.fgCarMainBar = fgCarMainBar;
    this.fgCarMainCommunityLl = fgCarMainCommunityLl;
    this.fgCarMainCommunityNumber = fgCarMainCommunityNumber;
    this.fgCarMainCommunityTitle = fgCarMainCommunityTitle;
    this.fgCarMainContent = fgCarMainContent;
    this.fgCarMainEnduranceLl = fgCarMainEnduranceLl;
    this.fgCarMainFailure = fgCarMainFailure;
    this.fgCarMainHead = fgCarMainHead;
    this.fgCarMainLockTip = fgCarMainLockTip;
    this.fgCarMainMapAddress = fgCarMainMapAddress;
    this.fgCarMainMapLl = fgCarMainMapLl;
    this.fgCarMainMotorBg = fgCarMainMotorBg;
    this.fgCarMainMotorImage = fgCarMainMotorImage;
    this.fgCarMainMotorName = fgCarMainMotorName;
    this.fgCarMainMotorRl = fgCarMainMotorRl;
    this.fgCarMainRefresh = fgCarMainRefresh;
    this.fgCarMainRefreshHeader = fgCarMainRefreshHeader;
    this.fgCarMainScroll = fgCarMainScroll;
    this.fgCarMainTrack1 = fgCarMainTrack1;
    this.fgCarMainTrack2 = fgCarMainTrack2;
    this.fgCarMainTrackAll = fgCarMainTrackAll;
    this.fgCarMainTrackEmpty = fgCarMainTrackEmpty;
    this.fgCarMainTrackExcellentLl = fgCarMainTrackExcellentLl;
    this.fgCarMainTrackImage1 = fgCarMainTrackImage1;
    this.fgCarMainTrackImage2 = fgCarMainTrackImage2;
    this.fgCarMainTrackLl = fgCarMainTrackLl;
    this.fgCarMainTrackLl1 = fgCarMainTrackLl1;
    this.fgCarMainTrackLl2 = fgCarMainTrackLl2;
    this.fgCarMainTrackOil = fgCarMainTrackOil;
    this.fgCarMainTrackOilRl = fgCarMainTrackOilRl;
    this.fgCarMainTrackOilUnit = fgCarMainTrackOilUnit;
    this.fgCarMainWarnRecycler = fgCarMainWarnRecycler;
    this.fgCarPanel = fgCarPanel;
    this.imageBleStatus = imageBleStatus;
    this.imageEnduranceTip = imageEnduranceTip;
    this.imageMotorMsg = imageMotorMsg;
    this.imageNetStatus = imageNetStatus;
    this.llEleHeight = llEleHeight;
    this.llEleNormal = llEleNormal;
    this.llElePower = llElePower;
    this.llEleService = llEleService;
    this.llMapAddress = llMapAddress;
    this.llOilPower = llOilPower;
    this.llOta = llOta;
    this.lottieEleChargingState = lottieEleChargingState;
    this.recyclerControlHeight = recyclerControlHeight;
    this.recyclerEleNormal = recyclerEleNormal;
    this.recyclerService = recyclerService;
    this.textEleCharger = textEleCharger;
    this.textElePower = textElePower;
    this.textEndurance = textEndurance;
    this.textEnduranceUnit = textEnduranceUnit;
    this.textOilPowerBattery = textOilPowerBattery;
    this.textOilPowerOil = textOilPowerOil;
    this.textOtaProgress = textOtaProgress;
  }

  /**
   * Returns the stored RelativeLayout, the same object on every call. The covariant return type
   * narrows ViewBinding's View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for callers that have no parent container: the tree is inflated with no parent and
   * left unattached.
   */
  @NonNull
  public static FragmentCarMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has nothing to build LayoutParams from, so layout
    // attributes on the root element of fragment_car_main are dropped. Default params are
    // generated when the root is later added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against a parent while deciding separately whether to attach. Callers that pass
   * attachToParent as true must also pass a non-null parent, because the root is added to it
   * directly.
   */
  @NonNull
  public static FragmentCarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true. With a non-null parent the
    // inflater still builds LayoutParams from it. When LayoutInflater.inflate attaches, it returns
    // the parent rather than the new root, which would hand bind the wrong view.
    View root = inflater.inflate(R.layout.fragment_car_main, parent, false);
    if (attachToParent) {
      // Adding the root by hand after inflation keeps root as the inflated view, and the
      // LayoutParams built from parent go with it into addView. Example: inflate(inflater,
      // container, true) gives a binding whose getRoot is the new RelativeLayout, now the last
      // child of container.
      parent.addView(root);
    }
    // The check for required views runs after any attachment, so if bind throws for a missing id,
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Builds a binding over an existing tree. rootView must be the layout's RelativeLayout root
   * itself, not a parent of it, because the final cast targets rootView. Every id is resolved
   * under rootView, and a tree that lacks any required id makes this throw rather than return a
   * partial binding.
   */
  @NonNull
  public static FragmentCarMainBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    // Labeled block used as a jump target: reaching the return at its end proves every local is
    // non-null. The fixed order of lookups decides which id gets reported. Example: if both
    // bar_oil_power and bar_ota are absent, the walk stops at bar_oil_power, bar_ota is never
    // searched, and only bar_oil_power appears in the message.
    missingId: {
      id = R.id.bar_ele_power;
      // findChildViewById is generic, and its result is cast to the declared type at this
      // assignment. A view with this id but a different class therefore throws ClassCastException
      // here instead of reaching the missing-view error. It runs findViewById on each direct child
      // of rootView in turn. The root's own id is never matched, and when two views share an id,
      // the first one found, child by child and depth first, wins.
      ParallelogramProgressBar barElePower = ViewBindings.findChildViewById(rootView, id);
      if (barElePower == null) {
        break missingId;
      }

      id = R.id.bar_oil_power;
      DiamondProgressBar barOilPower = ViewBindings.findChildViewById(rootView, id);
      if (barOilPower == null) {
        break missingId;
      }

      id = R.id.bar_ota;
      ProgressBar barOta = ViewBindings.findChildViewById(rootView, id);
      if (barOta == null) {
        break missingId;
      }

      id = R.id.fg_car_main_bar;
      View fgCarMainBar = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainBar == null) {
        break missingId;
      }

      id = R.id.fg_car_main_community_ll;
      CustomLinearLayout fgCarMainCommunityLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainCommunityLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_community_number;
      TextView fgCarMainCommunityNumber = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainCommunityNumber == null) {
        break missingId;
      }

      id = R.id.fg_car_main_community_title;
      TextView fgCarMainCommunityTitle = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainCommunityTitle == null) {
        break missingId;
      }

      id = R.id.fg_car_main_content;
      LinearLayout fgCarMainContent = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainContent == null) {
        break missingId;
      }

      id = R.id.fg_car_main_endurance_ll;
      LinearLayout fgCarMainEnduranceLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainEnduranceLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_failure;
      // A ViewStub is found only while it is still in the tree. bind right after inflation sees
      // it, but in a tree whose stub was already inflated the stub has left its parent, and this
      // lookup can fail.
      ViewStub fgCarMainFailure = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainFailure == null) {
        break missingId;
      }

      id = R.id.fg_car_main_head;
      LinearLayout fgCarMainHead = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainHead == null) {
        break missingId;
      }

      id = R.id.fg_car_main_lock_tip;
      TextView fgCarMainLockTip = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainLockTip == null) {
        break missingId;
      }

      id = R.id.fg_car_main_map_address;
      TextView fgCarMainMapAddress = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMapAddress == null) {
        break missingId;
      }

      id = R.id.fg_car_main_map_ll;
      CustomLinearLayout fgCarMainMapLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMapLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_motor_bg;
      ImageView fgCarMainMotorBg = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMotorBg == null) {
        break missingId;
      }

      id = R.id.fg_car_main_motor_image;
      ImageView fgCarMainMotorImage = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMotorImage == null) {
        break missingId;
      }

      id = R.id.fg_car_main_motor_name;
      TextView fgCarMainMotorName = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMotorName == null) {
        break missingId;
      }

      id = R.id.fg_car_main_motor_rl;
      RelativeLayout fgCarMainMotorRl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainMotorRl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_refresh;
      SmartRefreshLayout fgCarMainRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainRefresh == null) {
        break missingId;
      }

      id = R.id.fg_car_main_refresh_header;
      // Found from rootView like every other id: findViewById descends through nested containers,
      // so views deep inside the refresh layout or scroll view are reached without their parents
      // being looked up first.
      ClassicsHeader fgCarMainRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainRefreshHeader == null) {
        break missingId;
      }

      id = R.id.fg_car_main_scroll;
      NestedScrollView fgCarMainScroll = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainScroll == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_1;
      TextView fgCarMainTrack1 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrack1 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_2;
      TextView fgCarMainTrack2 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrack2 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_all;
      TextView fgCarMainTrackAll = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackAll == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_empty;
      TextView fgCarMainTrackEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackEmpty == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_excellent_ll;
      LinearLayout fgCarMainTrackExcellentLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackExcellentLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_image_1;
      ImageView fgCarMainTrackImage1 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackImage1 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_image_2;
      ImageView fgCarMainTrackImage2 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackImage2 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_ll;
      CustomRelativeLayout fgCarMainTrackLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackLl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_ll_1;
      LinearLayout fgCarMainTrackLl1 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackLl1 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_ll_2;
      LinearLayout fgCarMainTrackLl2 = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackLl2 == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_oil;
      TextView fgCarMainTrackOil = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackOil == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_oil_rl;
      RelativeLayout fgCarMainTrackOilRl = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackOilRl == null) {
        break missingId;
      }

      id = R.id.fg_car_main_track_oil_unit;
      TextView fgCarMainTrackOilUnit = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainTrackOilUnit == null) {
        break missingId;
      }

      id = R.id.fg_car_main_warn_recycler;
      RecyclerView fgCarMainWarnRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgCarMainWarnRecycler == null) {
        break missingId;
      }

      id = R.id.fg_car_panel;
      DragMobilePanelButton fgCarPanel = ViewBindings.findChildViewById(rootView, id);
      if (fgCarPanel == null) {
        break missingId;
      }

      id = R.id.image_ble_status;
      ImageView imageBleStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageBleStatus == null) {
        break missingId;
      }

      id = R.id.image_endurance_tip;
      ImageView imageEnduranceTip = ViewBindings.findChildViewById(rootView, id);
      if (imageEnduranceTip == null) {
        break missingId;
      }

      id = R.id.image_motor_msg;
      ImageView imageMotorMsg = ViewBindings.findChildViewById(rootView, id);
      if (imageMotorMsg == null) {
        break missingId;
      }

      id = R.id.image_net_status;
      ImageView imageNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageNetStatus == null) {
        break missingId;
      }

      id = R.id.ll_ele_height;
      LinearLayout llEleHeight = ViewBindings.findChildViewById(rootView, id);
      if (llEleHeight == null) {
        break missingId;
      }

      id = R.id.ll_ele_normal;
      CustomLinearLayout llEleNormal = ViewBindings.findChildViewById(rootView, id);
      if (llEleNormal == null) {
        break missingId;
      }

      id = R.id.ll_ele_power;
      LinearLayout llElePower = ViewBindings.findChildViewById(rootView, id);
      if (llElePower == null) {
        break missingId;
      }

      id = R.id.ll_ele_service;
      LinearLayout llEleService = ViewBindings.findChildViewById(rootView, id);
      if (llEleService == null) {
        break missingId;
      }

      id = R.id.ll_map_address;
      LinearLayout llMapAddress = ViewBindings.findChildViewById(rootView, id);
      if (llMapAddress == null) {
        break missingId;
      }

      id = R.id.ll_oil_power;
      LinearLayout llOilPower = ViewBindings.findChildViewById(rootView, id);
      if (llOilPower == null) {
        break missingId;
      }

      id = R.id.ll_ota;
      LinearLayout llOta = ViewBindings.findChildViewById(rootView, id);
      if (llOta == null) {
        break missingId;
      }

      id = R.id.lottie_ele_charging_state;
      // Only the reference is taken; the animation keeps whatever state the layout gives it.
      LottieAnimationView lottieEleChargingState = ViewBindings.findChildViewById(rootView, id);
      if (lottieEleChargingState == null) {
        break missingId;
      }

      id = R.id.recycler_control_height;
      RecyclerView recyclerControlHeight = ViewBindings.findChildViewById(rootView, id);
      if (recyclerControlHeight == null) {
        break missingId;
      }

      id = R.id.recycler_ele_normal;
      RecyclerView recyclerEleNormal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEleNormal == null) {
        break missingId;
      }

      id = R.id.recycler_service;
      RecyclerView recyclerService = ViewBindings.findChildViewById(rootView, id);
      if (recyclerService == null) {
        break missingId;
      }

      id = R.id.text_ele_charger;
      TextView textEleCharger = ViewBindings.findChildViewById(rootView, id);
      if (textEleCharger == null) {
        break missingId;
      }

      id = R.id.text_ele_power;
      TextView textElePower = ViewBindings.findChildViewById(rootView, id);
      if (textElePower == null) {
        break missingId;
      }

      id = R.id.text_endurance;
      TextView textEndurance = ViewBindings.findChildViewById(rootView, id);
      if (textEndurance == null) {
        break missingId;
      }

      id = R.id.text_endurance_unit;
      TextView textEnduranceUnit = ViewBindings.findChildViewById(rootView, id);
      if (textEnduranceUnit == null) {
        break missingId;
      }

      id = R.id.text_oil_power_battery;
      TextView textOilPowerBattery = ViewBindings.findChildViewById(rootView, id);
      if (textOilPowerBattery == null) {
        break missingId;
      }

      id = R.id.text_oil_power_oil;
      TextView textOilPowerOil = ViewBindings.findChildViewById(rootView, id);
      if (textOilPowerOil == null) {
        break missingId;
      }

      id = R.id.text_ota_progress;
      // Last lookup; passing it means every required id resolved, so control falls through to the
      // return and never reaches the error path.
      TextView textOtaProgress = ViewBindings.findChildViewById(rootView, id);
      if (textOtaProgress == null) {
        break missingId;
      }

      // Casts the root without a check: by now the subtree holds every id, but the cast still
      // fails if the root element is not a RelativeLayout. Arguments are positional and must
      // follow the constructor's parameter order exactly, since many share a type and swapping two
      // TextViews would compile yet bind the wrong views.
      return new FragmentCarMainBinding((RelativeLayout) rootView, barElePower, barOilPower,
          barOta, fgCarMainBar, fgCarMainCommunityLl, fgCarMainCommunityNumber,
          fgCarMainCommunityTitle, fgCarMainContent, fgCarMainEnduranceLl, fgCarMainFailure,
          fgCarMainHead, fgCarMainLockTip, fgCarMainMapAddress, fgCarMainMapLl, fgCarMainMotorBg,
          fgCarMainMotorImage, fgCarMainMotorName, fgCarMainMotorRl, fgCarMainRefresh,
          fgCarMainRefreshHeader, fgCarMainScroll, fgCarMainTrack1, fgCarMainTrack2, fgCarMainTrackAll,
          fgCarMainTrackEmpty, fgCarMainTrackExcellentLl, fgCarMainTrackImage1, fgCarMainTrackImage2,
          fgCarMainTrackLl, fgCarMainTrackLl1, fgCarMainTrackLl2, fgCarMainTrackOil,
          fgCarMainTrackOilRl, fgCarMainTrackOilUnit, fgCarMainWarnRecycler, fgCarPanel,
          imageBleStatus, imageEnduranceTip, imageMotorMsg, imageNetStatus, llEleHeight,
          llEleNormal, llElePower, llEleService, llMapAddress, llOilPower, llOta,
          lottieEleChargingState, recyclerControlHeight, recyclerEleNormal, recyclerService,
          textEleCharger, textElePower, textEndurance, textEnduranceUnit, textOilPowerBattery,
          textOilPowerOil, textOtaProgress);
    }
    // Reached only through a break, with id holding the first id that failed. getResourceName
    // turns that integer into the full name, of the form package:id/entry, for example ending in
    // id/bar_ota when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absent required view with a NullPointerException. Built with concat, the message
    // reads "Missing required view with ID: " followed by that full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
