/*
 * Builds a typed holder for the sound management layout. The holder keeps the RelativeLayout root
 * and fourteen child views, among them two RecyclerViews, a SeekBar, a NestedScrollView and
 * several headers and images. The two inflate overloads create the view tree and pass it to bind.
 * bind looks up each child by id in a fixed order, then either builds the holder or throws, naming
 * the first id it could not find. Once built, every field is final and non-null, so callers can
 * use them without null checks.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivitySoundManageBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind fills it by casting the view it
   * receives to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageMySoundAdd;

  @NonNull
  public final LinearLayout llMySoundTitle;

  @NonNull
  public final LinearLayout llVolume;

  @NonNull
  public final RecyclerView recyclerCustomSound;

  @NonNull
  public final RecyclerView recyclerSystemSound;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final View rlTitleBg;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvMySoundTitle;

  @NonNull
  public final TextView tvVolume;

  /**
   * Private, so instances come only from bind, after every view has been found; callers go through
   * inflate or bind instead.
   */
  private ActivitySoundManageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView acMotorIntroduceTitleText, @NonNull ImageView imageBack,
      @NonNull ImageView imageMySoundAdd, @NonNull LinearLayout llMySoundTitle,
      @NonNull LinearLayout llVolume, @NonNull RecyclerView recyclerCustomSound,
      @NonNull RecyclerView recyclerSystemSound, @NonNull RelativeLayout rlTitle,
      @NonNull View rlTitleBg, @NonNull NestedScrollView scroll, @NonNull SeekBar seekBar,
      @NonNull View statusBar, @NonNull TextView tvMySoundTitle, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.imageBack = imageBack;
    this.imageMySoundAdd = imageMySoundAdd;
    this.llMySoundTitle = llMySoundTitle;
    this.llVolume = llVolume;
    this.recyclerCustomSound = recyclerCustomSound;
    this.recyclerSystemSound = recyclerSystemSound;
    this.rlTitle = rlTitle;
    this.rlTitleBg = rlTitleBg;
    this.scroll = scroll;
    this.seekBar = seekBar;
    this.statusBar = statusBar;
    this.tvMySoundTitle = tvMySoundTitle;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a container and is left
   * detached for the caller to place.
   */
  @NonNull
  public static ActivitySoundManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySoundManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while still returning this layout's own root, which bind needs; any attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_sound_manage, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree of this layout, not only one made by inflate; rootView must
   * be a RelativeLayout, or the cast at the return throws ClassCastException.
   */
  @NonNull
  public static ActivitySoundManageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in `id`.
    int id;
    // Views are checked in this fixed order, so the order decides the error text: if both
    // image_back and tv_volume are absent, the break happens at image_back and that id is
    // reported.
    missingId: {
      id = R.id.ac_motor_introduce_title_text;
      // ViewBindings.findChildViewById searches below rootView and returns null when no view
      // carries the id, which is what triggers each break.
      TextView acMotorIntroduceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleText == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_my_sound_add;
      ImageView imageMySoundAdd = ViewBindings.findChildViewById(rootView, id);
      if (imageMySoundAdd == null) {
        break missingId;
      }

      id = R.id.ll_my_sound_title;
      LinearLayout llMySoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (llMySoundTitle == null) {
        break missingId;
      }

      id = R.id.ll_volume;
      LinearLayout llVolume = ViewBindings.findChildViewById(rootView, id);
      if (llVolume == null) {
        break missingId;
      }

      id = R.id.recycler_custom_sound;
      RecyclerView recyclerCustomSound = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCustomSound == null) {
        break missingId;
      }

      id = R.id.recycler_system_sound;
      RecyclerView recyclerSystemSound = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSystemSound == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_title_bg;
      View rlTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBg == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The declared type of the local sets the expected class; a view with this id that is not a
      // SeekBar throws ClassCastException here rather than the missing-view error.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_my_sound_title;
      TextView tvMySoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMySoundTitle == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded, so every argument passed in is non-null.
      return new ActivitySoundManageBinding((RelativeLayout) rootView, acMotorIntroduceTitleText,
          imageBack, imageMySoundAdd, llMySoundTitle, llVolume, recyclerCustomSound,
          recyclerSystemSound, rlTitle, rlTitleBg, scroll, seekBar, statusBar, tvMySoundTitle,
          tvVolume);
    }
    // Turns the numeric id into its resource name, so the message shows a readable id instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view ends here with an exception, and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
