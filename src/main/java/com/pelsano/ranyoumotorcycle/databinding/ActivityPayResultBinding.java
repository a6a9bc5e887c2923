/*
 * Binds the activity_pay_result layout: an image, two CustomTextView controls for return and
 * confirm, result and time texts, and a title, all under a LinearLayout root. inflate creates the
 * tree and delegates to bind. bind looks up the six children in order and constructs the binding
 * only when all are present; otherwise it throws, naming the first missing id. The binding only
 * holds these references and adds no behaviour of its own.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityPayResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acPayResultImage;

  @NonNull
  public final CustomTextView acPayResultReturn;

  @NonNull
  public final CustomTextView acPayResultSure;

  @NonNull
  public final TextView acPayResultText;

  @NonNull
  public final TextView acPayResultTime;

  @NonNull
  public final TitleView acPayResultTitle;

  private ActivityPayResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acPayResultImage, @NonNull CustomTextView acPayResultReturn,
      @NonNull CustomTextView acPayResultSure, @NonNull TextView acPayResultText,
      @NonNull TextView acPayResultTime, @NonNull TitleView acPayResultTitle) {
    this.rootView = rootView;
    this.acPayResultImage = acPayResultImage;
    this.acPayResultReturn = acPayResultReturn;
    this.acPayResultSure = acPayResultSure;
    this.acPayResultText = acPayResultText;
    this.acPayResultTime = acPayResultTime;
    this.acPayResultTitle = acPayResultTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned root is the layout's own
    // LinearLayout and not the passed parent.
    View root = inflater.inflate(R.layout.activity_pay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a tree inflated from this layout or an equivalent one; the ids below must all resolve
   * among rootView's descendants.
   */
  @NonNull
  public static ActivityPayResultBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ac_pay_result_image;
      ImageView acPayResultImage = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultImage == null) {
        break missingId;
      }

      id = R.id.ac_pay_result_return;
      // The declared CustomTextView type is the cast target of the generic lookup, so the layout
      // must use that class, or a subclass, for ac_pay_result_return and ac_pay_result_sure.
      CustomTextView acPayResultReturn = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultReturn == null) {
        break missingId;
      }

      id = R.id.ac_pay_result_sure;
      CustomTextView acPayResultSure = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultSure == null) {
        break missingId;
      }

      id = R.id.ac_pay_result_text;
      TextView acPayResultText = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultText == null) {
        break missingId;
      }

      id = R.id.ac_pay_result_time;
      TextView acPayResultTime = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultTime == null) {
        break missingId;
      }

      id = R.id.ac_pay_result_title;
      TitleView acPayResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (acPayResultTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; binding any other root
      // fails here even after all children were found.
      return new ActivityPayResultBinding((LinearLayout) rootView, acPayResultImage,
          acPayResultReturn, acPayResultSure, acPayResultText, acPayResultTime, acPayResultTitle);
    }
    // The resource name is resolved only after a failed lookup, so the success path does no name
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
