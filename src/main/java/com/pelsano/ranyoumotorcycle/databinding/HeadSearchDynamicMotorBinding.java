/*
 * Holds the views of the head_search_dynamic_motor layout: a RelativeLayout root with a
 * CustomTextView, a LinearLayout, an ImageView, a TextView and a Button. Both inflate overloads
 * inflate the layout unattached, optionally add it to a parent, and call bind. bind resolves the
 * five ids in a fixed order and builds the binding only when all are present. Otherwise it throws
 * NullPointerException naming the first id not found. All fields are final and set once, so
 * callers read them but cannot replace them.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class HeadSearchDynamicMotorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView headSearchDynamicMotorBook;

  /**
   * A LinearLayout looked up separately from headSearchDynamicMotorBook; both ids have to exist
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout headSearchDynamicMotorBookLl;

  @NonNull
  public final ImageView headSearchDynamicMotorImage;

  @NonNull
  public final TextView headSearchDynamicMotorName;

  /**
   * Typed as Button, so the view with this id must be a Button or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final Button headSearchDynamicMotorUnderstand;

  private HeadSearchDynamicMotorBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView headSearchDynamicMotorBook,
      @NonNull LinearLayout headSearchDynamicMotorBookLl,
      @NonNull ImageView headSearchDynamicMotorImage, @NonNull TextView headSearchDynamicMotorName,
      @NonNull Button headSearchDynamicMotorUnderstand) {
    this.rootView = rootView;
    this.headSearchDynamicMotorBook = headSearchDynamicMotorBook;
    this.headSearchDynamicMotorBookLl = headSearchDynamicMotorBookLl;
    this.headSearchDynamicMotorImage = headSearchDynamicMotorImage;
    this.headSearchDynamicMotorName = headSearchDynamicMotorName;
    this.headSearchDynamicMotorUnderstand = headSearchDynamicMotorUnderstand;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadSearchDynamicMotorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadSearchDynamicMotorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that the layout root, not the parent, reaches bind. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.head_search_dynamic_motor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadSearchDynamicMotorBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The order is book, book_ll, image, name, understand. For example, if only understand is
    // absent, four lookups succeed, id ends as head_search_dynamic_motor_understand, and the
    // exception names it.
    missingId: {
      id = R.id.head_search_dynamic_motor_book;
      CustomTextView headSearchDynamicMotorBook = ViewBindings.findChildViewById(rootView, id);
      if (headSearchDynamicMotorBook == null) {
        break missingId;
      }

      id = R.id.head_search_dynamic_motor_book_ll;
      LinearLayout headSearchDynamicMotorBookLl = ViewBindings.findChildViewById(rootView, id);
      if (headSearchDynamicMotorBookLl == null) {
        break missingId;
      }

      id = R.id.head_search_dynamic_motor_image;
      ImageView headSearchDynamicMotorImage = ViewBindings.findChildViewById(rootView, id);
      if (headSearchDynamicMotorImage == null) {
        break missingId;
      }

      id = R.id.head_search_dynamic_motor_name;
      TextView headSearchDynamicMotorName = ViewBindings.findChildViewById(rootView, id);
      if (headSearchDynamicMotorName == null) {
        break missingId;
      }

      id = R.id.head_search_dynamic_motor_understand;
      Button headSearchDynamicMotorUnderstand = ViewBindings.findChildViewById(rootView, id);
      if (headSearchDynamicMotorUnderstand == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException here.
      return new HeadSearchDynamicMotorBinding((RelativeLayout) rootView,
          headSearchDynamicMotorBook, headSearchDynamicMotorBookLl, headSearchDynamicMotorImage,
          headSearchDynamicMotorName, headSearchDynamicMotorUnderstand);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
