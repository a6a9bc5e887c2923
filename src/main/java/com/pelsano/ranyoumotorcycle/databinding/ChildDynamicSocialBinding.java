/*
 * Binds the child_dynamic_social layout, exposing four children found by id and the root under a
 * second name. bind searches for the comment, like, say and share views in that order and throws a
 * NullPointerException naming the first one it cannot find. acDynamicDetailSocial is not searched
 * for but set to the root. Instances come from the two inflate methods or from a direct bind call
 * on an inflated tree.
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

public final class ChildDynamicSocialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acDynamicDetailComment;

  @NonNull
  public final TextView acDynamicDetailLike;

  @NonNull
  public final CustomTextView acDynamicDetailSay;

  @NonNull
  public final TextView acDynamicDetailShare;

  /**
   * Same object as rootView and getRoot, since bind assigns the root view to it instead of
   * searching.
   */
  @NonNull
  public final LinearLayout acDynamicDetailSocial;

  private ChildDynamicSocialBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acDynamicDetailComment, @NonNull TextView acDynamicDetailLike,
      @NonNull CustomTextView acDynamicDetailSay, @NonNull TextView acDynamicDetailShare,
      @NonNull LinearLayout acDynamicDetailSocial) {
    this.rootView = rootView;
    this.acDynamicDetailComment = acDynamicDetailComment;
    this.acDynamicDetailLike = acDynamicDetailLike;
    this.acDynamicDetailSay = acDynamicDetailSay;
    this.acDynamicDetailShare = acDynamicDetailShare;
    this.acDynamicDetailSocial = acDynamicDetailSocial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildDynamicSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildDynamicSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attachment follows in a separate step
    // so that root, not the parent, is what bind inspects.
    View root = inflater.inflate(R.layout.child_dynamic_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildDynamicSocialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ac_dynamic_detail_comment;
      TextView acDynamicDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailComment == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_like;
      TextView acDynamicDetailLike = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailLike == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_say;
      CustomTextView acDynamicDetailSay = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailSay == null) {
        break missingId;
      }

      id = R.id.ac_dynamic_detail_share;
      TextView acDynamicDetailShare = ViewBindings.findChildViewById(rootView, id);
      if (acDynamicDetailShare == null) {
        break missingId;
      }

      // The cast throws a ClassCastException for a root that is not a LinearLayout, after the four
      // child lookups have already succeeded.
      LinearLayout acDynamicDetailSocial = (LinearLayout) rootView;

      return new ChildDynamicSocialBinding((LinearLayout) rootView, acDynamicDetailComment,
          acDynamicDetailLike, acDynamicDetailSay, acDynamicDetailShare, acDynamicDetailSocial);
    }
    // Example: a tree without ac_dynamic_detail_say passes the comment and like checks, leaves the
    // block with id set to the say id, and throws with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
