/*
 * Gives typed access to the dialog_family_invite layout: a CustomLinearLayout root holding a close
 * ImageView, an EditText, a Button and a second ImageView. inflate builds the view tree and hands
 * it to bind. bind finds the four IDs in a fixed order and fails fast at the first one that is
 * absent. The returned binding keeps the root and the four views as final fields, set once by the
 * private constructor.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogFamilyInviteBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final EditText dialogEdit;

  @NonNull
  public final Button dialogSure;

  @NonNull
  public final ImageView imageClean;

  private DialogFamilyInviteBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView dialogClose, @NonNull EditText dialogEdit, @NonNull Button dialogSure,
      @NonNull ImageView imageClean) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogEdit = dialogEdit;
    this.dialogSure = dialogSure;
    this.imageClean = imageClean;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below so that this call returns the layout root, not the parent;
    // the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_family_invite, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyInviteBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_close;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialog_edit;
      EditText dialogEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogEdit == null) {
        break missingId;
      }

      id = R.id.dialog_sure;
      Button dialogSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogSure == null) {
        break missingId;
      }

      id = R.id.image_clean;
      ImageView imageClean = ViewBindings.findChildViewById(rootView, id);
      if (imageClean == null) {
        break missingId;
      }

      // All four lookups have succeeded here. The cast to CustomLinearLayout throws
      // ClassCastException if bind was given a root of another type.
      return new DialogFamilyInviteBinding((CustomLinearLayout) rootView, dialogClose, dialogEdit,
          dialogSure, imageClean);
    }
    // getResourceName turns the failing numeric ID into its package:type/entry name for the
    // message. For example, the name ends in dialog_sure when the Button is the first lookup to
    // fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
