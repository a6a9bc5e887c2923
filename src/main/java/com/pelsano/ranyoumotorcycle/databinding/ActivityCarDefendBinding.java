/*
 * Gives typed, non-null access to the views of the activity_car_defend layout: a TextView, a
 * SeekBar and a TitleView under a LinearLayout root. inflate builds the view tree and delegates to
 * bind. bind resolves all three children before the private constructor runs, so every public
 * field is set once and is non-null from then on.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityCarDefendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acCarDefendNotify;

  @NonNull
  public final SeekBar acCarDefendSeekBar;

  @NonNull
  public final TitleView acCarDefendTitle;

  private ActivityCarDefendBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acCarDefendNotify, @NonNull SeekBar acCarDefendSeekBar,
      @NonNull TitleView acCarDefendTitle) {
    this.rootView = rootView;
    this.acCarDefendNotify = acCarDefendNotify;
    this.acCarDefendSeekBar = acCarDefendSeekBar;
    this.acCarDefendTitle = acCarDefendTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarDefendBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarDefendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. If attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_car_defend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarDefendBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ac_car_defend_notify;
      TextView acCarDefendNotify = ViewBindings.findChildViewById(rootView, id);
      if (acCarDefendNotify == null) {
        break missingId;
      }

      // The resource id keeps the mixed-case seekBar spelling. A layout using another spelling
      // yields a different id, and this lookup breaks out with this id.
      id = R.id.ac_car_defend_seekBar;
      SeekBar acCarDefendSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (acCarDefendSeekBar == null) {
        break missingId;
      }

      id = R.id.ac_car_defend_title;
      TitleView acCarDefendTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCarDefendTitle == null) {
        break missingId;
      }

      // The cast means bind accepts only a LinearLayout root.
      return new ActivityCarDefendBinding((LinearLayout) rootView, acCarDefendNotify,
          acCarDefendSeekBar, acCarDefendTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
