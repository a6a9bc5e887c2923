/*
 * Gives typed access to the views of the widget_slide_lock layout: a RelativeLayout root, two
 * TextViews, an ImageView and a SlideBlockView. The inflate overloads build the layout and call
 * bind. bind casts the root into widgetSlideLockBg and looks up the four children by id. It then
 * returns a binding or throws, naming the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.SlideBlockView;

public final class WidgetSlideLockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView widgetSlideLeftText;

  @NonNull
  public final ImageView widgetSlideLockArrow;

  /**
   * Same object as rootView, filled by casting the root in bind rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout widgetSlideLockBg;

  /**
   * Typed as SlideBlockView. The generic lookup casts at assignment, so another view class under
   * widget_slide_lock_block throws ClassCastException in bind.
   */
  @NonNull
  public final SlideBlockView widgetSlideLockBlock;

  @NonNull
  public final TextView widgetSlideRightText;

  private WidgetSlideLockBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView widgetSlideLeftText, @NonNull ImageView widgetSlideLockArrow,
      @NonNull RelativeLayout widgetSlideLockBg, @NonNull SlideBlockView widgetSlideLockBlock,
      @NonNull TextView widgetSlideRightText) {
    this.rootView = rootView;
    this.widgetSlideLeftText = widgetSlideLeftText;
    this.widgetSlideLockArrow = widgetSlideLockArrow;
    this.widgetSlideLockBg = widgetSlideLockBg;
    this.widgetSlideLockBlock = widgetSlideLockBlock;
    this.widgetSlideRightText = widgetSlideRightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSlideLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSlideLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params of the parent's type, while
    // attaching is left to addView. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_slide_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSlideLockBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The order is left text, arrow, block, right text. If both the block and the right text are
    // absent, the message names only widget_slide_lock_block.
    missingId: {
      id = R.id.widget_slide_left_text;
      TextView widgetSlideLeftText = ViewBindings.findChildViewById(rootView, id);
      if (widgetSlideLeftText == null) {
        break missingId;
      }

      id = R.id.widget_slide_lock_arrow;
      ImageView widgetSlideLockArrow = ViewBindings.findChildViewById(rootView, id);
      if (widgetSlideLockArrow == null) {
        break missingId;
      }

      // The lookup never matches the root itself, so the root is cast here instead. A root of
      // another type passes the first two lookups and then throws ClassCastException at this line.
      RelativeLayout widgetSlideLockBg = (RelativeLayout) rootView;

      id = R.id.widget_slide_lock_block;
      SlideBlockView widgetSlideLockBlock = ViewBindings.findChildViewById(rootView, id);
      if (widgetSlideLockBlock == null) {
        break missingId;
      }

      id = R.id.widget_slide_right_text;
      TextView widgetSlideRightText = ViewBindings.findChildViewById(rootView, id);
      if (widgetSlideRightText == null) {
        break missingId;
      }

      return new WidgetSlideLockBinding((RelativeLayout) rootView, widgetSlideLeftText,
          widgetSlideLockArrow, widgetSlideLockBg, widgetSlideLockBlock, widgetSlideRightText);
    }
    // id still holds the id whose lookup failed. getResourceName renders it as
    // "package:type/entry" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
