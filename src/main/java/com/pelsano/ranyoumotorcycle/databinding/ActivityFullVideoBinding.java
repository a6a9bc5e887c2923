/*
 * Binds the activity_full_video layout, a RelativeLayout root holding a video view and a title
 * bar, to typed fields. Callers use inflate, which inflates the layout and forwards its root to
 * bind, or they call bind directly on an existing root. bind resolves five required children by id
 * and only then calls the private constructor. A missing child makes it throw a
 * NullPointerException that names that child's resource id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

import xyz.doikki.videoplayer.player.VideoView;

public final class ActivityFullVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acFullVideoReturn;

  @NonNull
  public final ImageView acFullVideoShare;

  @NonNull
  public final View acFullVideoStatusBar;

  @NonNull
  public final RelativeLayout acFullVideoTitle;

  @NonNull
  public final VideoView acFullVideoView;

  /**
   * Only bind calls this, and only after all five views have been found.
   */
  private ActivityFullVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acFullVideoReturn, @NonNull ImageView acFullVideoShare,
      @NonNull View acFullVideoStatusBar, @NonNull RelativeLayout acFullVideoTitle,
      @NonNull VideoView acFullVideoView) {
    this.rootView = rootView;
    this.acFullVideoReturn = acFullVideoReturn;
    this.acFullVideoShare = acFullVideoShare;
    this.acFullVideoStatusBar = acFullVideoStatusBar;
    this.acFullVideoTitle = acFullVideoTitle;
    this.acFullVideoView = acFullVideoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself; attaching is done by the explicit addView, which
   * needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityFullVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_full_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullVideoBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so it is left pointing at the missing view when a
    // break exits the block.
    int id;
    missingId: {
      // findChildViewById searches the whole tree under the root, not only its direct children.
      id = R.id.ac_full_video_return;
      ImageView acFullVideoReturn = ViewBindings.findChildViewById(rootView, id);
      if (acFullVideoReturn == null) {
        break missingId;
      }

      id = R.id.ac_full_video_share;
      ImageView acFullVideoShare = ViewBindings.findChildViewById(rootView, id);
      if (acFullVideoShare == null) {
        break missingId;
      }

      id = R.id.ac_full_video_status_bar;
      View acFullVideoStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acFullVideoStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_full_video_title;
      RelativeLayout acFullVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (acFullVideoTitle == null) {
        break missingId;
      }

      // The VideoView is checked last, so it is reported only when the four earlier views are all
      // present.
      id = R.id.ac_full_video_view;
      VideoView acFullVideoView = ViewBindings.findChildViewById(rootView, id);
      if (acFullVideoView == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ActivityFullVideoBinding((RelativeLayout) rootView, acFullVideoReturn,
          acFullVideoShare, acFullVideoStatusBar, acFullVideoTitle, acFullVideoView);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
