/*
 * Binds the popup_comment_more layout, a LinearLayout holding two TextViews. The inflate overloads
 * create the view tree and pass its root to bind, which looks up both children and throws an
 * exception naming the first missing id if either is absent.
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

public final class PopupCommentMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView popupCommentMoreCopy;

  @NonNull
  public final TextView popupCommentMoreReport;

  /**
   * Private, so a binding exists only after bind has found both text views.
   */
  private PopupCommentMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView popupCommentMoreCopy, @NonNull TextView popupCommentMoreReport) {
    this.rootView = rootView;
    this.popupCommentMoreCopy = popupCommentMoreCopy;
    this.popupCommentMoreReport = popupCommentMoreReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCommentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCommentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout parameters. Attaching happens below, so bind always
    // sees the layout root.
    View root = inflater.inflate(R.layout.popup_comment_more, parent, false);
    // A null parent with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCommentMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out skips the return. If the copy view is missing, the report view is never looked
    // up and the message names the copy id.
    missingId: {
      id = R.id.popup_comment_more_copy;
      TextView popupCommentMoreCopy = ViewBindings.findChildViewById(rootView, id);
      if (popupCommentMoreCopy == null) {
        break missingId;
      }

      id = R.id.popup_comment_more_report;
      TextView popupCommentMoreReport = ViewBindings.findChildViewById(rootView, id);
      if (popupCommentMoreReport == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new PopupCommentMoreBinding((LinearLayout) rootView, popupCommentMoreCopy,
          popupCommentMoreReport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
