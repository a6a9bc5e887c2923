/*
 * Binds the item_msg_fans layout, whose root is a SwipeMenuLayout holding a head image, name and
 * state texts, a CustomRelativeLayout and a CustomTextView delete menu. The inflate overloads
 * inflate the layout and call bind. bind finds each child by id in a fixed order and throws on the
 * first one that is missing, so a binding is only constructed when all five were found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.baselib.customview.SwipeMenuLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemMsgFansBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView itemMsgFansHead;

  @NonNull
  public final TextView itemMsgFansName;

  @NonNull
  public final CustomRelativeLayout itemMsgFansRl;

  @NonNull
  public final TextView itemMsgFansState;

  @NonNull
  public final CustomTextView menuDelete;

  /**
   * Same object as rootView; both are filled from the root passed to bind.
   */
  @NonNull
  public final SwipeMenuLayout swipeLayout;

  private ItemMsgFansBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull ImageView itemMsgFansHead, @NonNull TextView itemMsgFansName,
      @NonNull CustomRelativeLayout itemMsgFansRl, @NonNull TextView itemMsgFansState,
      @NonNull CustomTextView menuDelete, @NonNull SwipeMenuLayout swipeLayout) {
    this.rootView = rootView;
    this.itemMsgFansHead = itemMsgFansHead;
    this.itemMsgFansName = itemMsgFansName;
    this.itemMsgFansRl = itemMsgFansRl;
    this.itemMsgFansState = itemMsgFansState;
    this.menuDelete = menuDelete;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgFansBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added by hand, so bind gets
    // the SwipeMenuLayout root in both cases, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_msg_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgFansBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported by name.
    int id;
    missingId: {
      id = R.id.item_msg_fans_head;
      ImageView itemMsgFansHead = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgFansHead == null) {
        break missingId;
      }

      id = R.id.item_msg_fans_name;
      TextView itemMsgFansName = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgFansName == null) {
        break missingId;
      }

      id = R.id.item_msg_fans_rl;
      CustomRelativeLayout itemMsgFansRl = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgFansRl == null) {
        break missingId;
      }

      id = R.id.item_msg_fans_state;
      TextView itemMsgFansState = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgFansState == null) {
        break missingId;
      }

      // Last id checked: if only menu_delete is absent, id holds R.id.menu_delete when the block
      // is left, and that name ends up in the exception message.
      id = R.id.menu_delete;
      CustomTextView menuDelete = ViewBindings.findChildViewById(rootView, id);
      if (menuDelete == null) {
        break missingId;
      }

      // The root is cast rather than looked up, which throws ClassCastException if bind receives a
      // view that is not a SwipeMenuLayout.
      SwipeMenuLayout swipeLayout = (SwipeMenuLayout) rootView;

      return new ItemMsgFansBinding((SwipeMenuLayout) rootView, itemMsgFansHead, itemMsgFansName,
          itemMsgFansRl, itemMsgFansState, menuDelete, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
