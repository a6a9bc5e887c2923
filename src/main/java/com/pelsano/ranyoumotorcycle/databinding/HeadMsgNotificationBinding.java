/*
 * Wraps the head_msg_notification layout, a LinearLayout root with one CustomTextView,
 * head_msg_notify_btn. Either inflate overload inflates the layout and hands it to bind. bind
 * returns a binding only if that child is found, and otherwise throws NullPointerException with
 * the child's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class HeadMsgNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView headMsgNotifyBtn;

  private HeadMsgNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView headMsgNotifyBtn) {
    this.rootView = rootView;
    this.headMsgNotifyBtn = headMsgNotifyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadMsgNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadMsgNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout root comes back. When attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.head_msg_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadMsgNotificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // There is only one lookup, so any failure names head_msg_notify_btn.
    missingId: {
      id = R.id.head_msg_notify_btn;
      CustomTextView headMsgNotifyBtn = ViewBindings.findChildViewById(rootView, id);
      if (headMsgNotifyBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new HeadMsgNotificationBinding((LinearLayout) rootView, headMsgNotifyBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
