/*
 * Binds dialog_add_motor, a LinearLayout holding one plain TextView and two CustomTextViews under
 * the ids text_bicycle, text_cancel and text_motor. Both inflate overloads hand the inflated root
 * to bind. bind checks the three ids in that order and either returns the full binding or throws
 * naming the first id it could not find.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogAddMotorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textBicycle;

    /**
     * Typed as CustomTextView, unlike textBicycle; a plain TextView under text_cancel makes bind
     * throw ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final CustomTextView textCancel;

    @NonNull
    public final CustomTextView textMotor;

    private DialogAddMotorBinding(@NonNull LinearLayout rootView, @NonNull TextView textBicycle,
            @NonNull CustomTextView textCancel, @NonNull CustomTextView textMotor) {
        this.rootView = rootView;
        this.textBicycle = textBicycle;
        this.textCancel = textCancel;
        this.textMotor = textMotor;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAddMotorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddMotorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the root itself by not attaching during inflation; parent still resolves layout
        // params and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_add_motor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAddMotorBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // Checks text_bicycle, then text_cancel, then text_motor; a layout missing only text_motor
        // passes two checks and reports text_motor.
        missingId: {
            id = R.id.text_bicycle;
            TextView textBicycle = ViewBindings.findChildViewById(rootView, id);
            if (textBicycle == null) {
                break missingId;
            }

            id = R.id.text_cancel;
            CustomTextView textCancel = ViewBindings.findChildViewById(rootView, id);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.text_motor;
            CustomTextView textMotor = ViewBindings.findChildViewById(rootView, id);
            if (textMotor == null) {
                break missingId;
            }

            // Cast requires the dialog layout's root to be a LinearLayout.
            return new DialogAddMotorBinding((LinearLayout) rootView, textBicycle, textCancel,
                    textMotor);
        }
        // Resolves the failed id to its full resource name; an id unknown to the resources makes
        // this throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
