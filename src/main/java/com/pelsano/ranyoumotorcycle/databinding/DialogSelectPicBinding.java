/*
 * Gives typed access to three text views of the dialog_select_pic layout, which sits under a plain
 * LinearLayout root. Every instance comes from bind, called either directly on an existing view or
 * through one of the inflate overloads. bind returns a binding with all three views set or throws
 * a NullPointerException naming the first one it could not find.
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

public final class DialogSelectPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView tvCancle;

  @NonNull
  public final TextView tvChoosePic;

  @NonNull
  public final CustomTextView tvTakePhoto;

  private DialogSelectPicBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView tvCancle,
      @NonNull TextView tvChoosePic, @NonNull CustomTextView tvTakePhoto) {
    this.rootView = rootView;
    this.tvCancle = tvCancle;
    this.tvChoosePic = tvChoosePic;
    this.tvTakePhoto = tvTakePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectPicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectPicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run cancel, choose picture, take photo; id is set before each so a break reports
      // the view that was missing, e.g. tvChoosePic if it alone is absent.
      id = R.id.tvCancle;
      CustomTextView tvCancle = ViewBindings.findChildViewById(rootView, id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tvChoosePic;
      TextView tvChoosePic = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosePic == null) {
        break missingId;
      }

      id = R.id.tvTakePhoto;
      CustomTextView tvTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePhoto == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException is thrown here instead
      // of a binding.
      return new DialogSelectPicBinding((LinearLayout) rootView, tvCancle, tvChoosePic,
          tvTakePhoto);
    }
    // getResourceName turns the failed id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
