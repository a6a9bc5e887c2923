/*
 * Inflates or wraps the empty_failure layout and exposes its one required TextView,
 * empty_failure_tip. bind looks that child up under the root and throws if it is absent, so a
 * built binding always holds both views non-null.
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

import com.pelsano.ranyoumotorcycle.R;

public final class EmptyFailureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyFailureTip;

  /**
   * Only reached from bind, after the tip view has been found non-null.
   */
  private EmptyFailureBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyFailureTip) {
    this.rootView = rootView;
    this.emptyFailureTip = emptyFailureTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root, not parent, is returned to bind; addView then attaches it
    // exactly once.
    View root = inflater.inflate(R.layout.empty_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyFailureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.empty_failure_tip;
      TextView emptyFailureTip = ViewBindings.findChildViewById(rootView, id);
      if (emptyFailureTip == null) {
        // Jumps past the return to the throw below, with id still naming the missing view.
        break missingId;
      }

      return new EmptyFailureBinding((LinearLayout) rootView, emptyFailureTip);
    }
    // getResourceName yields the full package:type/entry form, here ending in
    // id/empty_failure_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
