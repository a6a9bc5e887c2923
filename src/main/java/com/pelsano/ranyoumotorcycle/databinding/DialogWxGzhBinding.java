/*
 * Binds the dialog_wx_gzh layout, rooted at a CustomLinearLayout, to two TextViews and an
 * ImageView. inflate builds the tree, and bind resolves the three IDs in order, throwing with the
 * first missing ID's resource name rather than returning a partial binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * 微信公众号
 */
public final class DialogWxGzhBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogWxGzhCancel;

  @NonNull
  public final ImageView dialogWxGzhLogo;

  @NonNull
  public final TextView dialogWxGzhSure;

  /**
   * Only bind calls this, after all three lookups have produced views.
   */
  private DialogWxGzhBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogWxGzhCancel, @NonNull ImageView dialogWxGzhLogo,
      @NonNull TextView dialogWxGzhSure) {
    this.rootView = rootView;
    this.dialogWxGzhCancel = dialogWxGzhCancel;
    this.dialogWxGzhLogo = dialogWxGzhLogo;
    this.dialogWxGzhSure = dialogWxGzhSure;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWxGzhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWxGzhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout root comes back; parent, if given, only
    // supplies LayoutParams unless attachToParent adds the root afterwards.
    View root = inflater.inflate(R.layout.dialog_wx_gzh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWxGzhBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after any break it identifies the view that was not
    // found.
    missingId: {
      id = R.id.dialog_wx_gzh_cancel;
      TextView dialogWxGzhCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogWxGzhCancel == null) {
        break missingId;
      }

      id = R.id.dialog_wx_gzh_logo;
      ImageView dialogWxGzhLogo = ViewBindings.findChildViewById(rootView, id);
      if (dialogWxGzhLogo == null) {
        break missingId;
      }

      id = R.id.dialog_wx_gzh_sure;
      TextView dialogWxGzhSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogWxGzhSure == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CustomLinearLayout; another root class throws
      // ClassCastException.
      return new DialogWxGzhBinding((CustomLinearLayout) rootView, dialogWxGzhCancel,
          dialogWxGzhLogo, dialogWxGzhSure);
    }
    // Resolves the failed ID to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
