/*
 * Binds the logo item layout, a LinearLayout root holding one required TextView, and exposes both
 * to callers. The inflate methods inflate that layout and hand the root to bind, which finds the
 * text view and builds the instance.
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

/** ItemMotorLogoBinding for logo item layout */
public final class ItemMotorLogoBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView itemMotorLogoText;
    /**
     * Same object as rootView; bind fills it from the root rather than from a child lookup.
     */
    @NonNull public final LinearLayout itemMotorLogoTextLl;

    private ItemMotorLogoBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView itemMotorLogoText,
            @NonNull LinearLayout itemMotorLogoTextLl) {
        this.rootView = rootView;
        this.itemMotorLogoText = itemMotorLogoText;
        this.itemMotorLogoTextLl = itemMotorLogoTextLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorLogoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorLogoBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only informs the root's layout params; attaching happens separately through
        // addView when attachToParent is true.
        View root = inflater.inflate(R.layout.item_motor_logo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorLogoBinding bind(@NonNull View rootView) {
        // Searches the views below the root; a null result means the layout lacks a view with this
        // id.
        TextView itemMotorLogoText =
                ViewBindings.findChildViewById(rootView, R.id.item_motor_logo_text);
        if (itemMotorLogoText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.item_motor_logo_text)));
        }
        // The cast throws ClassCastException if rootView is not a LinearLayout, and the one cast
        // object fills both root slots of the constructor.
        LinearLayout root = (LinearLayout) rootView;
        return new ItemMotorLogoBinding(root, itemMotorLogoText, root);
    }
}
