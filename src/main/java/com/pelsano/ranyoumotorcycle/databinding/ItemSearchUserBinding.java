/*
 * Gives typed access to the four child views of the item_search_user layout, whose root is a
 * CustomRelativeLayout. inflate creates the tree and passes its root to bind. bind checks the
 * head, name, sign and state views in that order and either returns an instance holding all of
 * them or throws, naming the first one missing.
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
import com.pelsano.ranyoumotorcycle.R;

/**
 * Every public field is final and set once from bind's lookups, so none is ever null on a returned
 * instance.
 */
public final class ItemSearchUserBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final ImageView itemSearchUserHead;

  @NonNull
  public final TextView itemSearchUserName;

  @NonNull
  public final TextView itemSearchUserSign;

  @NonNull
  public final TextView itemSearchUserState;

  private ItemSearchUserBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull ImageView itemSearchUserHead, @NonNull TextView itemSearchUserName,
      @NonNull TextView itemSearchUserSign, @NonNull TextView itemSearchUserState) {
    this.rootView = rootView;
    this.itemSearchUserHead = itemSearchUserHead;
    this.itemSearchUserName = itemSearchUserName;
    this.itemSearchUserSign = itemSearchUserSign;
    this.itemSearchUserState = itemSearchUserState;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout width and height attributes have nothing to be resolved
    // against until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout's own root as the return value. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchUserBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // id is updated before each lookup so a break leaves the failing id behind. For example, a
    // layout lacking the sign view passes head and name, then breaks with id set to
    // item_search_user_sign.
    missingId: {
      id = R.id.item_search_user_head;
      ImageView itemSearchUserHead = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchUserHead == null) {
        break missingId;
      }

      id = R.id.item_search_user_name;
      TextView itemSearchUserName = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchUserName == null) {
        break missingId;
      }

      id = R.id.item_search_user_sign;
      TextView itemSearchUserSign = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchUserSign == null) {
        break missingId;
      }

      id = R.id.item_search_user_state;
      TextView itemSearchUserState = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchUserState == null) {
        break missingId;
      }

      // The cast happens only after all four children are found; a root of any other class throws
      // ClassCastException rather than the missing-view error.
      return new ItemSearchUserBinding((CustomRelativeLayout) rootView, itemSearchUserHead,
          itemSearchUserName, itemSearchUserSign, itemSearchUserState);
    }
    // Converts the failing numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
