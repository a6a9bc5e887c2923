/*
 * Binds the widget_com_option layout: an icon, a title, a content text, an arrow and a line view
 * inside a LinearLayout root. The root is also exposed a second time as widgetComOptionLl. The
 * inflate overloads inflate the layout and call bind. bind resolves the children by id in a fixed
 * order and casts the root for the Ll field. It builds the binding only when all children are
 * found and otherwise throws, naming the first missing id.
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

public final class WidgetComOptionBinding implements ViewBinding {
  /**
   * Same object as widgetComOptionLl, since bind passes the one cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetComOptionArrow;

  @NonNull
  public final TextView widgetComOptionContent;

  @NonNull
  public final ImageView widgetComOptionIcon;

  /**
   * Typed as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View widgetComOptionLine;

  /**
   * Set to the root view itself rather than to a looked-up child, so any change made through it
   * changes rootView too.
   */
  @NonNull
  public final LinearLayout widgetComOptionLl;

  @NonNull
  public final TextView widgetComOptionTitle;

  /**
   * Private, and reached only from bind once the four looked-up children and the title are
   * non-null.
   */
  private WidgetComOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView widgetComOptionArrow, @NonNull TextView widgetComOptionContent,
      @NonNull ImageView widgetComOptionIcon, @NonNull View widgetComOptionLine,
      @NonNull LinearLayout widgetComOptionLl, @NonNull TextView widgetComOptionTitle) {
    this.rootView = rootView;
    this.widgetComOptionArrow = widgetComOptionArrow;
    this.widgetComOptionContent = widgetComOptionContent;
    this.widgetComOptionIcon = widgetComOptionIcon;
    this.widgetComOptionLine = widgetComOptionLine;
    this.widgetComOptionLl = widgetComOptionLl;
    this.widgetComOptionTitle = widgetComOptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetComOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetComOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root even when a parent
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.widget_com_option, parent, false);
    // When attachToParent is true, parent must be non-null for this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetComOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Children are resolved in the order arrow, content, icon, line, title. For example, with
    // content and title both absent, content is named, because the block is left at the first
    // null.
    missingId: {
      id = R.id.widget_com_option_arrow;
      ImageView widgetComOptionArrow = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionArrow == null) {
        break missingId;
      }

      id = R.id.widget_com_option_content;
      TextView widgetComOptionContent = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionContent == null) {
        break missingId;
      }

      id = R.id.widget_com_option_icon;
      ImageView widgetComOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionIcon == null) {
        break missingId;
      }

      id = R.id.widget_com_option_line;
      View widgetComOptionLine = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionLine == null) {
        break missingId;
      }

      // No lookup happens here: findChildViewById searches only the root's descendants, so this
      // field takes the root by casting. A root that is not a LinearLayout throws
      // ClassCastException at this point.
      LinearLayout widgetComOptionLl = (LinearLayout) rootView;

      id = R.id.widget_com_option_title;
      TextView widgetComOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as widgetComOptionLl.
      return new WidgetComOptionBinding((LinearLayout) rootView, widgetComOptionArrow,
          widgetComOptionContent, widgetComOptionIcon, widgetComOptionLine, widgetComOptionLl,
          widgetComOptionTitle);
    }
    // id holds the last lookup before the break. The root cast above never changes it, so a
    // missing title is still reported under the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
