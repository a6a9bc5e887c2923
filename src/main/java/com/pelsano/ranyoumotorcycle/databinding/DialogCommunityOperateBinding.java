/*
 * Wraps the dialog_community_operate layout in a binding that holds its root LinearLayout, seven
 * TextViews and one CustomTextView named textClose. Inflate builds the view tree from the layout
 * and delegates to bind. Bind walks the eight IDs in a fixed order and either returns a binding
 * with all of them set or throws naming the first absent one. The fields are final and assigned
 * once, so they keep referring to views inside the tree passed to bind.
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

public final class DialogCommunityOperateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCommunityOperateCollect;

  @NonNull
  public final TextView dialogCommunityOperateDelete;

  @NonNull
  public final TextView dialogCommunityOperateReport;

  @NonNull
  public final TextView dialogCommunityOperateShareFriend;

  @NonNull
  public final TextView dialogCommunityOperateShareMoments;

  @NonNull
  public final TextView dialogCommunityOperateShareMotor;

  @NonNull
  public final TextView dialogCommunityOperateShareRedBook;

  /**
   * Typed as CustomTextView, unlike the TextView fields above. A view with the text_close ID must
   * be that class or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final CustomTextView textClose;

  /**
   * Private, so instances come only from bind after all eight lookups succeed. The argument order
   * matches the field order above and the order bind passes them.
   */
  private DialogCommunityOperateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCommunityOperateCollect, @NonNull TextView dialogCommunityOperateDelete,
      @NonNull TextView dialogCommunityOperateReport,
      @NonNull TextView dialogCommunityOperateShareFriend,
      @NonNull TextView dialogCommunityOperateShareMoments,
      @NonNull TextView dialogCommunityOperateShareMotor,
      @NonNull TextView dialogCommunityOperateShareRedBook,
      @NonNull CustomTextView textClose) {
    this.rootView = rootView;
    this.dialogCommunityOperateCollect = dialogCommunityOperateCollect;
    this.dialogCommunityOperateDelete = dialogCommunityOperateDelete;
    this.dialogCommunityOperateReport = dialogCommunityOperateReport;
    this.dialogCommunityOperateShareFriend = dialogCommunityOperateShareFriend;
    this.dialogCommunityOperateShareMoments = dialogCommunityOperateShareMoments;
    this.dialogCommunityOperateShareMotor = dialogCommunityOperateShareMotor;
    this.dialogCommunityOperateShareRedBook = dialogCommunityOperateShareRedBook;
    this.textClose = textClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommunityOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching. The caller then places
    // getRoot() wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommunityOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind casts, not parent. The
    // addView below does the attaching, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_community_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommunityOperateBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // If collect through share_motor are all found but share_red_book is not, the block exits with
    // id equal to R.id.dialog_community_operate_share_red_book. In that case text_close is never
    // searched.
    missingId: {
      id = R.id.dialog_community_operate_collect;
      TextView dialogCommunityOperateCollect = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateCollect == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_delete;
      TextView dialogCommunityOperateDelete = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateDelete == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_report;
      TextView dialogCommunityOperateReport = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateReport == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_share_friend;
      TextView dialogCommunityOperateShareFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateShareFriend == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_share_moments;
      TextView dialogCommunityOperateShareMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateShareMoments == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_share_motor;
      TextView dialogCommunityOperateShareMotor = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateShareMotor == null) {
        break missingId;
      }

      id = R.id.dialog_community_operate_share_red_book;
      TextView dialogCommunityOperateShareRedBook = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityOperateShareRedBook == null) {
        break missingId;
      }

      id = R.id.text_close;
      // A view with this ID that is not a CustomTextView fails here with ClassCastException, not
      // with the missing-view error below.
      CustomTextView textClose = ViewBindings.findChildViewById(rootView, id);
      if (textClose == null) {
        break missingId;
      }

      // Reached only after all eight children were found. The root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new DialogCommunityOperateBinding((LinearLayout) rootView,
          dialogCommunityOperateCollect, dialogCommunityOperateDelete,
          dialogCommunityOperateReport, dialogCommunityOperateShareFriend,
          dialogCommunityOperateShareMoments, dialogCommunityOperateShareMotor,
          dialogCommunityOperateShareRedBook, textClose);
    }
    // Resolves the failing id to its full resource name so the exception text says which of the
    // eight children is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
