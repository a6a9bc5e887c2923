/*
 * Holds the views of the item_dialog_sound layout: a Lottie animation, a radio button and a title
 * text, all under a CustomLinearLayout root. inflate builds the view tree from the layout and
 * passes the root to bind. bind looks each child up by id, and only once all are found does it
 * call the private constructor, so every public field of a returned object is set. If a child is
 * absent, bind throws a NullPointerException naming the missing id instead of returning a partial
 * object.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemDialogSoundBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final LottieAnimationView itemDialogSoundPlay;

  @NonNull
  public final RadioButton itemDialogSoundRbt;

  @NonNull
  public final TextView itemDialogSoundTitle;

  /**
   * Private, so instances come only from bind, after every child has been checked non-null.
   */
  private ItemDialogSoundBinding(@NonNull CustomLinearLayout rootView,
      @NonNull LottieAnimationView itemDialogSoundPlay, @NonNull RadioButton itemDialogSoundRbt,
      @NonNull TextView itemDialogSoundTitle) {
    this.rootView = rootView;
    this.itemDialogSoundPlay = itemDialogSoundPlay;
    this.itemDialogSoundRbt = itemDialogSoundRbt;
    this.itemDialogSoundTitle = itemDialogSoundTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent only supplies layout params. Attaching is
    // done explicitly below, which needs a non-null parent when attachToParent is true; otherwise
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_dialog_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogSoundBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_dialog_sound_play;
      LottieAnimationView itemDialogSoundPlay = ViewBindings.findChildViewById(rootView, id);
      if (itemDialogSoundPlay == null) {
        break missingId;
      }

      id = R.id.item_dialog_sound_rbt;
      RadioButton itemDialogSoundRbt = ViewBindings.findChildViewById(rootView, id);
      if (itemDialogSoundRbt == null) {
        break missingId;
      }

      id = R.id.item_dialog_sound_title;
      TextView itemDialogSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDialogSoundTitle == null) {
        break missingId;
      }

      return new ItemDialogSoundBinding((CustomLinearLayout) rootView, itemDialogSoundPlay,
          itemDialogSoundRbt, itemDialogSoundTitle);
    }
    // This line is reached only through a break, so id holds the first lookup that failed. Lookups
    // run play, radio, title: with both play and title absent, only play's resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
