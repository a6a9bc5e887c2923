/*
 * Binds the widget_choose_num layout: two ImageViews labelled add and cut and a TextView labelled
 * number, inside a LinearLayout root. The inflate overloads inflate the layout and forward its
 * root to bind. bind resolves the three children in order and builds the binding only when all
 * exist, otherwise throwing an exception that names the first missing id. The references are
 * final, so one binding always points at the same views.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class WidgetChooseNumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both image fields need ImageView elements (or subclasses) under these ids, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final ImageView widgetChooseNumberAdd;

  @NonNull
  public final ImageView widgetChooseNumberCut;

  @NonNull
  public final TextView widgetChooseNumberNumber;

  /**
   * Called only by bind, once add, cut and number have all been found.
   */
  private WidgetChooseNumBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView widgetChooseNumberAdd, @NonNull ImageView widgetChooseNumberCut,
      @NonNull TextView widgetChooseNumberNumber) {
    this.rootView = rootView;
    this.widgetChooseNumberAdd = widgetChooseNumberAdd;
    this.widgetChooseNumberCut = widgetChooseNumberCut;
    this.widgetChooseNumberNumber = widgetChooseNumberNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetChooseNumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetChooseNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the layout root rather than the parent. The
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.widget_choose_num, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetChooseNumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run add, cut, number. If cut and number are both absent, cut is reported, because
    // the block is left at the first null.
    missingId: {
      id = R.id.widget_choose_number_add;
      ImageView widgetChooseNumberAdd = ViewBindings.findChildViewById(rootView, id);
      if (widgetChooseNumberAdd == null) {
        break missingId;
      }

      id = R.id.widget_choose_number_cut;
      ImageView widgetChooseNumberCut = ViewBindings.findChildViewById(rootView, id);
      if (widgetChooseNumberCut == null) {
        break missingId;
      }

      id = R.id.widget_choose_number_number;
      TextView widgetChooseNumberNumber = ViewBindings.findChildViewById(rootView, id);
      if (widgetChooseNumberNumber == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new WidgetChooseNumBinding((LinearLayout) rootView, widgetChooseNumberAdd,
          widgetChooseNumberCut, widgetChooseNumberNumber);
    }
    // id keeps the value of the lookup that failed, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
