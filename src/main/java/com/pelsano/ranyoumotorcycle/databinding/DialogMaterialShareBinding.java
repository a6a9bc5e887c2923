/*
 * Exposes the dialog_material_share layout through a binding that holds its LinearLayout root, one
 * ImageView and three LinearLayout children. Inflation always goes through bind, which resolves
 * the four children by id in a fixed order. The first child that is absent ends binding with a
 * NullPointerException carrying its resource name, so no binding is ever returned with a null
 * field.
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

import com.pelsano.ranyoumotorcycle.R;

public final class DialogMaterialShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogMaterialShareClose;

  /**
   * The down, friend and moments fields share the LinearLayout type, so if two of them were
   * swapped between bind and the constructor the code would still compile.
   */
  @NonNull
  public final LinearLayout dialogMaterialShareDown;

  @NonNull
  public final LinearLayout dialogMaterialShareFriend;

  @NonNull
  public final LinearLayout dialogMaterialShareMoments;

  /**
   * Only bind calls this constructor, so each field is set once here and never reassigned.
   */
  private DialogMaterialShareBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogMaterialShareClose,
      @NonNull LinearLayout dialogMaterialShareDown,
      @NonNull LinearLayout dialogMaterialShareFriend,
      @NonNull LinearLayout dialogMaterialShareMoments) {
    this.rootView = rootView;
    this.dialogMaterialShareClose = dialogMaterialShareClose;
    this.dialogMaterialShareDown = dialogMaterialShareDown;
    this.dialogMaterialShareFriend = dialogMaterialShareFriend;
    this.dialogMaterialShareMoments = dialogMaterialShareMoments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaterialShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaterialShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout's own root; the parent, when given, only
    // lends LayoutParams.
    View root = inflater.inflate(R.layout.dialog_material_share, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaterialShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in the order close, down, friend, moments, and when several views are missing
      // only the first one in this order is reported.
      id = R.id.dialog_material_share_close;
      ImageView dialogMaterialShareClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialShareClose == null) {
        break missingId;
      }

      id = R.id.dialog_material_share_down;
      LinearLayout dialogMaterialShareDown = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialShareDown == null) {
        break missingId;
      }

      id = R.id.dialog_material_share_friend;
      LinearLayout dialogMaterialShareFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialShareFriend == null) {
        break missingId;
      }

      id = R.id.dialog_material_share_moments;
      LinearLayout dialogMaterialShareMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogMaterialShareMoments == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogMaterialShareBinding((LinearLayout) rootView, dialogMaterialShareClose,
          dialogMaterialShareDown, dialogMaterialShareFriend, dialogMaterialShareMoments);
    }
    // getResourceName throws Resources.NotFoundException if id is not a known resource, in which
    // case that exception replaces the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
