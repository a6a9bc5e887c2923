package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_finance_brand.xml.
 */
public final class ItemFinanceBrandBinding implements ViewBinding {
    @NonNull
    private final CustomLinearLayout rootView;

    @NonNull
    public final CustomLinearLayout itemFinancingBrandLl;

    @NonNull
    public final TextView itemFinancingBrandNum;

    @NonNull
    public final TextView itemFinancingBrandText;

    private ItemFinanceBrandBinding(@NonNull CustomLinearLayout rootView,
            @NonNull CustomLinearLayout itemFinancingBrandLl,
            @NonNull TextView itemFinancingBrandNum, @NonNull TextView itemFinancingBrandText) {
        this.rootView = rootView;
        this.itemFinancingBrandLl = itemFinancingBrandLl;
        this.itemFinancingBrandNum = itemFinancingBrandNum;
        this.itemFinancingBrandText = itemFinancingBrandText;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemFinanceBrandBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemFinanceBrandBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching separately keeps bind working on the inflated root, not on the parent.
        View root = inflater.inflate(R.layout.item_finance_brand, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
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
    public static ItemFinanceBrandBinding bind(@NonNull View view) {
        // The brand layout is the root itself, so this cast replaces a lookup and it is never
        // reported missing.
        CustomLinearLayout itemFinancingBrandLl = (CustomLinearLayout) view;

        // id tracks the current lookup so a break reports the view that was not found.
        int id;
        missingId: {
            id = R.id.item_financing_brand_num;
            TextView itemFinancingBrandNum = ViewBindings.findChildViewById(view, id);
            if (itemFinancingBrandNum == null) {
                break missingId;
            }

            id = R.id.item_financing_brand_text;
            TextView itemFinancingBrandText = ViewBindings.findChildViewById(view, id);
            if (itemFinancingBrandText == null) {
                break missingId;
            }

            // The same root object is passed both as rootView and as itemFinancingBrandLl.
            return new ItemFinanceBrandBinding((CustomLinearLayout) view, itemFinancingBrandLl, itemFinancingBrandNum, itemFinancingBrandText);
        }
        // Names the first of the number or text views that was absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
