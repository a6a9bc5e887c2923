/*
 * Wraps the dialog_bottom_choose_city layout so callers get typed references to its close image,
 * its two LoopView widgets and its confirm button instead of looking each one up by id. Both
 * inflate overloads end in bind, and bind can also be called directly on a view tree the caller
 * already holds. bind resolves every child once, and the private constructor stores them in final
 * fields. getRoot then hands back the top LinearLayout so the caller can place the whole layout in
 * a dialog or container.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.weigan.loopview.LoopView;

public final class DialogBottomChooseCityBinding implements ViewBinding {
  /**
   * This is the top view of the layout. bind casts the root it receives to LinearLayout, so a root
   * of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogBottomChooseCityClose;

  @NonNull
  public final LoopView dialogBottomChooseCityLoopCity;

  @NonNull
  public final LoopView dialogBottomChooseCityLoopProvince;

  @NonNull
  public final Button dialogBottomChooseCitySure;

  private DialogBottomChooseCityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogBottomChooseCityClose,
      @NonNull LoopView dialogBottomChooseCityLoopCity,
      @NonNull LoopView dialogBottomChooseCityLoopProvince,
      @NonNull Button dialogBottomChooseCitySure) {
    this.rootView = rootView;
    this.dialogBottomChooseCityClose = dialogBottomChooseCityClose;
    this.dialogBottomChooseCityLoopCity = dialogBottomChooseCityLoopCity;
    this.dialogBottomChooseCityLoopProvince = dialogBottomChooseCityLoopProvince;
    this.dialogBottomChooseCitySure = dialogBottomChooseCitySure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomChooseCityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does no attaching, so the returned root is standalone and the caller
    // must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent, while parent can still supply layout params. Attaching is done by hand below, which
    // means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bottom_choose_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomChooseCityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before checking the result. A break therefore leaves id
    // naming the first absent view, and the exception below reports it. For example, if the close
    // image is absent, the message ends with "id/dialog_bottom_choose_city_close".
    missingId: {
      id = R.id.dialog_bottom_choose_city_close;
      ImageView dialogBottomChooseCityClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCityClose == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_city_loop_city;
      LoopView dialogBottomChooseCityLoopCity = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCityLoopCity == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_city_loop_province;
      LoopView dialogBottomChooseCityLoopProvince = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCityLoopProvince == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_choose_city_sure;
      Button dialogBottomChooseCitySure = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomChooseCitySure == null) {
        break missingId;
      }

      return new DialogBottomChooseCityBinding((LinearLayout) rootView, dialogBottomChooseCityClose,
          dialogBottomChooseCityLoopCity, dialogBottomChooseCityLoopProvince,
          dialogBottomChooseCitySure);
    }
    // getResourceName turns the int id into its "package:id/name" form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
