/*
 * Holds typed references to the views of the cart goods item so callers can reach them without
 * repeated lookups. inflate builds the tree from the item_cart_goods layout, optionally adds it to
 * a parent, and passes it to bind. bind finds each required child by ID and only then calls the
 * private constructor, so every instance comes from bind with all views present. A missing child
 * ends bind with a NullPointerException naming that ID. The root must be a SwipeMenuLayout, and
 * the swipe layout field is that same root object rather than a separate child.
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
import com.pelsano.baselib.customview.SwipeMenuLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemCartGoodsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to SwipeMenuLayout, so binding a root of
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView itemCartGoodsChoose;

  @NonNull
  public final TextView itemCartGoodsChooseNumber;

  @NonNull
  public final ImageView itemCartGoodsCovert;

  @NonNull
  public final TextView itemCartGoodsDesc;

  @NonNull
  public final CustomTextView itemCartGoodsMenu;

  @NonNull
  public final ImageView itemCartGoodsNumberAdd;

  @NonNull
  public final ImageView itemCartGoodsNumberCut;

  @NonNull
  public final LinearLayout itemCartGoodsNumberLl;

  @NonNull
  public final TextView itemCartGoodsPrice;

  @NonNull
  public final CustomTextView itemCartGoodsStatus;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here instead of
   * searching for a child.
   */
  @NonNull
  public final SwipeMenuLayout itemCartGoodsSwipeLayout;

  @NonNull
  public final TextView itemCartGoodsTitle;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked for null.
   */
  private ItemCartGoodsBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull ImageView itemCartGoodsChoose, @NonNull TextView itemCartGoodsChooseNumber,
      @NonNull ImageView itemCartGoodsCovert, @NonNull TextView itemCartGoodsDesc,
      @NonNull CustomTextView itemCartGoodsMenu, @NonNull ImageView itemCartGoodsNumberAdd,
      @NonNull ImageView itemCartGoodsNumberCut, @NonNull LinearLayout itemCartGoodsNumberLl,
      @NonNull TextView itemCartGoodsPrice, @NonNull CustomTextView itemCartGoodsStatus,
      @NonNull SwipeMenuLayout itemCartGoodsSwipeLayout, @NonNull TextView itemCartGoodsTitle) {
    this.rootView = rootView;
    this.itemCartGoodsChoose = itemCartGoodsChoose;
    this.itemCartGoodsChooseNumber = itemCartGoodsChooseNumber;
    this.itemCartGoodsCovert = itemCartGoodsCovert;
    this.itemCartGoodsDesc = itemCartGoodsDesc;
    this.itemCartGoodsMenu = itemCartGoodsMenu;
    this.itemCartGoodsNumberAdd = itemCartGoodsNumberAdd;
    this.itemCartGoodsNumberCut = itemCartGoodsNumberCut;
    this.itemCartGoodsNumberLl = itemCartGoodsNumberLl;
    this.itemCartGoodsPrice = itemCartGoodsPrice;
    this.itemCartGoodsStatus = itemCartGoodsStatus;
    this.itemCartGoodsSwipeLayout = itemCartGoodsSwipeLayout;
    this.itemCartGoodsTitle = itemCartGoodsTitle;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the new root detached and without layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root itself, while a non-null parent
    // still supplies its layout params; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_cart_goods, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the view has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ItemCartGoodsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the ID that failed; checks
    // run in this order and stop at the first miss, so only that one is reported.
    missingId: {
      id = R.id.item_cart_goods_choose;
      ImageView itemCartGoodsChoose = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsChoose == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_choose_number;
      TextView itemCartGoodsChooseNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsChooseNumber == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_covert;
      ImageView itemCartGoodsCovert = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsCovert == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_desc;
      TextView itemCartGoodsDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsDesc == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_menu;
      CustomTextView itemCartGoodsMenu = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsMenu == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_number_add;
      ImageView itemCartGoodsNumberAdd = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsNumberAdd == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_number_cut;
      ImageView itemCartGoodsNumberCut = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsNumberCut == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_number_ll;
      LinearLayout itemCartGoodsNumberLl = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsNumberLl == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_price;
      TextView itemCartGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsPrice == null) {
        break missingId;
      }

      id = R.id.item_cart_goods_status;
      CustomTextView itemCartGoodsStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsStatus == null) {
        break missingId;
      }

      // No lookup or null check is made for this field: the root is taken as the swipe layout, and
      // the cast throws ClassCastException if the root is another type.
      SwipeMenuLayout itemCartGoodsSwipeLayout = (SwipeMenuLayout) rootView;

      id = R.id.item_cart_goods_title;
      TextView itemCartGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCartGoodsTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have returned non-null views.
      return new ItemCartGoodsBinding((SwipeMenuLayout) rootView, itemCartGoodsChoose,
          itemCartGoodsChooseNumber, itemCartGoodsCovert, itemCartGoodsDesc, itemCartGoodsMenu,
          itemCartGoodsNumberAdd, itemCartGoodsNumberCut, itemCartGoodsNumberLl,
          itemCartGoodsPrice, itemCartGoodsStatus, itemCartGoodsSwipeLayout, itemCartGoodsTitle);
    }
    // Example: if item_cart_goods_desc is absent, the first three lookups pass, the fourth breaks
    // with id set to that ID, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
