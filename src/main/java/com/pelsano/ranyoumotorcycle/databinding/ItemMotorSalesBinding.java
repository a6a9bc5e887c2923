/*
 * Binds the sales item layout, exposing its LinearLayout root and five required TextViews. The
 * inflate overloads inflate the layout and call bind, which takes the root as llBg. bind then
 * looks up the description, more, name, price and tag views in that order. It returns an instance
 * only when all five are found, and otherwise throws with the resource name of the first one
 * missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/** ItemMotorSalesBinding for sales item layout */
public final class ItemMotorSalesBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * Same object as rootView: bind assigns it by casting the root, not by a child lookup.
     */
    @NonNull public final LinearLayout llBg;
    @NonNull public final TextView textDesc;
    @NonNull public final TextView textMore;
    @NonNull public final TextView textName;
    @NonNull public final TextView textPrice;
    @NonNull public final TextView textTag;

    private ItemMotorSalesBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout llBg,
            @NonNull TextView textDesc,
            @NonNull TextView textMore,
            @NonNull TextView textName,
            @NonNull TextView textPrice,
            @NonNull TextView textTag) {
        this.rootView = rootView;
        this.llBg = llBg;
        this.textDesc = textDesc;
        this.textMore = textMore;
        this.textName = textName;
        this.textPrice = textPrice;
        this.textTag = textTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorSalesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorSalesBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; parent only shapes layout params, and addView attaches the root when
        // asked.
        View root = inflater.inflate(R.layout.item_motor_sales, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorSalesBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException here rather than the NullPointerException below.
        LinearLayout llBg = (LinearLayout) rootView;
        // id follows each lookup so the exception reports the one that failed; for example, with
        // desc, more and name present but price absent, the message names text_price.
        int id = R.id.text_desc;
        TextView textDesc = ViewBindings.findChildViewById(rootView, R.id.text_desc);
        if (textDesc != null) {
            id = R.id.text_more;
            TextView textMore = ViewBindings.findChildViewById(rootView, R.id.text_more);
            if (textMore != null) {
                id = R.id.text_name;
                TextView textName = ViewBindings.findChildViewById(rootView, R.id.text_name);
                if (textName != null) {
                    id = R.id.text_price;
                    TextView textPrice = ViewBindings.findChildViewById(rootView, R.id.text_price);
                    if (textPrice != null) {
                        id = R.id.text_tag;
                        TextView textTag = ViewBindings.findChildViewById(rootView, R.id.text_tag);
                        if (textTag != null) {
                            return new ItemMotorSalesBinding(
                                    (LinearLayout) rootView,
                                    llBg,
                                    textDesc,
                                    textMore,
                                    textName,
                                    textPrice,
                                    textTag);
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; llBg never changes id because it is not looked up.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
