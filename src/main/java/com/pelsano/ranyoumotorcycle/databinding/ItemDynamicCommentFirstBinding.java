/*
 * Binds the item_dynamic_comment_first layout, which has text views, an image, two RecyclerViews
 * and a nested LinearLayout under a LinearLayout root. inflate creates the view tree and forwards
 * the root to bind. bind resolves eleven children by id in a fixed order and takes one more field
 * straight from the root. Only when every lookup succeeds does it pass all thirteen views to the
 * private constructor. A failed lookup ends in a NullPointerException with that id's resource
 * name, so callers never see a half-filled binding. Callers read the widgets through the public
 * final fields and the row's top view through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemDynamicCommentFirstBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDynamicCommentFirstContent;

  @NonNull
  public final LinearLayout itemDynamicCommentFirstContentLl;

  @NonNull
  public final TextView itemDynamicCommentFirstCount;

  @NonNull
  public final ImageView itemDynamicCommentFirstHead;

  @NonNull
  public final TextView itemDynamicCommentFirstLike;

  /**
   * This is the same object as rootView. bind assigns it from the root without an id lookup, so it
   * can never be reported missing.
   */
  @NonNull
  public final LinearLayout itemDynamicCommentFirstLl;

  @NonNull
  public final RecyclerView itemDynamicCommentFirstMotorLogoRecycler;

  @NonNull
  public final TextView itemDynamicCommentFirstName;

  @NonNull
  public final RecyclerView itemDynamicCommentFirstRecycler;

  @NonNull
  public final TextView itemDynamicCommentFirstSelected;

  @NonNull
  public final TextView itemDynamicCommentFirstSelectedPoint;

  @NonNull
  public final TextView itemDynamicCommentFirstTime;

  /**
   * Parameters are positional and must match the argument order used in bind. Most share the type
   * TextView, so swapping two of them still compiles but silently puts one widget into another's
   * field.
   */
  private ItemDynamicCommentFirstBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDynamicCommentFirstContent,
      @NonNull LinearLayout itemDynamicCommentFirstContentLl,
      @NonNull TextView itemDynamicCommentFirstCount, @NonNull ImageView itemDynamicCommentFirstHead,
      @NonNull TextView itemDynamicCommentFirstLike, @NonNull LinearLayout itemDynamicCommentFirstLl,
      @NonNull RecyclerView itemDynamicCommentFirstMotorLogoRecycler,
      @NonNull TextView itemDynamicCommentFirstName,
      @NonNull RecyclerView itemDynamicCommentFirstRecycler,
      @NonNull TextView itemDynamicCommentFirstSelected,
      @NonNull TextView itemDynamicCommentFirstSelectedPoint,
      @NonNull TextView itemDynamicCommentFirstTime) {
    this.rootView = rootView;
    this.itemDynamicCommentFirstContent = itemDynamicCommentFirstContent;
    this.itemDynamicCommentFirstContentLl = itemDynamicCommentFirstContentLl;
    this.itemDynamicCommentFirstCount = itemDynamicCommentFirstCount;
    this.itemDynamicCommentFirstHead = itemDynamicCommentFirstHead;
    this.itemDynamicCommentFirstLike = itemDynamicCommentFirstLike;
    this.itemDynamicCommentFirstLl = itemDynamicCommentFirstLl;
    this.itemDynamicCommentFirstMotorLogoRecycler = itemDynamicCommentFirstMotorLogoRecycler;
    this.itemDynamicCommentFirstName = itemDynamicCommentFirstName;
    this.itemDynamicCommentFirstRecycler = itemDynamicCommentFirstRecycler;
    this.itemDynamicCommentFirstSelected = itemDynamicCommentFirstSelected;
    this.itemDynamicCommentFirstSelectedPoint = itemDynamicCommentFirstSelectedPoint;
    this.itemDynamicCommentFirstTime = itemDynamicCommentFirstTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicCommentFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicCommentFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent only supplies layout params; the explicit addView below
    // does the attaching. A true flag with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.item_dynamic_comment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicCommentFirstBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_dynamic_comment_first_content;
      TextView itemDynamicCommentFirstContent = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstContent == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_content_ll;
      // This is a nested LinearLayout found by id. It is a different view from
      // itemDynamicCommentFirstLl, which is the root itself.
      LinearLayout itemDynamicCommentFirstContentLl = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstContentLl == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_count;
      TextView itemDynamicCommentFirstCount = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstCount == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_head;
      ImageView itemDynamicCommentFirstHead = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstHead == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_like;
      TextView itemDynamicCommentFirstLike = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstLike == null) {
        break missingId;
      }

      // No id is assigned for this field, since it is the root. If the root is not a LinearLayout,
      // the cast throws a ClassCastException before the remaining lookups run.
      LinearLayout itemDynamicCommentFirstLl = (LinearLayout) rootView;

      id = R.id.item_dynamic_comment_first_motor_logo_recycler;
      RecyclerView itemDynamicCommentFirstMotorLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_name;
      TextView itemDynamicCommentFirstName = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstName == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_recycler;
      RecyclerView itemDynamicCommentFirstRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstRecycler == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_selected;
      TextView itemDynamicCommentFirstSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstSelected == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_selected_point;
      TextView itemDynamicCommentFirstSelectedPoint = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstSelectedPoint == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_first_time;
      TextView itemDynamicCommentFirstTime = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentFirstTime == null) {
        break missingId;
      }

      // By this point all eleven lookups have succeeded, so every argument is non-null. The root
      // is cast again for the rootView parameter, yielding the same object as
      // itemDynamicCommentFirstLl.
      return new ItemDynamicCommentFirstBinding((LinearLayout) rootView,
          itemDynamicCommentFirstContent, itemDynamicCommentFirstContentLl,
          itemDynamicCommentFirstCount, itemDynamicCommentFirstHead, itemDynamicCommentFirstLike,
          itemDynamicCommentFirstLl, itemDynamicCommentFirstMotorLogoRecycler,
          itemDynamicCommentFirstName, itemDynamicCommentFirstRecycler,
          itemDynamicCommentFirstSelected, itemDynamicCommentFirstSelectedPoint,
          itemDynamicCommentFirstTime);
    }
    // Reached only by a break, so id is the first failed lookup in the order content, content_ll,
    // count, head, like, motor_logo_recycler, name, recycler, selected, selected_point, time. With
    // both selected and time absent, the message names only selected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
