/*
 * Gives typed access to the views of the dialog_detail_publish layout, whose root is a
 * LinearLayout holding image_close, ll_article and ll_dynamic. Both inflate overloads end in bind,
 * and bind can also wrap a view that was inflated elsewhere. bind finds the three IDs in a fixed
 * order and calls the private constructor only when all of them exist, so a returned binding never
 * holds a null field.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogDetailPublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final CustomRelativeLayout llArticle;

  @NonNull
  public final CustomLinearLayout llDynamic;

  private DialogDetailPublishBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageClose, @NonNull CustomRelativeLayout llArticle,
      @NonNull CustomLinearLayout llDynamic) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.llArticle = llArticle;
    this.llDynamic = llDynamic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDetailPublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDetailPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach. The inflater would
    // otherwise return the parent rather than the layout root that bind needs, and the parent
    // still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_detail_publish, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDetailPublishBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.ll_article;
      CustomRelativeLayout llArticle = ViewBindings.findChildViewById(rootView, id);
      if (llArticle == null) {
        break missingId;
      }

      id = R.id.ll_dynamic;
      CustomLinearLayout llDynamic = ViewBindings.findChildViewById(rootView, id);
      if (llDynamic == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogDetailPublishBinding((LinearLayout) rootView, imageClose, llArticle,
          llDynamic);
    }
    // id still holds the lookup that failed, so the message names one view, the first missing in
    // check order. For example, with ll_article and ll_dynamic both absent, it reports ll_article.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
