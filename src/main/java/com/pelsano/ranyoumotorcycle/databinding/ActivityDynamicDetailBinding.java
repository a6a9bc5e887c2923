/*
 * Binds the activity_dynamic_detail layout, a FrameLayout root holding a failure ViewStub, an
 * included social section, a page with a refreshable RecyclerView, and a title bar. The title bar
 * has avatar, name, follow, operate, return and tag-list views. bind looks up each view by id,
 * wraps the included section in its own ChildDynamicSocialBinding, and stores the root itself a
 * second time as acDynamicDetailRootFl. Any id not found ends the lookup block and throws with
 * that id's name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDynamicDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the stub itself, not the layout it inflates; once a ViewStub is inflated it is removed
   * from its parent, so this reference then points at a detached view.
   */
  @NonNull
  public final ViewStub acDynamicDetailFailure;

  /**
   * A nested binding rather than a View, giving typed access to the included layout's own
   * children.
   */
  @NonNull
  public final ChildDynamicSocialBinding acDynamicDetailIncludeSocial;

  @NonNull
  public final LinearLayout acDynamicDetailPage;

  @NonNull
  public final RecyclerView acDynamicDetailRecycler;

  @NonNull
  public final SmartRefreshLayout acDynamicDetailRefresh;

  /**
   * The same object as rootView. It is filled by a cast in bind because the lookup helper never
   * returns the root.
   */
  @NonNull
  public final FrameLayout acDynamicDetailRootFl;

  @NonNull
  public final LinearLayout acDynamicDetailTitleLl;

  @NonNull
  public final ImageView titleAvatar;

  @NonNull
  public final TextView titleFollow;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final ImageView titleOperate;

  @NonNull
  public final ImageView titleReturn;

  @NonNull
  public final RecyclerView titleTagRecycler;

  /**
   * Private; bind supplies every argument after its null checks, with the root passed both as
   * rootView and as acDynamicDetailRootFl.
   */
  private ActivityDynamicDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub acDynamicDetailFailure,
      @NonNull ChildDynamicSocialBinding acDynamicDetailIncludeSocial,
      @NonNull LinearLayout acDynamicDetailPage, @NonNull RecyclerView acDynamicDetailRecycler,
      @NonNull SmartRefreshLayout acDynamicDetailRefresh, @NonNull FrameLayout acDynamicDetailRootFl,
      @NonNull LinearLayout acDynamicDetailTitleLl, @NonNull ImageView titleAvatar,
      @NonNull TextView titleFollow, @NonNull TextView titleName, @NonNull ImageView titleOperate,
      @NonNull ImageView titleReturn, @NonNull RecyclerView titleTagRecycler) {
    this.rootView = rootView;
    this.acDynamicDetailFailure = acDynamicDetailFailure;
    this.acDynamicDetailIncludeSocial = acDynamicDetailIncludeSocial;
    this.acDynamicDetailPage = acDynamicDetailPage;
    this.acDynamicDetailRecycler = acDynamicDetailRecycler;
    this.acDynamicDetailRefresh = acDynamicDetailRefresh;
    this.acDynamicDetailRootFl = acDynamicDetailRootFl;
    this.acDynamicDetailTitleLl = acDynamicDetailTitleLl;
    this.titleAvatar = titleAvatar;
    this.titleFollow = titleFollow;
    this.titleName = titleName;
    this.titleOperate = titleOperate;
    this.titleReturn = titleReturn;
    this.titleTagRecycler = titleTagRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dynamic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_dynamic_detail_failure;
      ViewStub acDynamicDetailFailure = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailFailure == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_include_social;
      // Looked up as a plain View because its concrete type comes from the included layout; the
      // nested bind below resolves that layout's children.
      View acDynamicDetailIncludeSocial = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailIncludeSocial == null) {
        break missingId;
      }
      // id is not changed by the nested call, so if it throws, the exception comes from
      // ChildDynamicSocialBinding.bind, not from this method's missing-view message.
      ChildDynamicSocialBinding binding_acDynamicDetailIncludeSocial = ChildDynamicSocialBinding.bind(acDynamicDetailIncludeSocial);

      id = R.id.ac_dynamic_detail_page;
      LinearLayout acDynamicDetailPage = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailPage == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_recycler;
      RecyclerView acDynamicDetailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailRecycler == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_refresh;
      SmartRefreshLayout acDynamicDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailRefresh == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById searches only below the root. id still holds
      // ac_dynamic_detail_refresh at this point, which does not matter because no break can happen
      // before id is reassigned.
      FrameLayout acDynamicDetailRootFl = (FrameLayout) rootView;

      id = R.id.ac_dynamic_detail_title_ll;
      LinearLayout acDynamicDetailTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailTitleLl == null) {
        break missingId;
      }

      // The six title_* lookups search the whole tree below the root. If an id appears more than
      // once, the first match found in child order is the one bound.
      id = R.id.title_avatar;
      ImageView titleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (titleAvatar == null) {
        break missingId;
      }

      id = R.id.title_follow;
      TextView titleFollow = ViewBindings.findChildViewById(rootView, id);
      if (titleFollow == null) {
        break missingId;
      }

      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.title_operate;
      ImageView titleOperate = ViewBindings.findChildViewById(rootView, id);
      if (titleOperate == null) {
        break missingId;
      }

      id = R.id.title_return;
      ImageView titleReturn = ViewBindings.findChildViewById(rootView, id);
      if (titleReturn == null) {
        break missingId;
      }

      id = R.id.title_tag_recycler;
      RecyclerView titleTagRecycler = ViewBindings.findChildViewById(rootView, id);
      if (titleTagRecycler == null) {
        break missingId;
      }

      // rootView is cast a second time here for the private root; both casts must succeed, so the
      // inflated root has to be a FrameLayout.
      return new ActivityDynamicDetailBinding((FrameLayout) rootView, acDynamicDetailFailure,
          binding_acDynamicDetailIncludeSocial, acDynamicDetailPage, acDynamicDetailRecycler,
          acDynamicDetailRefresh, acDynamicDetailRootFl, acDynamicDetailTitleLl, titleAvatar,
          titleFollow, titleName, titleOperate, titleReturn, titleTagRecycler);
    }
    // The id from the last assignment before the break becomes its full resource name, such as one
    // ending in id/title_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
