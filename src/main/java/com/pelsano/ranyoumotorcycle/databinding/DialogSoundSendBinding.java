/*
 * Binds the dialog_sound_send layout. inflate builds the tree, optionally attaches it, and passes
 * the root to bind; bind finds the close image, the circular progress bar and the title text by ID
 * and stores them with the root in public final fields. If any of the three is absent, bind throws
 * instead of returning a partial binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CircularProgressBar;
import com.pelsano.ranyoumotorcycle.R;

/**
 * 声音发送
 */
public final class DialogSoundSendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogSoundSendClose;

  @NonNull
  public final CircularProgressBar dialogSoundSendProgress;

  @NonNull
  public final TextView dialogSoundSendTitle;

  /**
   * Only bind calls this private constructor, after all three lookups returned non-null views.
   */
  private DialogSoundSendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogSoundSendClose,
      @NonNull CircularProgressBar dialogSoundSendProgress, @NonNull TextView dialogSoundSendTitle) {
    this.rootView = rootView;
    this.dialogSoundSendClose = dialogSoundSendClose;
    this.dialogSoundSendProgress = dialogSoundSendProgress;
    this.dialogSoundSendTitle = dialogSoundSendTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSoundSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSoundSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only provides LayoutParams; attaching is done separately so that bind
    // receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.dialog_sound_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSoundSendBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw below with id still set to the failed ID. Lookups run
    // close, progress, then title, so the message names the first missing one.
    missingId: {
      id = R.id.dialog_sound_send_close;
      ImageView dialogSoundSendClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundSendClose == null) {
        break missingId;
      }

      id = R.id.dialog_sound_send_progress;
      CircularProgressBar dialogSoundSendProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundSendProgress == null) {
        break missingId;
      }

      id = R.id.dialog_sound_send_title;
      TextView dialogSoundSendTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundSendTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; otherwise this cast throws
      // ClassCastException.
      return new DialogSoundSendBinding((LinearLayout) rootView, dialogSoundSendClose,
          dialogSoundSendProgress, dialogSoundSendTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
