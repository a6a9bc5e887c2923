/*
 * Binds the dialog_progress layout, a CustomLinearLayout root holding one required
 * LottieAnimationView, so callers reach the animation view through a single typed field. The
 * inflate overloads build the tree and delegate to bind, which fails fast with the view's resource
 * name if it is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final LottieAnimationView dialogFestivalImage;

  private DialogProgressBinding(@NonNull CustomLinearLayout rootView,
      @NonNull LottieAnimationView dialogFestivalImage) {
    this.rootView = rootView;
    this.dialogFestivalImage = dialogFestivalImage;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without container layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true the root is added manually, so
    // a null parent then throws at addView.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, id can hold nothing but dialog_festival_image when the block
      // is left by the break.
      id = R.id.dialog_festival_image;
      LottieAnimationView dialogFestivalImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogFestivalImage == null) {
        break missingId;
      }

      // Casting assumes the layout root is a CustomLinearLayout; another root type throws
      // ClassCastException.
      return new DialogProgressBinding((CustomLinearLayout) rootView, dialogFestivalImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name of id, e.g. ending in id/dialog_festival_image,
    // rather than the raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
