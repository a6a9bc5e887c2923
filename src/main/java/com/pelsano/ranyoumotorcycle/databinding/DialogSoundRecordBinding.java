/*
 * Binds the dialog_sound_record layout to typed view references. inflate builds the view tree from
 * that layout, optionally adds it to a parent, and hands the root to bind; bind looks up twelve
 * child views by ID and passes them with the root to the private constructor. The resulting object
 * keeps those references in public final fields, so callers reach each view directly instead of
 * calling findViewById again. Binding is all-or-nothing: if any of the twelve IDs is not found
 * under the root, bind throws and no binding object is made.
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

import com.pelsano.baselib.customview.AudioView;
import com.pelsano.baselib.customview.CircularProgressBar;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * 声音录制
 */
public final class DialogSoundRecordBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, typed as LinearLayout because bind casts the
   * inflated root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every view field here, it is set once by the constructor and is non-null in any instance,
   * because bind constructs only after every lookup returned a view.
   */
  @NonNull
  public final AudioView dialogSoundRecordAudioLeft;

  @NonNull
  public final AudioView dialogSoundRecordAudioRight;

  @NonNull
  public final CustomTextView dialogSoundRecordCancel;

  @NonNull
  public final ImageView dialogSoundRecordClose;

  @NonNull
  public final LinearLayout dialogSoundRecordLl;

  @NonNull
  public final ImageView dialogSoundRecordPlay;

  @NonNull
  public final CircularProgressBar dialogSoundRecordProgress;

  @NonNull
  public final FrameLayout dialogSoundRecordRl;

  @NonNull
  public final ImageView dialogSoundRecordStart;

  @NonNull
  public final CustomTextView dialogSoundRecordSure;

  @NonNull
  public final TextView dialogSoundRecordTitle;

  @NonNull
  public final RelativeLayout dialogSoundRecordTopRl;

  /**
   * Private, so bind is the only way to create an instance; it assigns each argument to its field
   * without checks and relies on bind having rejected null lookups.
   */
  private DialogSoundRecordBinding(@NonNull LinearLayout rootView,
      @NonNull AudioView dialogSoundRecordAudioLeft, @NonNull AudioView dialogSoundRecordAudioRight,
      @NonNull CustomTextView dialogSoundRecordCancel, @NonNull ImageView dialogSoundRecordClose,
      @NonNull LinearLayout dialogSoundRecordLl, @NonNull ImageView dialogSoundRecordPlay,
      @NonNull CircularProgressBar dialogSoundRecordProgress,
      @NonNull FrameLayout dialogSoundRecordRl, @NonNull ImageView dialogSoundRecordStart,
      @NonNull CustomTextView dialogSoundRecordSure, @NonNull TextView dialogSoundRecordTitle,
      @NonNull RelativeLayout dialogSoundRecordTopRl) {
    this.rootView = rootView;
    this.dialogSoundRecordAudioLeft = dialogSoundRecordAudioLeft;
    this.dialogSoundRecordAudioRight = dialogSoundRecordAudioRight;
    this.dialogSoundRecordCancel = dialogSoundRecordCancel;
    this.dialogSoundRecordClose = dialogSoundRecordClose;
    this.dialogSoundRecordLl = dialogSoundRecordLl;
    this.dialogSoundRecordPlay = dialogSoundRecordPlay;
    this.dialogSoundRecordProgress = dialogSoundRecordProgress;
    this.dialogSoundRecordRl = dialogSoundRecordRl;
    this.dialogSoundRecordStart = dialogSoundRecordStart;
    this.dialogSoundRecordSure = dialogSoundRecordSure;
    this.dialogSoundRecordTitle = dialogSoundRecordTitle;
    this.dialogSoundRecordTopRl = dialogSoundRecordTopRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSoundRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_* attributes on the layout's root element have no parent
    // to build LayoutParams from and are not applied; use the three-argument form when the result
    // will sit inside a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSoundRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching. The parent only supplies LayoutParams, and inflate
    // then returns the layout's own root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.dialog_sound_record, parent, false);
    // Attaching needs a non-null parent; with attachToParent true and a null parent, the addView
    // call fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSoundRecordBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed.
    int id;
    // Each lookup that returns null breaks out of this block to the throw below; the return inside
    // is reached only when all twelve views were found, checked in the order listed.
    missingId: {
      id = R.id.dialog_sound_record_audio_left;
      // findChildViewById searches below rootView, so the root's own ID is never matched; a view
      // with this ID but of another class would fail with ClassCastException at this assignment.
      AudioView dialogSoundRecordAudioLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordAudioLeft == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_audio_right;
      AudioView dialogSoundRecordAudioRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordAudioRight == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_cancel;
      CustomTextView dialogSoundRecordCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordCancel == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_close;
      ImageView dialogSoundRecordClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordClose == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_ll;
      LinearLayout dialogSoundRecordLl = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordLl == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_play;
      ImageView dialogSoundRecordPlay = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordPlay == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_progress;
      CircularProgressBar dialogSoundRecordProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordProgress == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_rl;
      FrameLayout dialogSoundRecordRl = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordRl == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_start;
      ImageView dialogSoundRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordStart == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_sure;
      CustomTextView dialogSoundRecordSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordSure == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_title;
      TextView dialogSoundRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordTitle == null) {
        break missingId;
      }

      id = R.id.dialog_sound_record_top_rl;
      RelativeLayout dialogSoundRecordTopRl = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundRecordTopRl == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a different root class
      // throws ClassCastException here.
      return new DialogSoundRecordBinding((LinearLayout) rootView, dialogSoundRecordAudioLeft,
          dialogSoundRecordAudioRight, dialogSoundRecordCancel, dialogSoundRecordClose,
          dialogSoundRecordLl, dialogSoundRecordPlay, dialogSoundRecordProgress,
          dialogSoundRecordRl, dialogSoundRecordStart, dialogSoundRecordSure,
          dialogSoundRecordTitle, dialogSoundRecordTopRl);
    }
    // For example, if only the cancel view is absent, the first two lookups succeed, id holds
    // R.id.dialog_sound_record_cancel, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
