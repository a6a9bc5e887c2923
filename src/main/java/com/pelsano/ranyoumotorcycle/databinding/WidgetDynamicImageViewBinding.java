/*
 * Gives typed access to the views of the widget_dynamic_image_view layout: a CustomRelativeLayout
 * root, ten RoundedImageViews, two LinearLayouts, a RelativeLayout and a TextView. The inflate
 * overloads create the layout and call bind. bind casts the root, then looks up fourteen children
 * by id in a fixed order. It either passes them all to the private constructor or throws, naming
 * the first id it could not find. Every lookup is required, so a view tree lacking any one of the
 * fourteen ids can never be bound.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Instances come only from bind, since the constructor is private, so a built binding always holds
 * a non-null reference for every field.
 */
public final class WidgetDynamicImageViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, with its concrete CustomRelativeLayout type so
   * callers need no cast.
   */
  @NonNull
  private final CustomRelativeLayout rootView;

  /**
   * Same object as rootView; bind casts the root into this field instead of looking it up among
   * the children.
   */
  @NonNull
  public final CustomRelativeLayout widgetDynamicImage;

  @NonNull
  public final RoundedImageView widgetDynamicImage1;

  @NonNull
  public final LinearLayout widgetDynamicImageLl2;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl21;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl22;

  @NonNull
  public final LinearLayout widgetDynamicImageLl3;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl31;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl32;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl33;

  @NonNull
  public final RelativeLayout widgetDynamicImageLl4;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl41;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl42;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl43;

  @NonNull
  public final RoundedImageView widgetDynamicImageLl44;

  @NonNull
  public final TextView widgetDynamicType;

  /**
   * Takes views that bind has already resolved and null-checked; it stores them unchanged and
   * makes no checks of its own.
   */
  private WidgetDynamicImageViewBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomRelativeLayout widgetDynamicImage,
      @NonNull RoundedImageView widgetDynamicImage1, @NonNull LinearLayout widgetDynamicImageLl2,
      @NonNull RoundedImageView widgetDynamicImageLl21,
      @NonNull RoundedImageView widgetDynamicImageLl22, @NonNull LinearLayout widgetDynamicImageLl3,
      @NonNull RoundedImageView widgetDynamicImageLl31,
      @NonNull RoundedImageView widgetDynamicImageLl32,
      @NonNull RoundedImageView widgetDynamicImageLl33, @NonNull RelativeLayout widgetDynamicImageLl4,
      @NonNull RoundedImageView widgetDynamicImageLl41,
      @NonNull RoundedImageView widgetDynamicImageLl42,
      @NonNull RoundedImageView widgetDynamicImageLl43,
      @NonNull RoundedImageView widgetDynamicImageLl44, @NonNull TextView widgetDynamicType) {
    this.rootView = rootView;
    this.widgetDynamicImage = widgetDynamicImage;
    this.widgetDynamicImage1 = widgetDynamicImage1;
    this.widgetDynamicImageLl2 = widgetDynamicImageLl2;
    this.widgetDynamicImageLl21 = widgetDynamicImageLl21;
    this.widgetDynamicImageLl22 = widgetDynamicImageLl22;
    this.widgetDynamicImageLl3 = widgetDynamicImageLl3;
    this.widgetDynamicImageLl31 = widgetDynamicImageLl31;
    this.widgetDynamicImageLl32 = widgetDynamicImageLl32;
    this.widgetDynamicImageLl33 = widgetDynamicImageLl33;
    this.widgetDynamicImageLl4 = widgetDynamicImageLl4;
    this.widgetDynamicImageLl41 = widgetDynamicImageLl41;
    this.widgetDynamicImageLl42 = widgetDynamicImageLl42;
    this.widgetDynamicImageLl43 = widgetDynamicImageLl43;
    this.widgetDynamicImageLl44 = widgetDynamicImageLl44;
    this.widgetDynamicType = widgetDynamicType;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against any container
   * and the returned view is left detached.
   */
  @NonNull
  public static WidgetDynamicImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDynamicImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent, with attachToRoot false, makes it create layout params
    // matching the parent's type, while attaching stays with the next step.
    View root = inflater.inflate(R.layout.widget_dynamic_image_view, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent the addView call
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a CustomRelativeLayout carrying these ids, not only on
   * one produced by inflate here.
   */
  @NonNull
  public static WidgetDynamicImageViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException rather than with the missing-id exception. The root is cast rather than
      // searched because the lookup only visits the root's children.
      CustomRelativeLayout widgetDynamicImage = (CustomRelativeLayout) rootView;

      // Lookups run in a fixed order, and the first null ends the chain. If both
      // widget_dynamic_imageLl_2_1 and widget_dynamic_imageLl_4_4 are absent, the message names
      // only widget_dynamic_imageLl_2_1.
      id = R.id.widget_dynamic_image_1;
      // The generic lookup takes its type from the variable, so a view of another class under this
      // id fails with ClassCastException at the assignment.
      RoundedImageView widgetDynamicImage1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImage1 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_2;
      LinearLayout widgetDynamicImageLl2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl2 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_2_1;
      RoundedImageView widgetDynamicImageLl21 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl21 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_2_2;
      RoundedImageView widgetDynamicImageLl22 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl22 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_3;
      LinearLayout widgetDynamicImageLl3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl3 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_3_1;
      RoundedImageView widgetDynamicImageLl31 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl31 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_3_2;
      RoundedImageView widgetDynamicImageLl32 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl32 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_3_3;
      RoundedImageView widgetDynamicImageLl33 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl33 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_4;
      RelativeLayout widgetDynamicImageLl4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl4 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_4_1;
      RoundedImageView widgetDynamicImageLl41 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl41 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_4_2;
      RoundedImageView widgetDynamicImageLl42 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl42 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_4_3;
      RoundedImageView widgetDynamicImageLl43 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl43 == null) {
        break missingId;
      }

      id = R.id.widget_dynamic_imageLl_4_4;
      RoundedImageView widgetDynamicImageLl44 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicImageLl44 == null) {
        break missingId;
      }

      // Checked last, so a missing label is reported only when all thirteen earlier lookups
      // succeeded.
      id = R.id.widget_dynamic_type;
      TextView widgetDynamicType = ViewBindings.findChildViewById(rootView, id);
      if (widgetDynamicType == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as widgetDynamicImage, so both fields
      // refer to one view.
      return new WidgetDynamicImageViewBinding((CustomRelativeLayout) rootView, widgetDynamicImage,
          widgetDynamicImage1, widgetDynamicImageLl2, widgetDynamicImageLl21, widgetDynamicImageLl22,
          widgetDynamicImageLl3, widgetDynamicImageLl31, widgetDynamicImageLl32, widgetDynamicImageLl33,
          widgetDynamicImageLl4, widgetDynamicImageLl41, widgetDynamicImageLl42, widgetDynamicImageLl43,
          widgetDynamicImageLl44, widgetDynamicType);
    }
    // id holds the id whose lookup failed, because each step assigns it before searching.
    // getResourceName turns it into a "package:type/entry" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
