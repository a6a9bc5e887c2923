/*
 * Binds the dialog_look_pic layout, a CustomLinearLayout root with a cancel TextView and a save
 * CustomTextView, to final fields. The inflate overloads create the tree and pass it to bind. bind
 * looks up cancel, then save, and builds the binding only when both are present.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogLookPicBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogLookPicCancel;

  @NonNull
  public final CustomTextView dialogLookPicSave;

  private DialogLookPicBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogLookPicCancel, @NonNull CustomTextView dialogLookPicSave) {
    this.rootView = rootView;
    this.dialogLookPicCancel = dialogLookPicCancel;
    this.dialogLookPicSave = dialogLookPicSave;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLookPicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root's layout_ attributes produce no LayoutParams at
    // this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLookPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the returned view is the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.dialog_look_pic, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLookPicBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_look_pic_cancel;
      TextView dialogLookPicCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogLookPicCancel == null) {
        break missingId;
      }

      id = R.id.dialog_look_pic_save;
      CustomTextView dialogLookPicSave = ViewBindings.findChildViewById(rootView, id);
      if (dialogLookPicSave == null) {
        break missingId;
      }

      // Both views were found. The cast throws ClassCastException unless the root is a
      // CustomLinearLayout.
      return new DialogLookPicBinding((CustomLinearLayout) rootView, dialogLookPicCancel,
          dialogLookPicSave);
    }
    // id names whichever lookup broke out first. A root missing both views reports
    // dialog_look_pic_cancel, because that lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
