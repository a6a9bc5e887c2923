/*
 * Binds the dialog_defend_choose_time layout. It exposes a CustomLinearLayout root with an
 * ImageView, TextViews named Start and End, a Button, and the two LoopView fields loopHour and
 * loopMinute. Inflate creates the tree and calls bind, which requires all six children in a fixed
 * order. Bind then returns a binding whose final fields point into that tree, or throws
 * NullPointerException naming the first missing ID.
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
import com.weigan.loopview.LoopView;

public final class DialogDefendChooseTimeBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView dialogDefendChooseTimeClose;

  @NonNull
  public final TextView dialogDefendChooseTimeEnd;

  @NonNull
  public final TextView dialogDefendChooseTimeStart;

  @NonNull
  public final Button dialogDefendChooseTimeSure;

  /**
   * The two LoopViews are held as separate fields. This class gives them no items or selection, so
   * the code using the binding must fill them.
   */
  @NonNull
  public final LoopView loopHour;

  @NonNull
  public final LoopView loopMinute;

  /**
   * Private, so instances come only from bind once every child has been found and typed correctly.
   */
  private DialogDefendChooseTimeBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView dialogDefendChooseTimeClose,
      @NonNull TextView dialogDefendChooseTimeEnd,
      @NonNull TextView dialogDefendChooseTimeStart, @NonNull Button dialogDefendChooseTimeSure,
      @NonNull LoopView loopHour, @NonNull LoopView loopMinute) {
    this.rootView = rootView;
    this.dialogDefendChooseTimeClose = dialogDefendChooseTimeClose;
    this.dialogDefendChooseTimeEnd = dialogDefendChooseTimeEnd;
    this.dialogDefendChooseTimeStart = dialogDefendChooseTimeStart;
    this.dialogDefendChooseTimeSure = dialogDefendChooseTimeSure;
    this.loopHour = loopHour;
    this.loopMinute = loopMinute;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDefendChooseTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDefendChooseTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root rather than parent; the addView
    // below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_defend_choose_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDefendChooseTimeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // Six lookups run in the order close, end, start, sure, loop_hour, loop_minute. If only
    // loop_minute is absent, five lookups succeed and the block exits with id equal to
    // R.id.loop_minute.
    missingId: {
      id = R.id.dialog_defend_choose_time_close;
      ImageView dialogDefendChooseTimeClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogDefendChooseTimeClose == null) {
        break missingId;
      }

      id = R.id.dialog_defend_choose_time_end;
      TextView dialogDefendChooseTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (dialogDefendChooseTimeEnd == null) {
        break missingId;
      }

      id = R.id.dialog_defend_choose_time_start;
      TextView dialogDefendChooseTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (dialogDefendChooseTimeStart == null) {
        break missingId;
      }

      id = R.id.dialog_defend_choose_time_sure;
      Button dialogDefendChooseTimeSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogDefendChooseTimeSure == null) {
        break missingId;
      }

      id = R.id.loop_hour;
      // A view with this ID that is not a LoopView fails here with ClassCastException rather than
      // reaching the null check.
      LoopView loopHour = ViewBindings.findChildViewById(rootView, id);
      if (loopHour == null) {
        break missingId;
      }

      id = R.id.loop_minute;
      LoopView loopMinute = ViewBindings.findChildViewById(rootView, id);
      if (loopMinute == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast requires the root to be a
      // CustomLinearLayout.
      return new DialogDefendChooseTimeBinding((CustomLinearLayout) rootView,
          dialogDefendChooseTimeClose, dialogDefendChooseTimeEnd, dialogDefendChooseTimeStart,
          dialogDefendChooseTimeSure, loopHour, loopMinute);
    }
    // getResourceName gives the failing id's full package:type/entry name, so the message
    // identifies which of the six children is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
