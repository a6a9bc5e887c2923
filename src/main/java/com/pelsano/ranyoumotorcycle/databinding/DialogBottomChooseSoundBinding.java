/*
 * Binds the dialog_bottom_choose_sound layout to four TextView fields under a LinearLayout root.
 * The inflate overloads create the tree and pass it to bind. bind looks up the four text views and
 * throws if any is absent, then passes them to the private constructor, whose final fields callers
 * read afterwards.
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

public final class DialogBottomChooseSoundBinding implements ViewBinding {
  /**
   * getRoot returns this view. Its type comes from the cast of rootView to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogBottomChooseSoundCancel;

  @NonNull
  public final TextView dialogBottomChooseSoundFile;

  @NonNull
  public final TextView dialogBottomChooseSoundPhoto;

  @NonNull
  public final TextView dialogBottomChooseSoundReconding;

  /**
   * All four parameters share the TextView type, so only the positional order in bind's call links
   * each field to its id. Reordering that call would compile and silently swap views.
   */
  private DialogBottomChooseSoundBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogBottomChooseSoundCancel, @NonNull TextView dialogBottomChooseSoundFile,
      @NonNull TextView dialogBottomChooseSoundPhoto,
      @NonNull TextView dialogBottomChooseSoundReconding) {
    this.rootView = rootView;
    this.dialogBottomChooseSoundCancel = dialogBottomChooseSoundCancel;
    this.dialogBottomChooseSoundFile = dialogBottomChooseSoundFile;
    this.dialogBottomChooseSoundPhoto = dialogBottomChooseSoundPhoto;
    this.dialogBottomChooseSoundReconding = dialogBottomChooseSoundReconding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomChooseSoundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place getRoot into a container or dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomChooseSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the return value is the layout root. addView then attaches it
    // on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bottom_choose_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomChooseSoundBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is cancel, file, photo, reconding, and the first that comes back null breaks
    // out with id still holding its value. For example, if only the photo view is absent, cancel
    // and file resolve, id is set to dialog_bottom_choose_sound_photo, and the exception names
    // that view.
    missingId: {
      id = R.id.dialog_bottom_choose_sound_cancel;
      TextView dialogBottomChooseSoundCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseSoundCancel == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_sound_file;
      TextView dialogBottomChooseSoundFile = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseSoundFile == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_sound_photo;
      TextView dialogBottomChooseSoundPhoto = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseSoundPhoto == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_sound_reconding;
      TextView dialogBottomChooseSoundReconding = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseSoundReconding == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The cast requires the root to be a
      // LinearLayout.
      return new DialogBottomChooseSoundBinding((LinearLayout) rootView,
          dialogBottomChooseSoundCancel, dialogBottomChooseSoundFile, dialogBottomChooseSoundPhoto,
          dialogBottomChooseSoundReconding);
    }
    // Reached only through a break. Converting id to its resource name makes the message readable
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
