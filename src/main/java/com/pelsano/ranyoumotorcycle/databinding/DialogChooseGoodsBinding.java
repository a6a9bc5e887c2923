/*
 * Binds the dialog_choose_goods layout to nineteen typed child fields plus its root. The inflate
 * overloads create the tree from that layout and pass its root to bind. bind finds each required
 * child by ID in a fixed order and builds the binding through the private constructor only once
 * all are present. The first absent child stops the process with a NullPointerException that names
 * its resource, so callers either get a fully populated binding or an exception. The binding only
 * holds references: it sets no text, listeners, adapters or visibility on any view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogChooseGoodsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot with its CustomLinearLayout type so callers
   * need no cast.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  /**
   * The four RecyclerView fields are only located here. This class sets no adapter or layout
   * manager on any of them, so the caller must configure them before they show items.
   */
  @NonNull
  public final RecyclerView dialogChooseGoodsActivities;

  @NonNull
  public final ImageView dialogChooseGoodsCover;

  /**
   * The one field typed as CustomTextView, so bind requires the view with this ID to be that class
   * or a subclass of it.
   */
  @NonNull
  public final CustomTextView dialogChooseGoodsLineDiscount;

  @NonNull
  public final TextView dialogChooseGoodsNumber;

  @NonNull
  public final ImageView dialogChooseGoodsNumberAdd;

  @NonNull
  public final ImageView dialogChooseGoodsNumberCut;

  @NonNull
  public final TextView dialogChooseGoodsNumberLimit;

  @NonNull
  public final TextView dialogChooseGoodsOrgPrice;

  @NonNull
  public final TextView dialogChooseGoodsPrice;

  @NonNull
  public final LinearLayout dialogChooseGoodsPriceLl;

  @NonNull
  public final Button dialogChooseGoodsSure;

  @NonNull
  public final TextView dialogChooseGoodsTitle;

  @NonNull
  public final TextView dialogChooseGoodsType1;

  @NonNull
  public final RecyclerView dialogChooseGoodsType1Recycler;

  @NonNull
  public final TextView dialogChooseGoodsType2;

  @NonNull
  public final RecyclerView dialogChooseGoodsType2Recycler;

  @NonNull
  public final TextView dialogChooseGoodsType3;

  @NonNull
  public final RecyclerView dialogChooseGoodsType3Recycler;

  @NonNull
  public final ImageView imageClose;

  /**
   * Parameters are positional and many share a type: eight are TextView, four ImageView and four
   * RecyclerView. Swapping two arguments of the same type would still compile but bind the wrong
   * views, so the call in bind must keep this exact order.
   */
  private DialogChooseGoodsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull RecyclerView dialogChooseGoodsActivities, @NonNull ImageView dialogChooseGoodsCover,
      @NonNull CustomTextView dialogChooseGoodsLineDiscount, @NonNull TextView dialogChooseGoodsNumber,
      @NonNull ImageView dialogChooseGoodsNumberAdd, @NonNull ImageView dialogChooseGoodsNumberCut,
      @NonNull TextView dialogChooseGoodsNumberLimit, @NonNull TextView dialogChooseGoodsOrgPrice,
      @NonNull TextView dialogChooseGoodsPrice, @NonNull LinearLayout dialogChooseGoodsPriceLl,
      @NonNull Button dialogChooseGoodsSure, @NonNull TextView dialogChooseGoodsTitle,
      @NonNull TextView dialogChooseGoodsType1,
      @NonNull RecyclerView dialogChooseGoodsType1Recycler, @NonNull TextView dialogChooseGoodsType2,
      @NonNull RecyclerView dialogChooseGoodsType2Recycler, @NonNull TextView dialogChooseGoodsType3,
      @NonNull RecyclerView dialogChooseGoodsType3Recycler, @NonNull ImageView imageClose) {
    this.rootView = rootView;
    this.dialogChooseGoodsActivities = dialogChooseGoodsActivities;
    this.dialogChooseGoodsCover = dialogChooseGoodsCover;
    this.dialogChooseGoodsLineDiscount = dialogChooseGoodsLineDiscount;
    this.dialogChooseGoodsNumber = dialogChooseGoodsNumber;
    this.dialogChooseGoodsNumberAdd = dialogChooseGoodsNumberAdd;
    this.dialogChooseGoodsNumberCut = dialogChooseGoodsNumberCut;
    this.dialogChooseGoodsNumberLimit = dialogChooseGoodsNumberLimit;
    this.dialogChooseGoodsOrgPrice = dialogChooseGoodsOrgPrice;
    this.dialogChooseGoodsPrice = dialogChooseGoodsPrice;
    this.dialogChooseGoodsPriceLl = dialogChooseGoodsPriceLl;
    this.dialogChooseGoodsSure = dialogChooseGoodsSure;
    this.dialogChooseGoodsTitle = dialogChooseGoodsTitle;
    this.dialogChooseGoodsType1 = dialogChooseGoodsType1;
    this.dialogChooseGoodsType1Recycler = dialogChooseGoodsType1Recycler;
    this.dialogChooseGoodsType2 = dialogChooseGoodsType2;
    this.dialogChooseGoodsType2Recycler = dialogChooseGoodsType2Recycler;
    this.dialogChooseGoodsType3 = dialogChooseGoodsType3;
    this.dialogChooseGoodsType3Recycler = dialogChooseGoodsType3Recycler;
    this.imageClose = imageClose;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false, so the root is inflated without container layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the inflated view rather than parent
    // and uses parent, if given, only for layout params. The addView below does the attaching and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_choose_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseGoodsBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its resource name.
    int id;
    // Lookups run in this fixed order and stop at the first failure. When several views are
    // missing, only the earliest in this sequence is reported, and restoring it may surface the
    // next one on the following run.
    missingId: {
      id = R.id.dialog_choose_goods_activities;
      // Each lookup searches the whole tree below rootView, not only its direct children, so these
      // views may sit at any nesting depth in the layout.
      RecyclerView dialogChooseGoodsActivities = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsActivities == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_cover;
      ImageView dialogChooseGoodsCover = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsCover == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_line_discount;
      // The generic lookup result is cast to the declared type at this assignment, so a view with
      // this ID that is a plain TextView rather than a CustomTextView would throw
      // ClassCastException instead of reaching the missing-view path.
      CustomTextView dialogChooseGoodsLineDiscount = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsLineDiscount == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_number;
      TextView dialogChooseGoodsNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsNumber == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_number_add;
      ImageView dialogChooseGoodsNumberAdd = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsNumberAdd == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_number_cut;
      ImageView dialogChooseGoodsNumberCut = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsNumberCut == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_number_limit;
      TextView dialogChooseGoodsNumberLimit = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsNumberLimit == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_org_price;
      TextView dialogChooseGoodsOrgPrice = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsOrgPrice == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_price;
      TextView dialogChooseGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsPrice == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_price_ll;
      LinearLayout dialogChooseGoodsPriceLl = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsPriceLl == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_sure;
      // Declared as Button, so the layout view with this ID must be a Button or a subclass of it
      // for the cast at this assignment to succeed.
      Button dialogChooseGoodsSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsSure == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_title;
      TextView dialogChooseGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsTitle == null) {
        break missingId;
      }

      // Each of the three type TextViews is looked up immediately before its matching recycler, so
      // a failure report names whichever of the pair comes first in this order.
      id = R.id.dialog_choose_goods_type1;
      TextView dialogChooseGoodsType1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType1 == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_type1_recycler;
      RecyclerView dialogChooseGoodsType1Recycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType1Recycler == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_type2;
      TextView dialogChooseGoodsType2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType2 == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_type2_recycler;
      RecyclerView dialogChooseGoodsType2Recycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType2Recycler == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_type3;
      TextView dialogChooseGoodsType3 = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType3 == null) {
        break missingId;
      }

      id = R.id.dialog_choose_goods_type3_recycler;
      RecyclerView dialogChooseGoodsType3Recycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseGoodsType3Recycler == null) {
        break missingId;
      }

      // Last required lookup; only when it succeeds does control reach the constructor call, so
      // any break above skips construction entirely.
      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a CustomLinearLayout; otherwise
      // ClassCastException is thrown here even though every child was found.
      return new DialogChooseGoodsBinding((CustomLinearLayout) rootView,
          dialogChooseGoodsActivities, dialogChooseGoodsCover, dialogChooseGoodsLineDiscount,
          dialogChooseGoodsNumber, dialogChooseGoodsNumberAdd, dialogChooseGoodsNumberCut,
          dialogChooseGoodsNumberLimit, dialogChooseGoodsOrgPrice, dialogChooseGoodsPrice,
          dialogChooseGoodsPriceLl, dialogChooseGoodsSure, dialogChooseGoodsTitle,
          dialogChooseGoodsType1, dialogChooseGoodsType1Recycler, dialogChooseGoodsType2,
          dialogChooseGoodsType2Recycler, dialogChooseGoodsType3, dialogChooseGoodsType3Recycler,
          imageClose);
    }
    // Reached only through a break, with id holding the failed lookup's ID. getResourceName
    // converts it to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
