/*
 * Binds the dialog_video_share layout to two ImageViews and three LinearLayouts held in public
 * final fields. inflate creates the tree, optionally adds it to a parent, and passes the root to
 * bind. bind looks up each ID in turn and, on the first one not found, throws a
 * NullPointerException carrying its resource name, so a returned binding has every field set.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * 视频分享
 */
public final class DialogVideoShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogShareVideoClose;

  @NonNull
  public final LinearLayout dialogShareVideoFriend;

  @NonNull
  public final ImageView dialogShareVideoImage;

  @NonNull
  public final LinearLayout dialogShareVideoSave;

  @NonNull
  public final LinearLayout dialogVideoVideoMoments;

  /**
   * Private constructor; bind invokes it only after the five lookups have succeeded.
   */
  private DialogVideoShareBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogShareVideoClose, @NonNull LinearLayout dialogShareVideoFriend,
      @NonNull ImageView dialogShareVideoImage, @NonNull LinearLayout dialogShareVideoSave,
      @NonNull LinearLayout dialogVideoVideoMoments) {
    this.rootView = rootView;
    this.dialogShareVideoClose = dialogShareVideoClose;
    this.dialogShareVideoFriend = dialogShareVideoFriend;
    this.dialogShareVideoImage = dialogShareVideoImage;
    this.dialogShareVideoSave = dialogShareVideoSave;
    this.dialogVideoVideoMoments = dialogVideoVideoMoments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching, so the root gets no parent
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_video_share, parent, false);
    // Attaching happens only when the caller asks for it and needs a non-null parent; addView runs
    // after inflation, and bind still receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoShareBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the return and lands on the throw, with id left at the ID
    // that failed.
    missingId: {
      id = R.id.dialog_share_video_close;
      ImageView dialogShareVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareVideoClose == null) {
        break missingId;
      }

      id = R.id.dialog_share_video_friend;
      LinearLayout dialogShareVideoFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareVideoFriend == null) {
        break missingId;
      }

      id = R.id.dialog_share_video_image;
      ImageView dialogShareVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareVideoImage == null) {
        break missingId;
      }

      id = R.id.dialog_share_video_save;
      LinearLayout dialogShareVideoSave = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareVideoSave == null) {
        break missingId;
      }

      id = R.id.dialog_video_video_moments;
      LinearLayout dialogVideoVideoMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogVideoVideoMoments == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, or it throws ClassCastException.
      return new DialogVideoShareBinding((LinearLayout) rootView, dialogShareVideoClose,
          dialogShareVideoFriend, dialogShareVideoImage, dialogShareVideoSave,
          dialogVideoVideoMoments);
    }
    // Example: if the save view is missing, the close, friend and image lookups pass, id holds
    // R.id.dialog_share_video_save, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
