/*
 * Gives typed access to the views of the widget_com_option_image layout: a LinearLayoutCompat
 * root, two ImageViews and a TextView. Both inflate overloads build the layout and pass its root
 * to bind. bind looks up each required child by id, stopping at the first one that is absent and
 * throwing with that id's resource name; otherwise it hands every view to the private constructor.
 * The references are final once built, so callers read the fields directly instead of calling
 * findViewById.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class WidgetComOptionImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView widgetComOptionImageArrow;

  @NonNull
  public final ImageView widgetComOptionImageLeft;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than
   * searching for it.
   */
  @NonNull
  public final LinearLayoutCompat widgetComOptionImageLl;

  @NonNull
  public final TextView widgetComOptionImageTitle;

  private WidgetComOptionImageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView widgetComOptionImageArrow, @NonNull ImageView widgetComOptionImageLeft,
      @NonNull LinearLayoutCompat widgetComOptionImageLl,
      @NonNull TextView widgetComOptionImageTitle) {
    this.rootView = rootView;
    this.widgetComOptionImageArrow = widgetComOptionImageArrow;
    this.widgetComOptionImageLeft = widgetComOptionImageLeft;
    this.widgetComOptionImageLl = widgetComOptionImageLl;
    this.widgetComOptionImageTitle = widgetComOptionImageTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetComOptionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build layout params that suit the
   * parent's type, while the attach step stays separate. When attachToParent is true, parent must
   * be non-null or the addView call throws.
   */
  @NonNull
  public static WidgetComOptionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_com_option_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order arrow, left, title. If both left and title are absent, the exception
   * names only widget_com_option_image_left, because the chain breaks there and never reaches the
   * title.
   */
  @NonNull
  public static WidgetComOptionImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.widget_com_option_image_arrow;
      ImageView widgetComOptionImageArrow = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionImageArrow == null) {
        break missingId;
      }

      id = R.id.widget_com_option_image_left;
      ImageView widgetComOptionImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionImageLeft == null) {
        break missingId;
      }

      // The lookup searches only the root's children, never the root itself, so the root is cast
      // here instead. A root of another type throws ClassCastException at this line, before the
      // title is checked.
      LinearLayoutCompat widgetComOptionImageLl = (LinearLayoutCompat) rootView;

      id = R.id.widget_com_option_image_title;
      TextView widgetComOptionImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetComOptionImageTitle == null) {
        break missingId;
      }

      return new WidgetComOptionImageBinding((LinearLayoutCompat) rootView,
          widgetComOptionImageArrow, widgetComOptionImageLeft, widgetComOptionImageLl,
          widgetComOptionImageTitle);
    }
    // id still holds the value assigned just before the break, which is the id whose lookup
    // returned null. getResourceName expands it to the full "package:type/entry" form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
