/*
 * Gives typed references to the views of the fragment_community layout, so callers never look them
 * up by id themselves. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds each required child beneath the root and hands them all, with the root cast to
 * RelativeLayout, to the private constructor. A binding exists only when every child was found;
 * otherwise bind throws before any object is made. All fields are final, so a binding stays tied
 * to the one view tree it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.baselib.customview.DraggableImageButton;
import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Each public field points at a view inside the tree under rootView; all are set once in the
 * constructor and never reassigned.
 */
public final class FragmentCommunityBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the inflated root to RelativeLayout
   * before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DraggableImageButton dragAi;

  @NonNull
  public final LinearLayout fgCommunityEmpty;

  @NonNull
  public final ImageView fgCommunityPublish;

  @NonNull
  public final ImageView fgCommunityPublishVideoClose;

  @NonNull
  public final ImageView fgCommunityPublishVideoCover;

  @NonNull
  public final LinearLayout fgCommunityPublishVideoLl;

  @NonNull
  public final TextView fgCommunityPublishVideoProgress;

  @NonNull
  public final TextView fgCommunityPublishVideoTip;

  @NonNull
  public final ImageView fgCommunitySearch;

  @NonNull
  public final ImageView fgCommunitySearchCover;

  @NonNull
  public final View fgCommunityStatusBar;

  @NonNull
  public final MagicIndicator fgCommunityTab;

  @NonNull
  public final ImageView fgCommunityTopBg;

  @NonNull
  public final ViewPager2 fgCommunityViewPager;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * the constructor itself checks nothing.
   */
  private FragmentCommunityBinding(@NonNull RelativeLayout rootView,
      @NonNull DraggableImageButton dragAi, @NonNull LinearLayout fgCommunityEmpty,
      @NonNull ImageView fgCommunityPublish, @NonNull ImageView fgCommunityPublishVideoClose,
      @NonNull ImageView fgCommunityPublishVideoCover,
      @NonNull LinearLayout fgCommunityPublishVideoLl,
      @NonNull TextView fgCommunityPublishVideoProgress,
      @NonNull TextView fgCommunityPublishVideoTip, @NonNull ImageView fgCommunitySearch,
      @NonNull ImageView fgCommunitySearchCover, @NonNull View fgCommunityStatusBar,
      @NonNull MagicIndicator fgCommunityTab, @NonNull ImageView fgCommunityTopBg,
      @NonNull ViewPager2 fgCommunityViewPager) {
    this.rootView = rootView;
    this.dragAi = dragAi;
    this.fgCommunityEmpty = fgCommunityEmpty;
    this.fgCommunityPublish = fgCommunityPublish;
    this.fgCommunityPublishVideoClose = fgCommunityPublishVideoClose;
    this.fgCommunityPublishVideoCover = fgCommunityPublishVideoCover;
    this.fgCommunityPublishVideoLl = fgCommunityPublishVideoLl;
    this.fgCommunityPublishVideoProgress = fgCommunityPublishVideoProgress;
    this.fgCommunityPublishVideoTip = fgCommunityPublishVideoTip;
    this.fgCommunitySearch = fgCommunitySearch;
    this.fgCommunitySearchCover = fgCommunitySearchCover;
    this.fgCommunityStatusBar = fgCommunityStatusBar;
    this.fgCommunityTab = fgCommunityTab;
    this.fgCommunityTopBg = fgCommunityTopBg;
    this.fgCommunityViewPager = fgCommunityViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object on every call: the top of the inflated tree that holds every field's
    // view.
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout parameters from a container
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent is still used to build layout
    // parameters for the root, and attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException, so a
    // parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a layout missing a child still throws even though the root
    // may already sit inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error at the
    // end, while id still holds the id being searched for.
    missingId: {
      id = R.id.drag_ai;
      // findChildViewById searches beneath rootView and gives null when no view has the id; the
      // result is cast to the declared type, so a view of another class under this id raises
      // ClassCastException instead of null.
      DraggableImageButton dragAi = ViewBindings.findChildViewById(rootView, id);
      if (dragAi == null) {
        break missingId;
      }

      id = R.id.fg_community_empty;
      LinearLayout fgCommunityEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityEmpty == null) {
        break missingId;
      }

      id = R.id.fg_community_publish;
      ImageView fgCommunityPublish = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublish == null) {
        break missingId;
      }

      id = R.id.fg_community_publish_video_close;
      ImageView fgCommunityPublishVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublishVideoClose == null) {
        break missingId;
      }

      id = R.id.fg_community_publish_video_cover;
      ImageView fgCommunityPublishVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublishVideoCover == null) {
        break missingId;
      }

      id = R.id.fg_community_publish_video_ll;
      LinearLayout fgCommunityPublishVideoLl = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublishVideoLl == null) {
        break missingId;
      }

      id = R.id.fg_community_publish_video_progress;
      TextView fgCommunityPublishVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublishVideoProgress == null) {
        break missingId;
      }

      id = R.id.fg_community_publish_video_tip;
      TextView fgCommunityPublishVideoTip = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityPublishVideoTip == null) {
        break missingId;
      }

      id = R.id.fg_community_search;
      ImageView fgCommunitySearch = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunitySearch == null) {
        break missingId;
      }

      id = R.id.fg_community_search_cover;
      ImageView fgCommunitySearchCover = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunitySearchCover == null) {
        break missingId;
      }

      id = R.id.fg_community_status_bar;
      View fgCommunityStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityStatusBar == null) {
        break missingId;
      }

      // Lookup order decides which id gets reported: if both fg_community_tab and
      // fg_community_viewPager are missing, only fg_community_tab is named, and fixing it exposes
      // the next one.
      id = R.id.fg_community_tab;
      MagicIndicator fgCommunityTab = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityTab == null) {
        break missingId;
      }

      id = R.id.fg_community_top_bg;
      ImageView fgCommunityTopBg = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityTopBg == null) {
        break missingId;
      }

      id = R.id.fg_community_viewPager;
      ViewPager2 fgCommunityViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityViewPager == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a RelativeLayout; any other root class raises
      // ClassCastException here, after all fourteen children were found.
      return new FragmentCommunityBinding((RelativeLayout) rootView, dragAi, fgCommunityEmpty,
          fgCommunityPublish, fgCommunityPublishVideoClose, fgCommunityPublishVideoCover,
          fgCommunityPublishVideoLl, fgCommunityPublishVideoProgress, fgCommunityPublishVideoTip,
          fgCommunitySearch, fgCommunitySearchCover, fgCommunityStatusBar, fgCommunityTab,
          fgCommunityTopBg, fgCommunityViewPager);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, for
    // example com.pelsano.ranyoumotorcycle:id/drag_ai when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // This is the only path that ends without a binding, so a caller never receives a partly
    // filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
