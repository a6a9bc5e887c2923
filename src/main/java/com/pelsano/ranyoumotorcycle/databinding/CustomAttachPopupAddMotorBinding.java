/*
 * Binds custom_attach_popup_add_motor, a LinearLayout with two TextViews, one under an id ending
 * in bicycle and one ending in motor. The inflate overloads inflate the layout and pass the root
 * to bind. bind looks up the bicycle id first and then the motor id, and throws with the name of
 * the first one missing. Only references are kept; text and click handling belong to the caller.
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

public final class CustomAttachPopupAddMotorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView customAttachPopupAddMotorBicycle;

    @NonNull
    public final TextView customAttachPopupAddMotorMotor;

    private CustomAttachPopupAddMotorBinding(@NonNull LinearLayout rootView,
            @NonNull TextView customAttachPopupAddMotorBicycle,
            @NonNull TextView customAttachPopupAddMotorMotor) {
        this.rootView = rootView;
        this.customAttachPopupAddMotorBicycle = customAttachPopupAddMotorBicycle;
        this.customAttachPopupAddMotorMotor = customAttachPopupAddMotorMotor;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAttachPopupAddMotorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAttachPopupAddMotorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeps attachToRoot false so the inflated root is returned, then attaches it only on
        // request; attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.custom_attach_popup_add_motor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAttachPopupAddMotorBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // If both views are missing, only custom_attach_popup_add_motor_bicycle is reported,
        // because the block ends at the first failed check.
        missingId: {
            id = R.id.custom_attach_popup_add_motor_bicycle;
            TextView customAttachPopupAddMotorBicycle = ViewBindings.findChildViewById(rootView, id);
            if (customAttachPopupAddMotorBicycle == null) {
                break missingId;
            }

            id = R.id.custom_attach_popup_add_motor_motor;
            TextView customAttachPopupAddMotorMotor = ViewBindings.findChildViewById(rootView, id);
            if (customAttachPopupAddMotorMotor == null) {
                break missingId;
            }

            // Reached after both lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new CustomAttachPopupAddMotorBinding((LinearLayout) rootView,
                    customAttachPopupAddMotorBicycle, customAttachPopupAddMotorMotor);
        }
        // Converts the id left by the failed lookup into its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
