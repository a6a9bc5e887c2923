/*
 * Binds fragment_material_video_play, a FrameLayout root that also serves as the video container,
 * plus a required PrepareView child. bind casts the root for the container field and looks up only
 * the PrepareView by id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.qjmotor.videoControlUI.component.PrepareView;

public final class FragmentMaterialVideoPlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, so views added to the container become children of the root.
   */
  @NonNull
  public final FrameLayout fgMaterialVideoPlayContainer;

  @NonNull
  public final PrepareView fgMaterialVideoPlayPrepare;

  private FragmentMaterialVideoPlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fgMaterialVideoPlayContainer,
      @NonNull PrepareView fgMaterialVideoPlayPrepare) {
    this.rootView = rootView;
    this.fgMaterialVideoPlayContainer = fgMaterialVideoPlayContainer;
    this.fgMaterialVideoPlayPrepare = fgMaterialVideoPlayPrepare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflated root is returned and bound rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_material_video_play, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialVideoPlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a FrameLayout therefore fails with
      // ClassCastException before the missing-view check, and no id is recorded for the container.
      FrameLayout fgMaterialVideoPlayContainer = (FrameLayout) rootView;

      id = R.id.fg_material_video_play_prepare;
      PrepareView fgMaterialVideoPlayPrepare = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialVideoPlayPrepare == null) {
        break missingId;
      }

      // The same root is passed twice, once as the root and once as the container.
      return new FragmentMaterialVideoPlayBinding((FrameLayout) rootView,
          fgMaterialVideoPlayContainer, fgMaterialVideoPlayPrepare);
    }
    // Only the PrepareView lookup breaks the block, so the message can name only
    // fg_material_video_play_prepare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
