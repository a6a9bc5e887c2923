/*
 * Gives typed, non-null access to six child views of the activity_privacy layout, whose root must
 * be a ConstraintLayout. The inflate overloads create the layout and pass its root to bind. bind
 * looks up each child by id and stops at the first absent one with a NullPointerException naming
 * it; if all are found, it builds the binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so that getRoot returns that type. The cast in bind is what
   * guarantees it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acPrivacyAgree;

  @NonNull
  public final CustomTextView acPrivacyDisagree;

  @NonNull
  public final TextView acPrivacyTitle;

  @NonNull
  public final View line;

  @NonNull
  public final RoundImageView roundImageView;

  @NonNull
  public final TextView textView;

  private ActivityPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull Button acPrivacyAgree,
      @NonNull CustomTextView acPrivacyDisagree, @NonNull TextView acPrivacyTitle,
      @NonNull View line, @NonNull RoundImageView roundImageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.acPrivacyAgree = acPrivacyAgree;
    this.acPrivacyDisagree = acPrivacyDisagree;
    this.acPrivacyTitle = acPrivacyTitle;
    this.line = line;
    this.roundImageView = roundImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root's layout_ attributes are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root that bind
    // expects. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Checks run in field order. For example, with both the title and textView missing, the
      // error names ac_privacy_title.
      id = R.id.ac_privacy_agree;
      Button acPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
      if (acPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.ac_privacy_disagree;
      CustomTextView acPrivacyDisagree = ViewBindings.findChildViewById(rootView, id);
      if (acPrivacyDisagree == null) {
        break missingId;
      }

      id = R.id.ac_privacy_title;
      TextView acPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (acPrivacyTitle == null) {
        break missingId;
      }

      id = R.id.line;
      // Held only as a plain View, so a view of any class with this id satisfies the lookup.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.roundImageView;
      RoundImageView roundImageView = ViewBindings.findChildViewById(rootView, id);
      if (roundImageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new ActivityPrivacyBinding((ConstraintLayout) rootView, acPrivacyAgree,
          acPrivacyDisagree, acPrivacyTitle, line, roundImageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
