/*
 * Binds the item_msg_interact layout, a LinearLayout root holding comment, name and time texts, a
 * RoundedImageView, and head and type images. inflate creates the view tree and passes its root to
 * bind. bind resolves six children by id in order and throws NullPointerException naming the first
 * one it cannot find. Only when all six are present is the binding constructed, so its fields are
 * never null.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemMsgInteractBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMsgInteractComment;

  @NonNull
  public final RoundedImageView itemMsgInteractDynamic;

  @NonNull
  public final ImageView itemMsgInteractHead;

  /**
   * Same object as rootView, because bind takes it from the root itself.
   */
  @NonNull
  public final LinearLayout itemMsgInteractLl;

  @NonNull
  public final TextView itemMsgInteractName;

  @NonNull
  public final TextView itemMsgInteractTime;

  @NonNull
  public final ImageView itemMsgInteractType;

  private ItemMsgInteractBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMsgInteractComment, @NonNull RoundedImageView itemMsgInteractDynamic,
      @NonNull ImageView itemMsgInteractHead, @NonNull LinearLayout itemMsgInteractLl,
      @NonNull TextView itemMsgInteractName, @NonNull TextView itemMsgInteractTime,
      @NonNull ImageView itemMsgInteractType) {
    this.rootView = rootView;
    this.itemMsgInteractComment = itemMsgInteractComment;
    this.itemMsgInteractDynamic = itemMsgInteractDynamic;
    this.itemMsgInteractHead = itemMsgInteractHead;
    this.itemMsgInteractLl = itemMsgInteractLl;
    this.itemMsgInteractName = itemMsgInteractName;
    this.itemMsgInteractTime = itemMsgInteractTime;
    this.itemMsgInteractType = itemMsgInteractType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgInteractBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root carries no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgInteractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root while attaching stays
    // manual, so the returned binding wraps the layout root even when it was added. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_msg_interact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgInteractBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported by name.
    int id;
    missingId: {
      id = R.id.item_msg_interact_comment;
      TextView itemMsgInteractComment = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractComment == null) {
        break missingId;
      }

      id = R.id.item_msg_interact_dynamic;
      RoundedImageView itemMsgInteractDynamic = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractDynamic == null) {
        break missingId;
      }

      id = R.id.item_msg_interact_head;
      ImageView itemMsgInteractHead = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractHead == null) {
        break missingId;
      }

      // Assigned from the root by cast between lookups. It leaves id unchanged and cannot trigger
      // the missing-view path, though the cast fails with ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout itemMsgInteractLl = (LinearLayout) rootView;

      id = R.id.item_msg_interact_name;
      TextView itemMsgInteractName = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractName == null) {
        break missingId;
      }

      id = R.id.item_msg_interact_time;
      TextView itemMsgInteractTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractTime == null) {
        break missingId;
      }

      id = R.id.item_msg_interact_type;
      ImageView itemMsgInteractType = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgInteractType == null) {
        break missingId;
      }

      return new ItemMsgInteractBinding((LinearLayout) rootView, itemMsgInteractComment,
          itemMsgInteractDynamic, itemMsgInteractHead, itemMsgInteractLl, itemMsgInteractName,
          itemMsgInteractTime, itemMsgInteractType);
    }
    // id here is the last one assigned before the break; for example, it is
    // R.id.item_msg_interact_time if name was found but time was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
