/*
 * Builds the dialog_market_thumbs view tree and hands its three required child views to callers as
 * typed, final fields. Both inflate calls end in bind, which looks up each child by id under the
 * LinearLayout root and stops at the first one missing with a NullPointerException that names it.
 * A returned binding therefore always holds non-null views.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogMarketThumbsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMarketThumbsNever;

  @NonNull
  public final CustomTextView dialogMarketThumbsNext;

  @NonNull
  public final TextView dialogMarketThumbsSkip;

  /**
   * Private, so bind is the only way to build an instance; the arguments are assigned by position
   * and must arrive in the order bind passes them.
   */
  private DialogMarketThumbsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogMarketThumbsNever, @NonNull CustomTextView dialogMarketThumbsNext,
      @NonNull TextView dialogMarketThumbsSkip) {
    this.rootView = rootView;
    this.dialogMarketThumbsNever = dialogMarketThumbsNever;
    this.dialogMarketThumbsNext = dialogMarketThumbsNext;
    this.dialogMarketThumbsSkip = dialogMarketThumbsSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarketThumbsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarketThumbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the returned view is the layout root that bind expects
    // rather than the parent; a non-null parent still supplies the LayoutParams for the root.
    View root = inflater.inflate(R.layout.dialog_market_thumbs, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarketThumbsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.dialog_market_thumbs_never;
      TextView dialogMarketThumbsNever = ViewBindings.findChildViewById(rootView, id);
      if (dialogMarketThumbsNever == null) {
        break missingId;
      }

      id = R.id.dialog_market_thumbs_next;
      CustomTextView dialogMarketThumbsNext = ViewBindings.findChildViewById(rootView, id);
      if (dialogMarketThumbsNext == null) {
        break missingId;
      }

      id = R.id.dialog_market_thumbs_skip;
      TextView dialogMarketThumbsSkip = ViewBindings.findChildViewById(rootView, id);
      if (dialogMarketThumbsSkip == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new DialogMarketThumbsBinding((LinearLayout) rootView, dialogMarketThumbsNever,
          dialogMarketThumbsNext, dialogMarketThumbsSkip);
    }
    // Reached only through a break, with id holding the lookup that failed; for example, if
    // dialog_market_thumbs_next is absent the message ends in id/dialog_market_thumbs_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
