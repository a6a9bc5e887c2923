/*
 * Binds the dialog_only_share_operate layout: a LinearLayout root with two share targets and a
 * close action. inflate passes the new root to bind, which finds all three children in the order
 * friend, moments, close before the object is created. Callers then read the final fields to
 * attach click handling.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogOnlyShareOperateBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogOnlyShareFriend;

  @NonNull
  public final TextView dialogOnlyShareMoments;

  @NonNull
  public final CustomTextView textClose;

  /**
   * Private; only bind builds instances, after checking each view for null.
   */
  private DialogOnlyShareOperateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogOnlyShareFriend, @NonNull TextView dialogOnlyShareMoments,
      @NonNull CustomTextView textClose) {
    this.rootView = rootView;
    this.dialogOnlyShareFriend = dialogOnlyShareFriend;
    this.dialogOnlyShareMoments = dialogOnlyShareMoments;
    this.textClose = textClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnlyShareOperateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnlyShareOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, is returned; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_only_share_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnlyShareOperateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.dialog_only_share_friend;
      TextView dialogOnlyShareFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogOnlyShareFriend == null) {
        break missingId;
      }

      id = R.id.dialog_only_share_moments;
      TextView dialogOnlyShareMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogOnlyShareMoments == null) {
        break missingId;
      }

      // R.id.text_close is typed as CustomTextView here, so a view of another type under this id
      // throws ClassCastException on assignment.
      id = R.id.text_close;
      CustomTextView textClose = ViewBindings.findChildViewById(rootView, id);
      if (textClose == null) {
        break missingId;
      }

      // Requires a LinearLayout root, otherwise ClassCastException.
      return new DialogOnlyShareOperateBinding((LinearLayout) rootView, dialogOnlyShareFriend,
          dialogOnlyShareMoments, textClose);
    }
    // If both share views exist but the close view does not, id is R.id.text_close and its name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
