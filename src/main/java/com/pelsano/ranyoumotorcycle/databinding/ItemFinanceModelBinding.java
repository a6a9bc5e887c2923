package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_finance_model.xml.
 */
public final class ItemFinanceModelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemFinancingModelChoose;

    @NonNull
    public final TextView itemFinancingModelConfig;

    @NonNull
    public final RelativeLayout itemFinancingModelConfigLl;

    @NonNull
    public final ConstraintLayout itemFinancingModelLl;

    @NonNull
    public final TextView itemFinancingModelPrice;

    @NonNull
    public final TextView itemFinancingModelPriceMin;

    @NonNull
    public final TextView itemFinancingModelText;

    private ItemFinanceModelBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView itemFinancingModelChoose,
            @NonNull TextView itemFinancingModelConfig,
            @NonNull RelativeLayout itemFinancingModelConfigLl,
            @NonNull ConstraintLayout itemFinancingModelLl,
            @NonNull TextView itemFinancingModelPrice,
            @NonNull TextView itemFinancingModelPriceMin,
            @NonNull TextView itemFinancingModelText) {
        this.rootView = rootView;
        this.itemFinancingModelChoose = itemFinancingModelChoose;
        this.itemFinancingModelConfig = itemFinancingModelConfig;
        this.itemFinancingModelConfigLl = itemFinancingModelConfigLl;
        this.itemFinancingModelLl = itemFinancingModelLl;
        this.itemFinancingModelPrice = itemFinancingModelPrice;
        this.itemFinancingModelPriceMin = itemFinancingModelPriceMin;
        this.itemFinancingModelText = itemFinancingModelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemFinanceModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a set of ViewBinding from a {@link ViewGroup}.
     *
     * @param parent the parent view group, may be null
     * @param attachToParent if true, the inflated layout will be attached to
     * {@code parent}
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemFinanceModelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned root is this ConstraintLayout, not the
        // parent.
        View root = inflater.inflate(R.layout.item_finance_model, parent, false);
        if (attachToParent) {
            // Throws when parent is null and attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views present in a {@link View} to a {@link ViewBinding} object.
     *
     * @param view the layout's root view
     * @return a {@link ViewBinding} instance bound to the layout's views
     * @throws NullPointerException if a view cannot be found
     */
    @NonNull
    public static ItemFinanceModelBinding bind(@NonNull View view) {
        // Six children are looked up in field order; the first one that is absent ends the block
        // and is the only one reported.
        int id;
        missingId: {
            id = R.id.item_financing_model_choose;
            ImageView itemFinancingModelChoose = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelChoose == null) {
                break missingId;
            }

            id = R.id.item_financing_model_config;
            TextView itemFinancingModelConfig = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelConfig == null) {
                break missingId;
            }

            // The config layout is looked up as a RelativeLayout; a different widget under this id
            // fails at the assignment, not in the null check.
            id = R.id.item_financing_model_config_ll;
            RelativeLayout itemFinancingModelConfigLl = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelConfigLl == null) {
                break missingId;
            }

            // itemFinancingModelLl is the root itself, so it takes a cast rather than a lookup and
            // needs no null check; it also falls outside the id tracking, and a root that is not a
            // ConstraintLayout throws ClassCastException here instead of reaching the message
            // below.
            ConstraintLayout itemFinancingModelLl = (ConstraintLayout) view;

            id = R.id.item_financing_model_price;
            TextView itemFinancingModelPrice = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelPrice == null) {
                break missingId;
            }

            // Both price views are required; a layout that drops the minimum price fails bind.
            id = R.id.item_financing_model_price_min;
            TextView itemFinancingModelPriceMin = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelPriceMin == null) {
                break missingId;
            }

            id = R.id.item_financing_model_text;
            TextView itemFinancingModelText = ViewBindings.findChildViewById(view, id);
            if (itemFinancingModelText == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as itemFinancingModelLl, so both fields
            // refer to the same view.
            return new ItemFinanceModelBinding((ConstraintLayout) view, itemFinancingModelChoose, itemFinancingModelConfig, itemFinancingModelConfigLl, itemFinancingModelLl, itemFinancingModelPrice, itemFinancingModelPriceMin, itemFinancingModelText);
        }
        // id holds the last attempted resource, which is the one that was missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
