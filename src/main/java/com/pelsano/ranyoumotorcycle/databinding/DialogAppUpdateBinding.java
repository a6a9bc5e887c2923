/*
 * Gives typed access to the nine child views of the dialog_app_update layout and to its
 * LinearLayout root. Both inflate methods end in bind, and bind can also take a view that was
 * inflated elsewhere. bind looks up each child id in a fixed order and builds the instance only
 * when every one is found; otherwise it throws, so no built instance holds a null view. Beyond
 * these final references the class keeps no state.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogAppUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dialogAppUpdateCancel;

  @NonNull
  public final TextView dialogAppUpdateContent;

  @NonNull
  public final LinearLayout dialogAppUpdateLl1;

  @NonNull
  public final LinearLayout dialogAppUpdateLl2;

  @NonNull
  public final ProgressBar dialogAppUpdateProgress;

  @NonNull
  public final TextView dialogAppUpdateProgressText;

  @NonNull
  public final CustomTextView dialogAppUpdateSure;

  @NonNull
  public final TextView dialogAppUpdateTitle;

  @NonNull
  public final TextView dialogAppUpdateVersion;

  private DialogAppUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dialogAppUpdateCancel, @NonNull TextView dialogAppUpdateContent,
      @NonNull LinearLayout dialogAppUpdateLl1, @NonNull LinearLayout dialogAppUpdateLl2,
      @NonNull ProgressBar dialogAppUpdateProgress, @NonNull TextView dialogAppUpdateProgressText,
      @NonNull CustomTextView dialogAppUpdateSure, @NonNull TextView dialogAppUpdateTitle,
      @NonNull TextView dialogAppUpdateVersion) {
    this.rootView = rootView;
    this.dialogAppUpdateCancel = dialogAppUpdateCancel;
    this.dialogAppUpdateContent = dialogAppUpdateContent;
    this.dialogAppUpdateLl1 = dialogAppUpdateLl1;
    this.dialogAppUpdateLl2 = dialogAppUpdateLl2;
    this.dialogAppUpdateProgress = dialogAppUpdateProgress;
    this.dialogAppUpdateProgressText = dialogAppUpdateProgressText;
    this.dialogAppUpdateSure = dialogAppUpdateSure;
    this.dialogAppUpdateTitle = dialogAppUpdateTitle;
    this.dialogAppUpdateVersion = dialogAppUpdateVersion;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater only uses parent to make the root's
    // layout params. Attaching is done below by hand, and bind then runs on the same root either
    // way.
    View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. The cast comes only after every lookup succeeds, so a root of
   * another type gets a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static DialogAppUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id always holds the id now being checked, so the exception names the first missing view in
      // this order. If both content and title are absent, content is reported because it is
      // checked earlier.
      id = R.id.dialog_app_update_cancel;
      CustomTextView dialogAppUpdateCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateCancel == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_content;
      TextView dialogAppUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateContent == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_ll1;
      LinearLayout dialogAppUpdateLl1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateLl1 == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_ll2;
      LinearLayout dialogAppUpdateLl2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateLl2 == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_progress;
      ProgressBar dialogAppUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateProgress == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_progress_text;
      TextView dialogAppUpdateProgressText = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateProgressText == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_sure;
      CustomTextView dialogAppUpdateSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateSure == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_title;
      TextView dialogAppUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateTitle == null) {
        break missingId;
      }

      id = R.id.dialog_app_update_version;
      TextView dialogAppUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (dialogAppUpdateVersion == null) {
        break missingId;
      }

      return new DialogAppUpdateBinding((LinearLayout) rootView, dialogAppUpdateCancel,
          dialogAppUpdateContent, dialogAppUpdateLl1, dialogAppUpdateLl2, dialogAppUpdateProgress,
          dialogAppUpdateProgressText, dialogAppUpdateSure, dialogAppUpdateTitle,
          dialogAppUpdateVersion);
    }
    // getResourceName gives the package:type/entry form of the id, so the message ends with a name
    // such as id/dialog_app_update_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
