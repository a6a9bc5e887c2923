/*
 * Binds the three child views of the dialog_article_image_look layout, whose root must be a
 * CustomLinearLayout. inflate always goes through bind, which either returns a binding with all
 * three views found or throws, naming the first one that is absent.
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

public final class DialogArticleImageLookBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogArticleImageLookCancel;

  @NonNull
  public final TextView dialogArticleImageLookDelete;

  @NonNull
  public final CustomTextView dialogArticleImageLookLook;

  private DialogArticleImageLookBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogArticleImageLookCancel,
      @NonNull TextView dialogArticleImageLookDelete,
      @NonNull CustomTextView dialogArticleImageLookLook) {
    this.rootView = rootView;
    this.dialogArticleImageLookCancel = dialogArticleImageLookCancel;
    this.dialogArticleImageLookDelete = dialogArticleImageLookDelete;
    this.dialogArticleImageLookLook = dialogArticleImageLookLook;
  }

  /**
   * Returns the root as CustomLinearLayout, the same type that bind cast it to.
   */
  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogArticleImageLookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogArticleImageLookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching, when asked, happens on the next lines
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_article_image_look, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run cancel, delete, then look. With cancel present but delete and look both absent,
   * the message names delete.
   */
  @NonNull
  public static DialogArticleImageLookBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_article_image_look_cancel;
      TextView dialogArticleImageLookCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogArticleImageLookCancel == null) {
        break missingId;
      }

      id = R.id.dialog_article_image_look_delete;
      TextView dialogArticleImageLookDelete = ViewBindings.findChildViewById(rootView, id);
      if (dialogArticleImageLookDelete == null) {
        break missingId;
      }

      id = R.id.dialog_article_image_look_look;
      CustomTextView dialogArticleImageLookLook = ViewBindings.findChildViewById(rootView, id);
      if (dialogArticleImageLookLook == null) {
        break missingId;
      }

      // The cast needs the root to be a CustomLinearLayout or a subclass of it. A plain
      // LinearLayout root fails here even when all three children exist.
      return new DialogArticleImageLookBinding((CustomLinearLayout) rootView,
          dialogArticleImageLookCancel, dialogArticleImageLookDelete, dialogArticleImageLookLook);
    }
    // Turns the int id into its resource name, so the exception text is readable instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
