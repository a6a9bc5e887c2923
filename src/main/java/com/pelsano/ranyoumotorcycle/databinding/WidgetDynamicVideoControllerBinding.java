/*
 * Gives typed access to the views of the widget_dynamic_video_controller layout: a FrameLayout
 * root with sixteen required children. These are a RelativeLayout, seven ImageViews, a
 * RecyclerViewAtViewPager2, a LinearLayout, five TextViews and an ExpandableTextView. The inflate
 * overloads build the layout and call bind. bind resolves each child by id and then passes them
 * all to the private constructor. Unlike the layouts whose root doubles as a named field, no field
 * here aliases the root; it is reachable only through getRoot.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.ExpandableTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class WidgetDynamicVideoControllerBinding implements ViewBinding {
  /**
   * Not mirrored in any public field, so code that needs the FrameLayout itself must call getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout fullScreen;

  @NonNull
  public final ImageView icCollect;

  @NonNull
  public final ImageView icComment;

  @NonNull
  public final ImageView icHeadFollow;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final ImageView playBtn;

  /**
   * Typed as RecyclerViewAtViewPager2 so callers get that class without casting. The generic
   * lookup casts at assignment, so a different view class under recycler_tag throws
   * ClassCastException in bind.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 recyclerTag;

  @NonNull
  public final LinearLayout socialLl;

  @NonNull
  public final TextView textCollect;

  @NonNull
  public final TextView textComment;

  /**
   * Same rule as recyclerTag: a plain TextView under text_content would fail the implicit cast in
   * bind rather than return null.
   */
  @NonNull
  public final ExpandableTextView textContent;

  @NonNull
  public final TextView textLike;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textShare;

  private WidgetDynamicVideoControllerBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout fullScreen, @NonNull ImageView icCollect, @NonNull ImageView icComment,
      @NonNull ImageView icHeadFollow, @NonNull ImageView icLike, @NonNull ImageView icShare,
      @NonNull ImageView imageHead, @NonNull ImageView playBtn,
      @NonNull RecyclerViewAtViewPager2 recyclerTag, @NonNull LinearLayout socialLl,
      @NonNull TextView textCollect, @NonNull TextView textComment,
      @NonNull ExpandableTextView textContent, @NonNull TextView textLike,
      @NonNull TextView textName, @NonNull TextView textShare) {
    this.rootView = rootView;
    this.fullScreen = fullScreen;
    this.icCollect = icCollect;
    this.icComment = icComment;
    this.icHeadFollow = icHeadFollow;
    this.icLike = icLike;
    this.icShare = icShare;
    this.imageHead = imageHead;
    this.playBtn = playBtn;
    this.recyclerTag = recyclerTag;
    this.socialLl = socialLl;
    this.textCollect = textCollect;
    this.textComment = textComment;
    this.textContent = textContent;
    this.textLike = textLike;
    this.textName = textName;
    this.textShare = textShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against any container
   * and the view stays detached.
   */
  @NonNull
  public static WidgetDynamicVideoControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDynamicVideoControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater builds layout params of the parent's type;
    // attaching happens below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.widget_dynamic_video_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The sixteen ids are checked in alphabetical order, from full_screen to text_share. The error
   * therefore names the alphabetically first missing id: with ic_like and text_name both absent,
   * it reports ic_like.
   */
  @NonNull
  public static WidgetDynamicVideoControllerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // No root cast happens before the lookups, so the root's type is checked only at the
      // constructor call, after every child has been found.
      id = R.id.full_screen;
      RelativeLayout fullScreen = ViewBindings.findChildViewById(rootView, id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.ic_collect;
      ImageView icCollect = ViewBindings.findChildViewById(rootView, id);
      if (icCollect == null) {
        break missingId;
      }

      id = R.id.ic_comment;
      ImageView icComment = ViewBindings.findChildViewById(rootView, id);
      if (icComment == null) {
        break missingId;
      }

      id = R.id.ic_head_follow;
      ImageView icHeadFollow = ViewBindings.findChildViewById(rootView, id);
      if (icHeadFollow == null) {
        break missingId;
      }

      id = R.id.ic_like;
      ImageView icLike = ViewBindings.findChildViewById(rootView, id);
      if (icLike == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = ViewBindings.findChildViewById(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.image_head;
      ImageView imageHead = ViewBindings.findChildViewById(rootView, id);
      if (imageHead == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.recycler_tag;
      RecyclerViewAtViewPager2 recyclerTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTag == null) {
        break missingId;
      }

      id = R.id.social_ll;
      LinearLayout socialLl = ViewBindings.findChildViewById(rootView, id);
      if (socialLl == null) {
        break missingId;
      }

      id = R.id.text_collect;
      TextView textCollect = ViewBindings.findChildViewById(rootView, id);
      if (textCollect == null) {
        break missingId;
      }

      id = R.id.text_comment;
      TextView textComment = ViewBindings.findChildViewById(rootView, id);
      if (textComment == null) {
        break missingId;
      }

      id = R.id.text_content;
      ExpandableTextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_like;
      TextView textLike = ViewBindings.findChildViewById(rootView, id);
      if (textLike == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_share;
      TextView textShare = ViewBindings.findChildViewById(rootView, id);
      if (textShare == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes all sixteen lookups and then throws
      // ClassCastException here, rather than the missing-id exception.
      return new WidgetDynamicVideoControllerBinding((FrameLayout) rootView, fullScreen, icCollect,
          icComment, icHeadFollow, icLike, icShare, imageHead, playBtn, recyclerTag, socialLl,
          textCollect, textComment, textContent, textLike, textName, textShare);
    }
    // id still carries the id of the failed lookup. getResourceName expands it to
    // "package:type/entry" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
