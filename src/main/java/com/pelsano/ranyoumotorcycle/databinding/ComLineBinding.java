/*
 * Binds the com_line layout, which has no id-bearing children, so the binding holds only its root
 * view, typed as plain View because the layout's root class is not narrowed here. inflate
 * delegates to bind, which just wraps the view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsano.ranyoumotorcycle.R;

public final class ComLineBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ComLineBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ComLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated without attaching, so the root itself is returned; parent is only
        // added to when asked, and must then be non-null.
        View root = inflater.inflate(R.layout.com_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComLineBinding bind(@NonNull View rootView) {
        // With no children to look up, the only check left is for a null root, which throws with
        // the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ComLineBinding(rootView);
    }
}
