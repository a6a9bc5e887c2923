/*
 * Binds the dialog_dynamic_comment_list layout, whose root is a CustomLinearLayout, to five typed
 * fields: a close ImageView, a count TextView, a CustomTextView, a RecyclerView and a
 * SmartRefreshLayout. Both inflate overloads funnel into bind. bind resolves the IDs one at a time
 * in declaration order and builds the binding only after all five are found. A missing view
 * becomes a NullPointerException that names its resource ID, and the lookups after it are skipped.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogDynamicCommentListBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView dialogDynamicCommentClose;

  @NonNull
  public final TextView dialogDynamicCommentCount;

  @NonNull
  public final CustomTextView dialogDynamicCommentListComment;

  @NonNull
  public final RecyclerView dialogDynamicCommentListRecycler;

  @NonNull
  public final SmartRefreshLayout dialogDynamicCommentListRefresh;

  private DialogDynamicCommentListBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView dialogDynamicCommentClose, @NonNull TextView dialogDynamicCommentCount,
      @NonNull CustomTextView dialogDynamicCommentListComment,
      @NonNull RecyclerView dialogDynamicCommentListRecycler,
      @NonNull SmartRefreshLayout dialogDynamicCommentListRefresh) {
    this.rootView = rootView;
    this.dialogDynamicCommentClose = dialogDynamicCommentClose;
    this.dialogDynamicCommentCount = dialogDynamicCommentCount;
    this.dialogDynamicCommentListComment = dialogDynamicCommentListComment;
    this.dialogDynamicCommentListRecycler = dialogDynamicCommentListRecycler;
    this.dialogDynamicCommentListRefresh = dialogDynamicCommentListRefresh;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDynamicCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build LayoutParams from, so the root
    // element's layout_ attributes are not applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDynamicCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false in this call so the inflater returns the inflated root itself
    // instead of the parent. A given parent only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_dynamic_comment_list, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDynamicCommentListBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_dynamic_comment_close;
      ImageView dialogDynamicCommentClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogDynamicCommentClose == null) {
        break missingId;
      }

      id = R.id.dialog_dynamic_comment_count;
      TextView dialogDynamicCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (dialogDynamicCommentCount == null) {
        break missingId;
      }

      id = R.id.dialog_dynamic_comment_list_comment;
      CustomTextView dialogDynamicCommentListComment = ViewBindings.findChildViewById(rootView, id);
      if (dialogDynamicCommentListComment == null) {
        break missingId;
      }

      id = R.id.dialog_dynamic_comment_list_recycler;
      RecyclerView dialogDynamicCommentListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogDynamicCommentListRecycler == null) {
        break missingId;
      }

      id = R.id.dialog_dynamic_comment_list_refresh;
      SmartRefreshLayout dialogDynamicCommentListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dialogDynamicCommentListRefresh == null) {
        break missingId;
      }

      // All five lookups succeeded here. The cast fails with ClassCastException if the view passed
      // to bind is not a CustomLinearLayout.
      return new DialogDynamicCommentListBinding((CustomLinearLayout) rootView,
          dialogDynamicCommentClose, dialogDynamicCommentCount, dialogDynamicCommentListComment,
          dialogDynamicCommentListRecycler, dialogDynamicCommentListRefresh);
    }
    // Example: if the recycler lookup fails, the close, count and comment lookups have already
    // passed and id equals R.id.dialog_dynamic_comment_list_recycler. The message is the prefix
    // followed by that ID's full resource name, and the refresh layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
