/*
 * Binds the SKU indicator item layout, a LinearLayout root with one required TextView, for callers
 * that need both views. The inflate overloads inflate the layout and pass its root to bind. bind
 * finds the text view and throws if it is absent; otherwise it builds an instance holding the two
 * views.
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

/**
 * ItemMotorMallSkuIndicatorBinding for item_motor_mall_sku_indicator.xml
 */
public final class ItemMotorMallSkuIndicatorBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView itemMotorMallSkuIndicatorText;

    /**
     * Only bind calls this, after checking that the text view is non-null.
     */
    private ItemMotorMallSkuIndicatorBinding(
            @NonNull LinearLayout rootView, @NonNull TextView itemMotorMallSkuIndicatorText) {
        this.rootView = rootView;
        this.itemMotorMallSkuIndicatorText = itemMotorMallSkuIndicatorText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorMallSkuIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root is neither attached
        // nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorMallSkuIndicatorBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true, the root is added to parent only after inflation, through
        // addView.
        View root = inflater.inflate(R.layout.item_motor_mall_sku_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorMallSkuIndicatorBinding bind(@NonNull View rootView) {
        TextView itemMotorMallSkuIndicatorText =
                ViewBindings.findChildViewById(rootView, R.id.item_motor_mall_sku_indicator_text);
        if (itemMotorMallSkuIndicatorText == null) {
            // Names the missing view by its full resource name, which makes the failing id easy to
            // identify.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.item_motor_mall_sku_indicator_text)));
        }
        return new ItemMotorMallSkuIndicatorBinding((LinearLayout) rootView, itemMotorMallSkuIndicatorText);
    }
}
