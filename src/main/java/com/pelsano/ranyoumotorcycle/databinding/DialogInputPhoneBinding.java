/*
 * Exposes the five child views of the dialog_input_phone layout as final public fields: three
 * TextViews, an ImageView and an EditText under a CustomLinearLayout root. inflate creates the
 * tree and delegates to bind. bind resolves the IDs in the order cancel, delete, edit, sure, title
 * and returns a binding only when every lookup found a view. A failure at any step skips the
 * remaining lookups and throws a NullPointerException that names the ID that failed.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogInputPhoneBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogInputPhoneCancel;

  @NonNull
  public final ImageView dialogInputPhoneDelete;

  @NonNull
  public final EditText dialogInputPhoneEdit;

  @NonNull
  public final TextView dialogInputPhoneSure;

  @NonNull
  public final TextView dialogInputPhoneTitle;

  private DialogInputPhoneBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogInputPhoneCancel, @NonNull ImageView dialogInputPhoneDelete,
      @NonNull EditText dialogInputPhoneEdit, @NonNull TextView dialogInputPhoneSure,
      @NonNull TextView dialogInputPhoneTitle) {
    this.rootView = rootView;
    this.dialogInputPhoneCancel = dialogInputPhoneCancel;
    this.dialogInputPhoneDelete = dialogInputPhoneDelete;
    this.dialogInputPhoneEdit = dialogInputPhoneEdit;
    this.dialogInputPhoneSure = dialogInputPhoneSure;
    this.dialogInputPhoneTitle = dialogInputPhoneTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must provide them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToParent false so the inflater returns the layout root; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_input_phone, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since this branch runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputPhoneBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_input_phone_cancel;
      TextView dialogInputPhoneCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputPhoneCancel == null) {
        break missingId;
      }

      id = R.id.dialog_input_phone_delete;
      ImageView dialogInputPhoneDelete = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputPhoneDelete == null) {
        break missingId;
      }

      id = R.id.dialog_input_phone_edit;
      EditText dialogInputPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputPhoneEdit == null) {
        break missingId;
      }

      id = R.id.dialog_input_phone_sure;
      TextView dialogInputPhoneSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputPhoneSure == null) {
        break missingId;
      }

      id = R.id.dialog_input_phone_title;
      TextView dialogInputPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputPhoneTitle == null) {
        break missingId;
      }

      // All five views exist at this point. The cast throws ClassCastException if the root is not
      // a CustomLinearLayout.
      return new DialogInputPhoneBinding((CustomLinearLayout) rootView, dialogInputPhoneCancel,
          dialogInputPhoneDelete, dialogInputPhoneEdit, dialogInputPhoneSure, dialogInputPhoneTitle);
    }
    // Example: a root missing only the title view passes four lookups and breaks with id set to
    // R.id.dialog_input_phone_title. The message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
