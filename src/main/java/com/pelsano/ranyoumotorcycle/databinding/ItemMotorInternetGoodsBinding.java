/*
 * Holds typed references to the views of the internet goods item layout, so callers can fill them
 * in without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, both of which end in bind, or pass an already inflated root to bind directly. bind
 * looks up each required child by id in a fixed order and throws if any is absent, so a
 * constructed instance has every field set. The root RelativeLayout is held twice, as rootView and
 * as itemMotorInternetGoodsRl.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/** ItemMotorInternetGoodsBinding for internet goods item layout */
public final class ItemMotorInternetGoodsBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final LinearLayout itemMotorInternetGoodsBg;
    @NonNull public final TextView itemMotorInternetGoodsCoupon;
    @NonNull public final TextView itemMotorInternetGoodsNowPrice;
    @NonNull public final TextView itemMotorInternetGoodsNowPriceCell;
    @NonNull public final TextView itemMotorInternetGoodsOrgPrice;
    /**
     * This field is not filled by a child lookup: bind casts the root itself into it, so it is the
     * same view as rootView.
     */
    @NonNull public final RelativeLayout itemMotorInternetGoodsRl;
    @NonNull public final TextView itemMotorInternetGoodsTitle;

    /**
     * Private, so instances come only from bind, which passes views it has already checked are
     * non-null.
     */
    private ItemMotorInternetGoodsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout itemMotorInternetGoodsBg,
            @NonNull TextView itemMotorInternetGoodsCoupon,
            @NonNull TextView itemMotorInternetGoodsNowPrice,
            @NonNull TextView itemMotorInternetGoodsNowPriceCell,
            @NonNull TextView itemMotorInternetGoodsOrgPrice,
            @NonNull RelativeLayout itemMotorInternetGoodsRl,
            @NonNull TextView itemMotorInternetGoodsTitle) {
        this.rootView = rootView;
        this.itemMotorInternetGoodsBg = itemMotorInternetGoodsBg;
        this.itemMotorInternetGoodsCoupon = itemMotorInternetGoodsCoupon;
        this.itemMotorInternetGoodsNowPrice = itemMotorInternetGoodsNowPrice;
        this.itemMotorInternetGoodsNowPriceCell = itemMotorInternetGoodsNowPriceCell;
        this.itemMotorInternetGoodsOrgPrice = itemMotorInternetGoodsOrgPrice;
        this.itemMotorInternetGoodsRl = itemMotorInternetGoodsRl;
        this.itemMotorInternetGoodsTitle = itemMotorInternetGoodsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorInternetGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorInternetGoodsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while always using false lets the inflater build the root's layout params
        // from parent; when asked, the addView below does the attaching.
        View root = inflater.inflate(R.layout.item_motor_internet_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorInternetGoodsBinding bind(@NonNull View rootView) {
        // id always holds the resource id of the lookup being tried, so the exception below names
        // the exact view that failed; for example, if the coupon TextView is absent, id still
        // equals item_motor_internet_goods_coupon when control falls out of the nested ifs.
        int id = R.id.item_motor_internet_goods_bg;
        LinearLayout itemMotorInternetGoodsBg = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_bg);
        if (itemMotorInternetGoodsBg != null) {
            id = R.id.item_motor_internet_goods_coupon;
            TextView itemMotorInternetGoodsCoupon = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_coupon);
            if (itemMotorInternetGoodsCoupon != null) {
                id = R.id.item_motor_internet_goods_now_price;
                TextView itemMotorInternetGoodsNowPrice = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_now_price);
                if (itemMotorInternetGoodsNowPrice != null) {
                    id = R.id.item_motor_internet_goods_now_price_cell;
                    TextView itemMotorInternetGoodsNowPriceCell = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_now_price_cell);
                    if (itemMotorInternetGoodsNowPriceCell != null) {
                        id = R.id.item_motor_internet_goods_org_price;
                        TextView itemMotorInternetGoodsOrgPrice = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_org_price);
                        if (itemMotorInternetGoodsOrgPrice != null) {
                            // This field needs no lookup and cannot be null; the cast throws
                            // ClassCastException if the root is not a RelativeLayout, and id is
                            // left unchanged because no lookup happens here.
                            RelativeLayout itemMotorInternetGoodsRl = (RelativeLayout) rootView;
                            id = R.id.item_motor_internet_goods_title;
                            TextView itemMotorInternetGoodsTitle = ViewBindings.findChildViewById(rootView, R.id.item_motor_internet_goods_title);
                            if (itemMotorInternetGoodsTitle != null) {
                                return new ItemMotorInternetGoodsBinding(
                                        (RelativeLayout) rootView,
                                        itemMotorInternetGoodsBg,
                                        itemMotorInternetGoodsCoupon,
                                        itemMotorInternetGoodsNowPrice,
                                        itemMotorInternetGoodsNowPriceCell,
                                        itemMotorInternetGoodsOrgPrice,
                                        itemMotorInternetGoodsRl,
                                        itemMotorInternetGoodsTitle);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName expands the numeric id into
        // its full package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
