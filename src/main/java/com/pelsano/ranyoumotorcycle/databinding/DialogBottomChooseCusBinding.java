/*
 * Binds the dialog_bottom_choose_cus layout, whose root is a CustomLinearLayout, to typed fields
 * for one LoopView, a confirm button, a close image and a title text. Both inflate overloads
 * funnel into bind. bind resolves all four children before the private constructor runs, so a
 * returned binding never holds a null view.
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

public final class DialogBottomChooseCusBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. It is typed as CustomLinearLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final LoopView dialogBottomChooseCusLoop;

  @NonNull
  public final Button dialogBottomChooseCusSure;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final TextView title;

  private DialogBottomChooseCusBinding(@NonNull CustomLinearLayout rootView,
      @NonNull LoopView dialogBottomChooseCusLoop, @NonNull Button dialogBottomChooseCusSure,
      @NonNull ImageView icClose, @NonNull TextView title) {
    this.rootView = rootView;
    this.dialogBottomChooseCusLoop = dialogBottomChooseCusLoop;
    this.dialogBottomChooseCusSure = dialogBottomChooseCusSure;
    this.icClose = icClose;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomChooseCusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomChooseCusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root. Because the
    // view is added to parent only afterwards, a null parent fails only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_bottom_choose_cus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomChooseCusBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order loop, sure, ic_close, title. If more than one view is absent, only
    // the earliest in that order is named, since the break skips the rest.
    missingId: {
      id = R.id.dialog_bottom_choose_cus_loop;
      LoopView dialogBottomChooseCusLoop = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCusLoop == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_cus_sure;
      Button dialogBottomChooseCusSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCusSure == null) {
        break missingId;
      }

      // ic_close and title are plain ids with no layout prefix. The lookup only searches below
      // rootView, so the same ids in other layouts do not clash here.
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogBottomChooseCusBinding((CustomLinearLayout) rootView,
          dialogBottomChooseCusLoop, dialogBottomChooseCusSure, icClose, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
