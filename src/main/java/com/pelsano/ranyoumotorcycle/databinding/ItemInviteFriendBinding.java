/*
 * Inflates or wraps the item_invite_friend layout and exposes its LinearLayout root with a head
 * ImageView, two TextViews and a PointProcessBar. Either inflate overload feeds the new tree to
 * bind, which resolves the four children in a fixed order and builds the binding only once all are
 * found. A missing child ends the lookup at once and raises NullPointerException naming that
 * child's resource, so callers never get a half-filled binding.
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
import com.pelsano.ranyoumotorcycle.widget.PointProcessBar;

/** ViewBinding类，用于绑定item_invite_friend.xml */
@SuppressWarnings("unused")
public final class ItemInviteFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemInviteFriendHead;

  @NonNull
  public final TextView itemInviteFriendName;

  @NonNull
  public final PointProcessBar itemInviteFriendProcess;

  @NonNull
  public final TextView itemInviteFriendReason;

  private ItemInviteFriendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemInviteFriendHead, @NonNull TextView itemInviteFriendName,
      @NonNull PointProcessBar itemInviteFriendProcess,
      @NonNull TextView itemInviteFriendReason) {
    this.rootView = rootView;
    this.itemInviteFriendHead = itemInviteFriendHead;
    this.itemInviteFriendName = itemInviteFriendName;
    this.itemInviteFriendProcess = itemInviteFriendProcess;
    this.itemInviteFriendReason = itemInviteFriendReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root manually gives the root
    // parent-derived layout params whether or not it is attached. Passing attachToParent true with
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteFriendBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so when a break leaves the labeled block,
    // the code after it reports exactly the view that was not found. For example, if head and name
    // are found but the process bar is missing, the message names item_invite_friend_process and
    // item_invite_friend_reason is never searched.
    missingId: {
      id = R.id.item_invite_friend_head;
      ImageView itemInviteFriendHead = ViewBindings.findChildViewById(rootView, id);
      if (itemInviteFriendHead == null) {
        break missingId;
      }

      id = R.id.item_invite_friend_name;
      TextView itemInviteFriendName = ViewBindings.findChildViewById(rootView, id);
      if (itemInviteFriendName == null) {
        break missingId;
      }

      id = R.id.item_invite_friend_process;
      PointProcessBar itemInviteFriendProcess = ViewBindings.findChildViewById(rootView, id);
      if (itemInviteFriendProcess == null) {
        break missingId;
      }

      id = R.id.item_invite_friend_reason;
      TextView itemInviteFriendReason = ViewBindings.findChildViewById(rootView, id);
      if (itemInviteFriendReason == null) {
        break missingId;
      }

      return new ItemInviteFriendBinding((LinearLayout) rootView, itemInviteFriendHead,
          itemInviteFriendName, itemInviteFriendProcess, itemInviteFriendReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
