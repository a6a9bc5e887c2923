/*
 * Holds typed references to the topic detail layout. These are a LinearLayout root and eleven
 * child views, including a RecyclerView, a SmartRefreshLayout, a MagicIndicator, a Button, two
 * ImageViews and a title TextView. The inflate overloads create the activity_topic_detail tree and
 * hand it to bind, which resolves every child by id and only then calls the private constructor.
 * If any id is absent, bind throws instead, so a holder never exists with some views unset.
 * Callers can use every field without null checks.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityTopicDetailBinding implements ViewBinding {
  /**
   * Layout root handed back by getRoot; bind casts the view it is given to LinearLayout to fill
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout acTopicDetailBarTitle;

  @NonNull
  public final View acTopicDetailHeadBg;

  @NonNull
  public final Button acTopicDetailJoin;

  @NonNull
  public final RelativeLayout acTopicDetailJoinRl;

  @NonNull
  public final RecyclerView acTopicDetailRecycler;

  @NonNull
  public final SmartRefreshLayout acTopicDetailRefresh;

  @NonNull
  public final ImageView acTopicDetailReturn;

  @NonNull
  public final ImageView acTopicDetailShare;

  @NonNull
  public final View acTopicDetailStatusBar;

  @NonNull
  public final MagicIndicator acTopicDetailTabTemp;

  @NonNull
  public final TextView acTopicDetailTitleText;

  /**
   * Only reached from bind, with every lookup already checked, so callers cannot create a partly
   * filled holder.
   */
  private ActivityTopicDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout acTopicDetailBarTitle, @NonNull View acTopicDetailHeadBg,
      @NonNull Button acTopicDetailJoin, @NonNull RelativeLayout acTopicDetailJoinRl,
      @NonNull RecyclerView acTopicDetailRecycler, @NonNull SmartRefreshLayout acTopicDetailRefresh,
      @NonNull ImageView acTopicDetailReturn, @NonNull ImageView acTopicDetailShare,
      @NonNull View acTopicDetailStatusBar, @NonNull MagicIndicator acTopicDetailTabTemp,
      @NonNull TextView acTopicDetailTitleText) {
    this.rootView = rootView;
    this.acTopicDetailBarTitle = acTopicDetailBarTitle;
    this.acTopicDetailHeadBg = acTopicDetailHeadBg;
    this.acTopicDetailJoin = acTopicDetailJoin;
    this.acTopicDetailJoinRl = acTopicDetailJoinRl;
    this.acTopicDetailRecycler = acTopicDetailRecycler;
    this.acTopicDetailRefresh = acTopicDetailRefresh;
    this.acTopicDetailReturn = acTopicDetailReturn;
    this.acTopicDetailShare = acTopicDetailShare;
    this.acTopicDetailStatusBar = acTopicDetailStatusBar;
    this.acTopicDetailTabTemp = acTopicDetailTabTemp;
    this.acTopicDetailTitleText = acTopicDetailTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached and without parent layout params; use the three-argument form when a
   * container is known.
   */
  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout root rather than
    // parent; parent is still passed so its layout params are applied to that root.
    View root = inflater.inflate(R.layout.activity_topic_detail, parent, false);
    // parent is dereferenced only here, so a null parent is allowed just when attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails rather than returning a partial binding: if any of the eleven ids is absent under
   * rootView, it throws NullPointerException. A root that is not a LinearLayout throws
   * ClassCastException at the return.
   */
  @NonNull
  public static ActivityTopicDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in `id`.
    int id;
    // Checks run in field order, so the first absent id in this sequence is the one reported; for
    // example, if ac_topic_detail_share and ac_topic_detail_title_text are both missing, the error
    // names ac_topic_detail_share.
    missingId: {
      id = R.id.ac_topic_detail_bar_title;
      RelativeLayout acTopicDetailBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailBarTitle == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_head_bg;
      View acTopicDetailHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailHeadBg == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_join;
      Button acTopicDetailJoin = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailJoin == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_join_rl;
      RelativeLayout acTopicDetailJoinRl = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailJoinRl == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_recycler;
      RecyclerView acTopicDetailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailRecycler == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_refresh;
      // The lookup is generic, so the local's declared type sets the expected class; a view with
      // this id but an incompatible class fails here with ClassCastException rather than the
      // missing-view error.
      SmartRefreshLayout acTopicDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailRefresh == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_return;
      ImageView acTopicDetailReturn = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailReturn == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_share;
      ImageView acTopicDetailShare = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailShare == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_status_bar;
      View acTopicDetailStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_tab_temp;
      MagicIndicator acTopicDetailTabTemp = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailTabTemp == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_title_text;
      TextView acTopicDetailTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailTitleText == null) {
        break missingId;
      }

      // All eleven lookups succeeded when control gets here.
      return new ActivityTopicDetailBinding((LinearLayout) rootView, acTopicDetailBarTitle,
          acTopicDetailHeadBg, acTopicDetailJoin, acTopicDetailJoinRl, acTopicDetailRecycler,
          acTopicDetailRefresh, acTopicDetailReturn, acTopicDetailShare, acTopicDetailStatusBar,
          acTopicDetailTabTemp, acTopicDetailTitleText);
    }
    // Resource name of the failing id, used to make the exception text readable.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path; the layout is missing a view this holder requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
