/*
 * Binds the dialog_option_club layout, a LinearLayout root holding a cancel and an exit text.
 * inflate hands the root to bind, which resolves both children and builds the object only when
 * both exist.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogOptionClubBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textExit;

  /**
   * Private; reached only from bind after its null checks.
   */
  private DialogOptionClubBinding(@NonNull LinearLayout rootView, @NonNull TextView textCancel,
      @NonNull TextView textExit) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textExit = textExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOptionClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the inflated root; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_option_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionClubBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      // Cancel is checked first, so when both views are missing the message names text_cancel.
      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_exit;
      TextView textExit = ViewBindings.findChildViewById(rootView, id);
      if (textExit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogOptionClubBinding((LinearLayout) rootView, textCancel, textExit);
    }
    // id holds the failing lookup: R.id.text_exit if only the exit view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
