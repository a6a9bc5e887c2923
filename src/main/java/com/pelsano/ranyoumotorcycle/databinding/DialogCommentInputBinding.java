/*
 * Inflates the dialog_comment_input layout, or wraps an already-inflated copy, and exposes its
 * root LinearLayout, the AppCompatEditText and the CustomTextView as final fields. Both inflate
 * overloads end in bind. Bind looks up each child by ID and is the only caller of the private
 * constructor, so a binding exists only when every child was found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogCommentInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText dialogCommentInputEdit;

  @NonNull
  public final CustomTextView dialogCommentInputSend;

  private DialogCommentInputBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText dialogCommentInputEdit,
      @NonNull CustomTextView dialogCommentInputSend) {
    this.rootView = rootView;
    this.dialogCommentInputEdit = dialogCommentInputEdit;
    this.dialogCommentInputSend = dialogCommentInputSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout params
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout's own root rather than parent,
    // which bind needs. The addView below then attaches it, so a true flag requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_comment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentInputBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.dialog_comment_input_edit;
      AppCompatEditText dialogCommentInputEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommentInputEdit == null) {
        break missingId;
      }

      id = R.id.dialog_comment_input_send;
      CustomTextView dialogCommentInputSend = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommentInputSend == null) {
        break missingId;
      }

      // Reached only when both lookups returned views. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new DialogCommentInputBinding((LinearLayout) rootView, dialogCommentInputEdit,
          dialogCommentInputSend);
    }
    // If the edit box is found but the send view is not, id was last set to
    // R.id.dialog_comment_input_send, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
