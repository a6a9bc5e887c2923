/*
 * Binds the dialog_confirm_order_choose_motor layout, exposing its root LinearLayout, a
 * RecyclerView, a Button and a title TextView. Both inflate overloads hand the fresh root to bind.
 * Bind looks up the three children in order and builds the binding only when all exist; otherwise
 * it throws NullPointerException naming the first missing ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogConfirmOrderChooseMotorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view is held here. This class sets no adapter or layout manager on it, so the code
   * using the binding must supply them before items show.
   */
  @NonNull
  public final RecyclerView dialogConfirmOrderChooseMotorRecycler;

  @NonNull
  public final Button dialogConfirmOrderChooseMotorSure;

  @NonNull
  public final TextView dialogConfirmOrderChooseMotorTitle;

  private DialogConfirmOrderChooseMotorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dialogConfirmOrderChooseMotorRecycler,
      @NonNull Button dialogConfirmOrderChooseMotorSure,
      @NonNull TextView dialogConfirmOrderChooseMotorTitle) {
    this.rootView = rootView;
    this.dialogConfirmOrderChooseMotorRecycler = dialogConfirmOrderChooseMotorRecycler;
    this.dialogConfirmOrderChooseMotorSure = dialogConfirmOrderChooseMotorSure;
    this.dialogConfirmOrderChooseMotorTitle = dialogConfirmOrderChooseMotorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmOrderChooseMotorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmOrderChooseMotorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root rather than parent. The optional addView
    // after it attaches that root, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_confirm_order_choose_motor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmOrderChooseMotorBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.dialog_confirm_order_choose_motor_recycler;
      // findChildViewById searches the views below rootView and returns null when none has the ID;
      // the null check below turns that into the labelled break.
      RecyclerView dialogConfirmOrderChooseMotorRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmOrderChooseMotorRecycler == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_order_choose_motor_sure;
      // A view with this ID that is not a Button fails at this assignment with ClassCastException
      // before the null check runs.
      Button dialogConfirmOrderChooseMotorSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmOrderChooseMotorSure == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_order_choose_motor_title;
      TextView dialogConfirmOrderChooseMotorTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmOrderChooseMotorTitle == null) {
        break missingId;
      }

      // All three children were found. The cast requires the root to be a LinearLayout.
      return new DialogConfirmOrderChooseMotorBinding((LinearLayout) rootView,
          dialogConfirmOrderChooseMotorRecycler, dialogConfirmOrderChooseMotorSure,
          dialogConfirmOrderChooseMotorTitle);
    }
    // If the recycler and button exist but the title does not, id holds
    // R.id.dialog_confirm_order_choose_motor_title and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
