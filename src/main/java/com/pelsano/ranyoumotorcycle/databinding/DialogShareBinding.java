/*
 * Wraps the dialog_share layout, a LinearLayout root with a close text view and three LinearLayout
 * entries, as typed final fields. Callers create it through an inflate overload or by calling bind
 * on an existing view, and inflate always ends in bind. bind checks the four views in order and
 * throws on the first missing one, so the private constructor only ever receives non-null views.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView btnClose;

  /**
   * The three share entries are bound as LinearLayout containers, so code that needs a view inside
   * one must look it up within that container.
   */
  @NonNull
  public final LinearLayout dialogShareFriend;

  @NonNull
  public final LinearLayout dialogShareMoments;

  @NonNull
  public final LinearLayout dialogShareReport;

  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView btnClose,
      @NonNull LinearLayout dialogShareFriend, @NonNull LinearLayout dialogShareMoments,
      @NonNull LinearLayout dialogShareReport) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogShareFriend = dialogShareFriend;
    this.dialogShareMoments = dialogShareMoments;
    this.dialogShareReport = dialogShareReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching is manual below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the four lookups, in the order close, friend, moments,
    // report, so the break reports the first view absent in that order.
    missingId: {
      id = R.id.btn_close;
      CustomTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialog_share_friend;
      LinearLayout dialogShareFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareFriend == null) {
        break missingId;
      }

      id = R.id.dialog_share_moments;
      LinearLayout dialogShareMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareMoments == null) {
        break missingId;
      }

      id = R.id.dialog_share_report;
      LinearLayout dialogShareReport = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareReport == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; otherwise ClassCastException is thrown here.
      return new DialogShareBinding((LinearLayout) rootView, btnClose, dialogShareFriend,
          dialogShareMoments, dialogShareReport);
    }
    // Example: with dialog_share_moments and dialog_share_report both absent, only moments is
    // reported, since the third check breaks before the fourth runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
