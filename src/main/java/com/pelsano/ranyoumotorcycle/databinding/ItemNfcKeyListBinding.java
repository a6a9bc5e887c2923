/*
 * Wraps an inflated item_nfc_key_list layout whose root is a SwipeMenuLayout. It gives callers
 * typed fields for an edit icon, an EditText, a name label, a CustomTextView menu entry and a
 * LinearLayout. The root appears twice, as the private rootView that getRoot returns and as the
 * public itemNfcKeySwipeLayout field, and both hold the same object. bind finds five children by
 * id and takes the swipe layout from the root itself.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.baselib.customview.SwipeMenuLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemNfcKeyListBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final EditText itemNfcKeyListEdit;

  @NonNull
  public final TextView itemNfcKeyListName;

  @NonNull
  public final CustomTextView itemNfcKeyMenu;

  @NonNull
  public final SwipeMenuLayout itemNfcKeySwipeLayout;

  @NonNull
  public final LinearLayout llNickname;

  /**
   * Private. bind supplies all seven views, each either checked for null or cast from the root.
   */
  private ItemNfcKeyListBinding(@NonNull SwipeMenuLayout rootView, @NonNull ImageView imageEdit,
      @NonNull EditText itemNfcKeyListEdit, @NonNull TextView itemNfcKeyListName,
      @NonNull CustomTextView itemNfcKeyMenu, @NonNull SwipeMenuLayout itemNfcKeySwipeLayout,
      @NonNull LinearLayout llNickname) {
    this.rootView = rootView;
    this.imageEdit = imageEdit;
    this.itemNfcKeyListEdit = itemNfcKeyListEdit;
    this.itemNfcKeyListName = itemNfcKeyListName;
    this.itemNfcKeyMenu = itemNfcKeyMenu;
    this.itemNfcKeySwipeLayout = itemNfcKeySwipeLayout;
    this.llNickname = llNickname;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNfcKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNfcKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the SwipeMenuLayout itself and not the
    // parent, so bind receives the item root.
    View root = inflater.inflate(R.layout.item_nfc_key_list, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNfcKeyListBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // If only ll_nickname were missing, the four lookups before it succeed and the message names
    // ll_nickname.
    missingId: {
      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.item_nfc_key_list_edit;
      EditText itemNfcKeyListEdit = ViewBindings.findChildViewById(rootView, id);
      if (itemNfcKeyListEdit == null) {
        break missingId;
      }

      id = R.id.item_nfc_key_list_name;
      TextView itemNfcKeyListName = ViewBindings.findChildViewById(rootView, id);
      if (itemNfcKeyListName == null) {
        break missingId;
      }

      id = R.id.item_nfc_key_menu;
      CustomTextView itemNfcKeyMenu = ViewBindings.findChildViewById(rootView, id);
      if (itemNfcKeyMenu == null) {
        break missingId;
      }

      // No lookup here, because the swipe layout is the root, and findChildViewById never returns
      // the root since it searches only below it. The cast throws ClassCastException for another
      // root type. id still holds R.id.item_nfc_key_menu at this point, which does no harm because
      // no break follows before it is reassigned.
      SwipeMenuLayout itemNfcKeySwipeLayout = (SwipeMenuLayout) rootView;

      id = R.id.ll_nickname;
      LinearLayout llNickname = ViewBindings.findChildViewById(rootView, id);
      if (llNickname == null) {
        break missingId;
      }

      // The same root object fills both the rootView slot and the itemNfcKeySwipeLayout slot.
      return new ItemNfcKeyListBinding((SwipeMenuLayout) rootView, imageEdit, itemNfcKeyListEdit,
          itemNfcKeyListName, itemNfcKeyMenu, itemNfcKeySwipeLayout, llNickname);
    }
    // Reached only through a break, so id names the first child view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
