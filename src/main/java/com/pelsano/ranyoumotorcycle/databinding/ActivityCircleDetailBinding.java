/*
 * Binds the circle-detail layout, a RelativeLayout root with twenty-three required children. These
 * include header images, join and friends rows, a tag recycler, a nested scroll view, a
 * MagicIndicator tab strip, a ViewPager2, and empty-state and count texts. Callers use either
 * inflate overload, which inflates the layout and passes the root to bind; bind resolves every id
 * in turn and builds the binding only when none is missing. The first absent view stops the search
 * and causes a NullPointerException whose message carries that id's resource name. Every field is
 * final and assigned once in the private constructor.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityCircleDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Required like every field here: the layout must contain a LinearLayout with this id or bind
   * throws.
   */
  @NonNull
  public final LinearLayout circleEmpty;

  @NonNull
  public final ImageView imageAccount;

  @NonNull
  public final ImageView imageCircleBg;

  @NonNull
  public final ImageView imagePublish;

  @NonNull
  public final ImageView imageReturn;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final CustomLinearLayout llCircleFriends;

  @NonNull
  public final CustomLinearLayout llJoin;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView recyclerTag;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final RelativeLayout rlTab;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * statusBar and viewHead are typed as plain View, so any view class with those ids passes the
   * lookup.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final MagicIndicator tab;

  @NonNull
  public final TextView textCancelJoin;

  @NonNull
  public final TextView textCircleDesc;

  @NonNull
  public final TextView textCircleName;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final View viewHead;

  /**
   * Found by R.id.viewPager, a camel-case id unlike the snake-case ids of the other views, so
   * renaming it in the layout breaks bind.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so only bind creates instances, after checking all twenty-three views for null; the
   * parameter order must match the argument order in the call at the end of bind.
   */
  private ActivityCircleDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout circleEmpty, @NonNull ImageView imageAccount,
      @NonNull ImageView imageCircleBg, @NonNull ImageView imagePublish,
      @NonNull ImageView imageReturn, @NonNull ImageView imageShare,
      @NonNull CustomLinearLayout llCircleFriends, @NonNull CustomLinearLayout llJoin,
      @NonNull LinearLayout llTitle, @NonNull RecyclerView recyclerTag,
      @NonNull RelativeLayout rlHead, @NonNull RelativeLayout rlTab, @NonNull RelativeLayout rlTop,
      @NonNull NestedScrollView scroll, @NonNull View statusBar, @NonNull MagicIndicator tab,
      @NonNull TextView textCancelJoin, @NonNull TextView textCircleDesc,
      @NonNull TextView textCircleName, @NonNull TextView textEmpty, @NonNull TextView textNumber,
      @NonNull View viewHead, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.circleEmpty = circleEmpty;
    this.imageAccount = imageAccount;
    this.imageCircleBg = imageCircleBg;
    this.imagePublish = imagePublish;
    this.imageReturn = imageReturn;
    this.imageShare = imageShare;
    this.llCircleFriends = llCircleFriends;
    this.llJoin = llJoin;
    this.llTitle = llTitle;
    this.recyclerTag = recyclerTag;
    this.rlHead = rlHead;
    this.rlTab = rlTab;
    this.rlTop = rlTop;
    this.scroll = scroll;
    this.statusBar = statusBar;
    this.tab = tab;
    this.textCancelJoin = textCancelJoin;
    this.textCircleDesc = textCircleDesc;
    this.textCircleName = textCircleName;
    this.textEmpty = textEmpty;
    this.textNumber = textNumber;
    this.viewHead = viewHead;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCircleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCircleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so that attaching happens below under the caller's flag;
    // passing parent still lets it build layout params for the root.
    View root = inflater.inflate(R.layout.activity_circle_detail, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCircleDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and identifies the
    // missing view.
    int id;
    // Lookups run in the same order as the fields, and each null check breaks out of this block to
    // the exception path.
    missingId: {
      id = R.id.circle_empty;
      // findChildViewById returns a generic type, so a view with this id but of another class
      // would throw ClassCastException at this assignment rather than take the missing-id path.
      LinearLayout circleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (circleEmpty == null) {
        break missingId;
      }

      id = R.id.image_account;
      ImageView imageAccount = ViewBindings.findChildViewById(rootView, id);
      if (imageAccount == null) {
        break missingId;
      }

      id = R.id.image_circle_bg;
      ImageView imageCircleBg = ViewBindings.findChildViewById(rootView, id);
      if (imageCircleBg == null) {
        break missingId;
      }

      id = R.id.image_publish;
      ImageView imagePublish = ViewBindings.findChildViewById(rootView, id);
      if (imagePublish == null) {
        break missingId;
      }

      id = R.id.image_return;
      ImageView imageReturn = ViewBindings.findChildViewById(rootView, id);
      if (imageReturn == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.ll_circle_friends;
      CustomLinearLayout llCircleFriends = ViewBindings.findChildViewById(rootView, id);
      if (llCircleFriends == null) {
        break missingId;
      }

      id = R.id.ll_join;
      CustomLinearLayout llJoin = ViewBindings.findChildViewById(rootView, id);
      if (llJoin == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.recycler_tag;
      RecyclerView recyclerTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTag == null) {
        break missingId;
      }

      id = R.id.rl_head;
      RelativeLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.rl_tab;
      RelativeLayout rlTab = ViewBindings.findChildViewById(rootView, id);
      if (rlTab == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tab;
      MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.text_cancel_join;
      TextView textCancelJoin = ViewBindings.findChildViewById(rootView, id);
      if (textCancelJoin == null) {
        break missingId;
      }

      id = R.id.text_circle_desc;
      TextView textCircleDesc = ViewBindings.findChildViewById(rootView, id);
      if (textCircleDesc == null) {
        break missingId;
      }

      id = R.id.text_circle_name;
      TextView textCircleName = ViewBindings.findChildViewById(rootView, id);
      if (textCircleName == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_number;
      TextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.view_head;
      View viewHead = ViewBindings.findChildViewById(rootView, id);
      if (viewHead == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached with all twenty-three views non-null; the root cast throws ClassCastException
      // if the layout's root is not a RelativeLayout.
      return new ActivityCircleDetailBinding((RelativeLayout) rootView, circleEmpty, imageAccount,
          imageCircleBg, imagePublish, imageReturn, imageShare, llCircleFriends, llJoin, llTitle,
          recyclerTag, rlHead, rlTab, rlTop, scroll, statusBar, tab, textCancelJoin, textCircleDesc,
          textCircleName, textEmpty, textNumber, viewHead, viewPager);
    }
    // For example, if every view up to recycler_tag is found but rl_head is absent, id equals
    // R.id.rl_head and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers see the same exception type whichever view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
