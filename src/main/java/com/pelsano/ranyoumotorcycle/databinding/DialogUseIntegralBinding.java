/*
 * Binds the dialog_use_integral layout to seven child views: three images, two text views, a
 * CustomLinearLayout and a Button. inflate creates the tree and passes its root to bind, which
 * resolves the IDs one by one and stops with a NullPointerException naming the first missing ID.
 * Both the root and llUserIntegral are CustomLinearLayout; the root is cast to that class, while
 * the container is found as a child.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * 使用积分
 */
public final class DialogUseIntegralBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView icNoIntegral;

  @NonNull
  public final ImageView icUserIntegral;

  @NonNull
  public final CustomLinearLayout llUserIntegral;

  @NonNull
  public final Button sure;

  @NonNull
  public final TextView textNoIntegral;

  @NonNull
  public final TextView textUserIntegral;

  /**
   * Private; reached only from bind, with all seven views already non-null.
   */
  private DialogUseIntegralBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView icClose, @NonNull ImageView icNoIntegral,
      @NonNull ImageView icUserIntegral, @NonNull CustomLinearLayout llUserIntegral,
      @NonNull Button sure, @NonNull TextView textNoIntegral, @NonNull TextView textUserIntegral) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.icNoIntegral = icNoIntegral;
    this.icUserIntegral = icUserIntegral;
    this.llUserIntegral = llUserIntegral;
    this.sure = sure;
    this.textNoIntegral = textNoIntegral;
    this.textUserIntegral = textUserIntegral;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUseIntegralBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the root element are not applied; pass a parent to
    // the other overload to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUseIntegralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts; a parent
    // given here only supplies LayoutParams.
    View root = inflater.inflate(R.layout.dialog_use_integral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUseIntegralBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, so if both icClose and sure were missing, the exception
      // would name ic_close.
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.ic_no_integral;
      ImageView icNoIntegral = ViewBindings.findChildViewById(rootView, id);
      if (icNoIntegral == null) {
        break missingId;
      }

      id = R.id.ic_user_integral;
      ImageView icUserIntegral = ViewBindings.findChildViewById(rootView, id);
      if (icUserIntegral == null) {
        break missingId;
      }

      id = R.id.ll_user_integral;
      // This child is a CustomLinearLayout like the root, but findChildViewById searches only
      // below rootView, so the root itself is never returned for this ID.
      CustomLinearLayout llUserIntegral = ViewBindings.findChildViewById(rootView, id);
      if (llUserIntegral == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.text_no_integral;
      TextView textNoIntegral = ViewBindings.findChildViewById(rootView, id);
      if (textNoIntegral == null) {
        break missingId;
      }

      id = R.id.text_user_integral;
      TextView textUserIntegral = ViewBindings.findChildViewById(rootView, id);
      if (textUserIntegral == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout, or this cast throws ClassCastException.
      return new DialogUseIntegralBinding((CustomLinearLayout) rootView, icClose, icNoIntegral,
          icUserIntegral, llUserIntegral, sure, textNoIntegral, textUserIntegral);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
