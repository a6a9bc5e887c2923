/*
 * Binds the eight child views of the dialog_audio_cut layout and its LinearLayout root, among them
 * a WaveformSeekBar from an outside library. inflate builds the view tree and hands it to bind.
 * bind resolves every id under the root before the private constructor stores the views. An absent
 * id stops the lookup at once with a NullPointerException naming it, so the fields are either all
 * set or no instance exists.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.masoudss.lib.WaveformSeekBar;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogAudioCutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView btnSure;

  @NonNull
  public final FrameLayout flCutFrame;

  @NonNull
  public final FrameLayout flSeekContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRightHandle;

  /**
   * Typed as WaveformSeekBar, so the view with id seekBar in the layout must be that class or a
   * subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final WaveformSeekBar seekBar;

  @NonNull
  public final TextView tvProgress;

  /**
   * Declared as a plain View, so any view class with id view_cut_border satisfies bind.
   */
  @NonNull
  public final View viewCutBorder;

  private DialogAudioCutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView btnSure,
      @NonNull FrameLayout flCutFrame, @NonNull FrameLayout flSeekContainer,
      @NonNull ImageView ivClose, @NonNull ImageView ivRightHandle,
      @NonNull WaveformSeekBar seekBar, @NonNull TextView tvProgress, @NonNull View viewCutBorder) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.flCutFrame = flCutFrame;
    this.flSeekContainer = flSeekContainer;
    this.ivClose = ivClose;
    this.ivRightHandle = ivRightHandle;
    this.seekBar = seekBar;
    this.tvProgress = tvProgress;
    this.viewCutBorder = viewCutBorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioCutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true. addView below is then the
    // only attach step, and bind sees the root the same way in both cases.
    View root = inflater.inflate(R.layout.dialog_audio_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioCutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in field-name order from btn_sure to view_cut_border. The id variable is updated
    // before each lookup, so when the block is left it still holds the failing one.
    missingId: {
      id = R.id.btn_sure;
      CustomTextView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.fl_cut_frame;
      FrameLayout flCutFrame = ViewBindings.findChildViewById(rootView, id);
      if (flCutFrame == null) {
        break missingId;
      }

      id = R.id.fl_seek_container;
      FrameLayout flSeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (flSeekContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_right_handle;
      ImageView ivRightHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivRightHandle == null) {
        break missingId;
      }

      id = R.id.seekBar;
      WaveformSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.view_cut_border;
      View viewCutBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewCutBorder == null) {
        break missingId;
      }

      // Reached only if all eight lookups succeeded. The LinearLayout cast is the last step that
      // can still fail.
      return new DialogAudioCutBinding((LinearLayout) rootView, btnSure, flCutFrame, flSeekContainer,
          ivClose, ivRightHandle, seekBar, tvProgress, viewCutBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
