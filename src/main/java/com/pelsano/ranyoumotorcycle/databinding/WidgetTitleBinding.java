/*
 * Binds the views of the widget_title layout so callers reach them as typed fields instead of
 * repeated lookups. A caller either inflates the layout through one of the inflate methods or
 * hands an existing view to bind. Both paths end in bind, which looks up each child by resource id
 * and passes the results to the private constructor. The root must be a LinearLayout and every
 * listed child must exist, otherwise bind throws before any binding object is created.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class WidgetTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetTitleCenterText;

  @NonNull
  public final ImageView widgetTitleLeftImg;

  @NonNull
  public final TextView widgetTitleLeftText;

  /**
   * Holds the same object as the root: bind assigns the cast root view here rather than looking it
   * up by id.
   */
  @NonNull
  public final LinearLayout widgetTitleLl;

  @NonNull
  public final ImageView widgetTitleRightCloseImg;

  @NonNull
  public final ImageView widgetTitleRightImg;

  @NonNull
  public final TextView widgetTitleRightText;

  @NonNull
  public final RelativeLayout widgetTitleRl;

  private WidgetTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetTitleCenterText, @NonNull ImageView widgetTitleLeftImg,
      @NonNull TextView widgetTitleLeftText, @NonNull LinearLayout widgetTitleLl,
      @NonNull ImageView widgetTitleRightCloseImg, @NonNull ImageView widgetTitleRightImg,
      @NonNull TextView widgetTitleRightText, @NonNull RelativeLayout widgetTitleRl) {
    this.rootView = rootView;
    this.widgetTitleCenterText = widgetTitleCenterText;
    this.widgetTitleLeftImg = widgetTitleLeftImg;
    this.widgetTitleLeftText = widgetTitleLeftText;
    this.widgetTitleLl = widgetTitleLl;
    this.widgetTitleRightCloseImg = widgetTitleRightCloseImg;
    this.widgetTitleRightImg = widgetTitleRightImg;
    this.widgetTitleRightText = widgetTitleRightText;
    this.widgetTitleRl = widgetTitleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the view is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the view is added below instead, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so when a break leaves this block, id names the
    // first view that was missing; a full set of views returns from inside the block.
    missingId: {
      id = R.id.widget_title_center_text;
      TextView widgetTitleCenterText = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleCenterText == null) {
        break missingId;
      }

      id = R.id.widget_title_left_img;
      ImageView widgetTitleLeftImg = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleLeftImg == null) {
        break missingId;
      }

      id = R.id.widget_title_left_text;
      TextView widgetTitleLeftText = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleLeftText == null) {
        break missingId;
      }

      // The root itself serves as this field; a root of any type other than LinearLayout fails
      // here with a ClassCastException.
      LinearLayout widgetTitleLl = (LinearLayout) rootView;

      id = R.id.widget_title_right_close_img;
      ImageView widgetTitleRightCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleRightCloseImg == null) {
        break missingId;
      }

      id = R.id.widget_title_right_img;
      ImageView widgetTitleRightImg = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleRightImg == null) {
        break missingId;
      }

      id = R.id.widget_title_right_text;
      TextView widgetTitleRightText = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleRightText == null) {
        break missingId;
      }

      id = R.id.widget_title_rl;
      RelativeLayout widgetTitleRl = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleRl == null) {
        break missingId;
      }

      return new WidgetTitleBinding((LinearLayout) rootView, widgetTitleCenterText,
          widgetTitleLeftImg, widgetTitleLeftText, widgetTitleLl, widgetTitleRightCloseImg,
          widgetTitleRightImg, widgetTitleRightText, widgetTitleRl);
    }
    // Turns the numeric id into its resource name so the exception message says which view is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
