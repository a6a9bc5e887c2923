/*
 * Holds typed references to the fragment_ishow layout's root and six child views, so callers avoid
 * repeated id lookups. Either inflate overload builds the layout and hands the new root to bind.
 * bind finds each child by id and builds the binding only when all six are found. Otherwise it
 * throws, naming the first id that was not found. The fields are final and set once in the private
 * constructor, so an instance refers to exactly one inflated tree.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.helper.widgets.view.CustomTextView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public final class FragmentIshowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed view to CustomLinearLayout, so
   * the layout's top element must be that class or binding fails with ClassCastException.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final CircleIndicator indicator;

  /**
   * This field uses the imported helper-library CustomTextView, while textSure and textTag use the
   * baselib class of the same simple name. Each layout element must match its own field's type, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomTextView textCancel;

  @NonNull
  public final com.pelsano.baselib.customview.CustomTextView textSure;

  @NonNull
  public final com.pelsano.baselib.customview.CustomTextView textTag;

  @NonNull
  public final TextView textTitle;

  private FragmentIshowBinding(@NonNull CustomLinearLayout rootView, @NonNull Banner banner,
      @NonNull CircleIndicator indicator, @NonNull CustomTextView textCancel,
      @NonNull com.pelsano.baselib.customview.CustomTextView textSure,
      @NonNull com.pelsano.baselib.customview.CustomTextView textTag,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.indicator = indicator;
    this.textCancel = textCancel;
    this.textSure = textSure;
    this.textTag = textTag;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIshowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout params until something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes resolve against it. Attaching
    // stays false here and is done below, so the inflater returns the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_ishow, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIshowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      CustomTextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_sure;
      com.pelsano.baselib.customview.CustomTextView textSure = ViewBindings.findChildViewById(rootView, id);
      if (textSure == null) {
        break missingId;
      }

      id = R.id.text_tag;
      com.pelsano.baselib.customview.CustomTextView textTag = ViewBindings.findChildViewById(rootView, id);
      if (textTag == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. For example, if text_cancel were absent, banner
      // and indicator would be found first, id would hold R.id.text_cancel at the break, and
      // control would jump to the throw below.
      return new FragmentIshowBinding((CustomLinearLayout) rootView, banner, indicator, textCancel,
          textSure, textTag, textTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
