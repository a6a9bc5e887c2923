package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Holds the views of the splash layout, looked up once by id so callers need no findViewById of
 * their own.
 */
public final class AcSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView acSplashImage;

  private AcSplashBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView acSplashImage) {
    this.rootView = rootView;
    this.acSplashImage = acSplashImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root is returned rather than the parent; attaching
    // is done by hand below when asked for.
    View root = inflater.inflate(R.layout.ac_splash, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws here, since the parent is only checked by the
      // inflater, not by this method.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcSplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out of this block with id still naming the view that was
    // missing, so the error below can report it.
    missingId: {
      id = R.id.ac_splash_image;
      LottieAnimationView acSplashImage = ViewBindings.findChildViewById(rootView, id);
      if (acSplashImage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a bound view of any other type fails
      // with a ClassCastException.
      return new AcSplashBinding((LinearLayout) rootView, acSplashImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
