/*
 * Binds the com_line_margin layout, which exposes no children, so the binding only wraps its root
 * as a plain View. Both inflate overloads inflate the layout and pass the result to bind, which
 * adds nothing but a null check.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsano.ranyoumotorcycle.R;

public final class ComLineMarginBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ComLineMarginBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ComLineMarginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComLineMarginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the root, not parent; the optional attach
        // below requires a non-null parent.
        View root = inflater.inflate(R.layout.com_line_margin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComLineMarginBinding bind(@NonNull View rootView) {
        // Guards the one thing bind needs; a null root throws NullPointerException with the
        // message rootView instead of building an empty binding.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ComLineMarginBinding(rootView);
    }
}
