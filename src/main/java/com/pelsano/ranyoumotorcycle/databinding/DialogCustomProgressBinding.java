/*
 * Binds the dialog_custom_progress layout, exposing its root LinearLayout, a ProgressBar and a
 * title TextView. Inflate creates the tree and passes its root to bind. Bind checks both children
 * by ID and returns the binding, or throws NullPointerException naming the one that is missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogCustomProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class only holds the bar and never sets its progress or the title text; callers do that
   * through these fields.
   */
  @NonNull
  public final ProgressBar dialogCustomProgressBar;

  @NonNull
  public final TextView dialogCustomProgressTitle;

  private DialogCustomProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar dialogCustomProgressBar,
      @NonNull TextView dialogCustomProgressTitle) {
    this.rootView = rootView;
    this.dialogCustomProgressBar = dialogCustomProgressBar;
    this.dialogCustomProgressTitle = dialogCustomProgressTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root rather than parent; the addView
    // below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_custom_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomProgressBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.dialog_custom_progress_bar;
      ProgressBar dialogCustomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dialogCustomProgressBar == null) {
        break missingId;
      }

      // Reached only when the ProgressBar was found. If the title is then missing, id names
      // dialog_custom_progress_title in the error.
      id = R.id.dialog_custom_progress_title;
      TextView dialogCustomProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogCustomProgressTitle == null) {
        break missingId;
      }

      // Both children exist; the cast requires the root to be a LinearLayout.
      return new DialogCustomProgressBinding((LinearLayout) rootView, dialogCustomProgressBar,
          dialogCustomProgressTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
