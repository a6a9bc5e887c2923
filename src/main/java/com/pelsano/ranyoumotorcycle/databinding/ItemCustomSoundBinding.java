/*
 * Binds the item_custom_sound layout's LinearLayout root to a delete ImageView, a Lottie animation
 * view and a title TextView. Both inflate overloads end in bind, which finds the three children by
 * ID in delete, play, title order. The binding is constructed only when all three are present;
 * otherwise bind throws a NullPointerException naming the first missing ID.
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

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemCustomSoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemCustomSoundDelete;

  /**
   * Typed as Lottie's LottieAnimationView, so the view with ID item_custom_sound_play must be that
   * class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView itemCustomSoundPlay;

  @NonNull
  public final TextView itemCustomSoundTitle;

  private ItemCustomSoundBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemCustomSoundDelete,
      @NonNull LottieAnimationView itemCustomSoundPlay, @NonNull TextView itemCustomSoundTitle) {
    this.rootView = rootView;
    this.itemCustomSoundDelete = itemCustomSoundDelete;
    this.itemCustomSoundPlay = itemCustomSoundPlay;
    this.itemCustomSoundTitle = itemCustomSoundTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind receives the layout root, not the parent; a true attachToParent
    // requires a non-null parent for addView.
    View view = inflater.inflate(R.layout.item_custom_sound, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemCustomSoundBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.item_custom_sound_delete;
      ImageView itemCustomSoundDelete = ViewBindings.findChildViewById(view, id);
      if (itemCustomSoundDelete == null) {
        break missingId;
      }

      id = R.id.item_custom_sound_play;
      LottieAnimationView itemCustomSoundPlay = ViewBindings.findChildViewById(view, id);
      if (itemCustomSoundPlay == null) {
        break missingId;
      }

      id = R.id.item_custom_sound_title;
      TextView itemCustomSoundTitle = ViewBindings.findChildViewById(view, id);
      if (itemCustomSoundTitle == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed, so no argument is null; the root must also
      // cast to LinearLayout.
      return new ItemCustomSoundBinding((LinearLayout) view, itemCustomSoundDelete,
          itemCustomSoundPlay, itemCustomSoundTitle);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
