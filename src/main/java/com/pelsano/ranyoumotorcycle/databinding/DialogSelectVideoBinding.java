/*
 * Binds the dialog_select_video layout, a CustomLinearLayout root with three required views
 * exposed as typed final fields. The inflate overloads create the tree and pass its root to bind,
 * which resolves the views in order and throws on the first one missing. Since the constructor is
 * private, bind is the only path to an instance, so the fields are never null.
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

public final class DialogSelectVideoBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView camera;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView gallery;

  private DialogSelectVideoBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView camera, @NonNull TextView cancel, @NonNull TextView gallery) {
    this.rootView = rootView;
    this.camera = camera;
    this.cancel = cancel;
    this.gallery = gallery;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller adds the returned root where it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, which lets bind run on the root whether or not it
    // was added to a parent.
    View root = inflater.inflate(R.layout.dialog_select_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // camera, cancel and gallery are short IDs; the search returns the first match below the
      // root, so a reused ID would bind whichever view came first in child order.
      id = R.id.camera;
      CustomTextView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.gallery;
      TextView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      // The cast requires a CustomLinearLayout root; another type throws ClassCastException even
      // when all three views exist.
      return new DialogSelectVideoBinding((CustomLinearLayout) rootView, camera, cancel, gallery);
    }
    // Example: if only gallery is absent, camera and cancel are found, the third check breaks with
    // id set to gallery, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
