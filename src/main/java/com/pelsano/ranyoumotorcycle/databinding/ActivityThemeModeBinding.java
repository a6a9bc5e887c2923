/*
 * Holds typed references to the theme mode layout: a LinearLayout root, a RadioGroup, three
 * RadioButtons and a TitleView. inflate creates the tree for activity_theme_mode and passes it to
 * bind. bind finds each child by id in order, then either returns the holder or throws, naming the
 * first id not found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityThemeModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioBtnDelay1;

  @NonNull
  public final RadioButton radioBtnDelay2;

  @NonNull
  public final RadioButton radioBtnDelay3;

  @NonNull
  public final RadioGroup radioGroupDelay;

  @NonNull
  public final TitleView title;

  /**
   * Private; only bind builds instances, after all five views were found, so each field is
   * non-null.
   */
  private ActivityThemeModeBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioBtnDelay1, @NonNull RadioButton radioBtnDelay2,
      @NonNull RadioButton radioBtnDelay3, @NonNull RadioGroup radioGroupDelay,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.radioBtnDelay1 = radioBtnDelay1;
    this.radioBtnDelay2 = radioBtnDelay2;
    this.radioBtnDelay3 = radioBtnDelay3;
    this.radioGroupDelay = radioGroupDelay;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies parent for layout params but never attaches here, so the inflater returns the
    // layout root itself; attaching happens next only when requested, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_theme_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return throws ClassCastException; a tree
   * lacking any of the five ids ends in a NullPointerException instead.
   */
  @NonNull
  public static ActivityThemeModeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in `id`.
    int id;
    // Lookup order decides the message: with both radioBtn_delay_2 and title absent, the break
    // happens at radioBtn_delay_2, and that is the id reported.
    missingId: {
      id = R.id.radioBtn_delay_1;
      RadioButton radioBtnDelay1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay1 == null) {
        break missingId;
      }

      id = R.id.radioBtn_delay_2;
      RadioButton radioBtnDelay2 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay2 == null) {
        break missingId;
      }

      id = R.id.radioBtn_delay_3;
      RadioButton radioBtnDelay3 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay3 == null) {
        break missingId;
      }

      id = R.id.radioGroup_delay;
      RadioGroup radioGroupDelay = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDelay == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityThemeModeBinding((LinearLayout) rootView, radioBtnDelay1, radioBtnDelay2,
          radioBtnDelay3, radioGroupDelay, title);
    }
    // getResourceName gives the readable name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
