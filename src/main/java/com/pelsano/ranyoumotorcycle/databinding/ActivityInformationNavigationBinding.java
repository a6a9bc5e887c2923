/*
 * Binds the activity_information_navigation layout to ten typed view fields under a RelativeLayout
 * root. Either inflate overload creates the tree and passes its root to bind. bind resolves each
 * child ID in a fixed sequence and only then builds the instance through the private constructor.
 * The fields are final, so a binding stays tied to the tree it was made from. Holding it does not
 * keep the views current if the tree is later rebuilt; a fresh bind call is needed for that.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityInformationNavigationBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, matching the cast bind performs on the view it is
   * given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout acInfoNavigationAppbar;

  @NonNull
  public final RecyclerView acInfoNavigationChannelRecycler;

  @NonNull
  public final TextView acInfoNavigationHeadDesc;

  @NonNull
  public final TextView acInfoNavigationHeadTitle;

  @NonNull
  public final RecyclerView acInformationNavigationRecycler;

  @NonNull
  public final SmartRefreshLayout acInformationNavigationRefresh;

  @NonNull
  public final ImageView acInformationNavigationReturn;

  @NonNull
  public final View acInformationNavigationStatusBar;

  /**
   * Typed only as View, so code that needs layout-specific methods on it must cast.
   */
  @NonNull
  public final View acInformationNavigationTitleLl;

  @NonNull
  public final ImageView headInformationNavigationImage;

  /**
   * Only bind calls this, after confirming every argument is non-null; nothing here re-checks
   * them.
   */
  private ActivityInformationNavigationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout acInfoNavigationAppbar,
      @NonNull RecyclerView acInfoNavigationChannelRecycler,
      @NonNull TextView acInfoNavigationHeadDesc, @NonNull TextView acInfoNavigationHeadTitle,
      @NonNull RecyclerView acInformationNavigationRecycler,
      @NonNull SmartRefreshLayout acInformationNavigationRefresh,
      @NonNull ImageView acInformationNavigationReturn,
      @NonNull View acInformationNavigationStatusBar, @NonNull View acInformationNavigationTitleLl,
      @NonNull ImageView headInformationNavigationImage) {
    this.rootView = rootView;
    this.acInfoNavigationAppbar = acInfoNavigationAppbar;
    this.acInfoNavigationChannelRecycler = acInfoNavigationChannelRecycler;
    this.acInfoNavigationHeadDesc = acInfoNavigationHeadDesc;
    this.acInfoNavigationHeadTitle = acInfoNavigationHeadTitle;
    this.acInformationNavigationRecycler = acInformationNavigationRecycler;
    this.acInformationNavigationRefresh = acInformationNavigationRefresh;
    this.acInformationNavigationReturn = acInformationNavigationReturn;
    this.acInformationNavigationStatusBar = acInformationNavigationStatusBar;
    this.acInformationNavigationTitleLl = acInformationNavigationTitleLl;
    this.headInformationNavigationImage = headInformationNavigationImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attachment; the root then has no
   * container-derived layout parameters until it is added somewhere.
   */
  @NonNull
  public static ActivityInformationNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or the addView call fails with a
   * NullPointerException.
   */
  @NonNull
  public static ActivityInformationNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself and not the
    // parent. That keeps the view handed to bind the one whose children carry the expected IDs.
    View root = inflater.inflate(R.layout.activity_information_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a binding with all ten views resolved or throws; it never returns a partly
   * filled binding.
   */
  @NonNull
  public static ActivityInformationNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label gives each failed lookup a single exit. Breaking leaves the block with id set to
    // the ID that could not be found, and the code after the block reports it.
    missingId: {
      // The order of these assignments decides which ID is reported when several are absent: only
      // the first absent one in this sequence is named.
      id = R.id.ac_info_navigation_appbar;
      AppBarLayout acInfoNavigationAppbar = ViewBindings.findChildViewById(rootView, id);
      if (acInfoNavigationAppbar == null) {
        break missingId;
      }

      id = R.id.ac_info_navigation_channel_recycler;
      RecyclerView acInfoNavigationChannelRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acInfoNavigationChannelRecycler == null) {
        break missingId;
      }

      id = R.id.ac_info_navigation_head_desc;
      TextView acInfoNavigationHeadDesc = ViewBindings.findChildViewById(rootView, id);
      if (acInfoNavigationHeadDesc == null) {
        break missingId;
      }

      id = R.id.ac_info_navigation_head_title;
      TextView acInfoNavigationHeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (acInfoNavigationHeadTitle == null) {
        break missingId;
      }

      id = R.id.ac_information_navigation_recycler;
      RecyclerView acInformationNavigationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acInformationNavigationRecycler == null) {
        break missingId;
      }

      id = R.id.ac_information_navigation_refresh;
      SmartRefreshLayout acInformationNavigationRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acInformationNavigationRefresh == null) {
        break missingId;
      }

      id = R.id.ac_information_navigation_return;
      ImageView acInformationNavigationReturn = ViewBindings.findChildViewById(rootView, id);
      if (acInformationNavigationReturn == null) {
        break missingId;
      }

      id = R.id.ac_information_navigation_status_bar;
      View acInformationNavigationStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acInformationNavigationStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_information_navigation_title_ll;
      View acInformationNavigationTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (acInformationNavigationTitleLl == null) {
        break missingId;
      }

      id = R.id.head_information_navigation_image;
      ImageView headInformationNavigationImage = ViewBindings.findChildViewById(rootView, id);
      if (headInformationNavigationImage == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException if bind is handed a tree whose root
      // is another view type, even when all ten IDs were found.
      return new ActivityInformationNavigationBinding((RelativeLayout) rootView,
          acInfoNavigationAppbar, acInfoNavigationChannelRecycler, acInfoNavigationHeadDesc,
          acInfoNavigationHeadTitle, acInformationNavigationRecycler, acInformationNavigationRefresh,
          acInformationNavigationReturn, acInformationNavigationStatusBar,
          acInformationNavigationTitleLl, headInformationNavigationImage);
    }
    // Example: if the app bar and channel recycler are found but ac_info_navigation_head_desc is
    // not, id holds that ID here. The thrown message ends with ":id/ac_info_navigation_head_desc"
    // after its package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
