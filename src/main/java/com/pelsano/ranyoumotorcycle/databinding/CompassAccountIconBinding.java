/*
 * Binds compass_account_icon, a LinearLayout whose only required child is a RoundedImageView under
 * the id ivCompassIcon. Both inflate paths end in bind, which either wraps the root and the icon
 * or throws with that id's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class CompassAccountIconBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundedImageView ivCompassIcon;

    private CompassAccountIconBinding(@NonNull LinearLayout rootView,
            @NonNull RoundedImageView ivCompassIcon) {
        this.rootView = rootView;
        this.ivCompassIcon = ivCompassIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CompassAccountIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CompassAccountIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the root; parent only supplies layout params
        // unless attachToParent asks for an explicit add, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.compass_account_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CompassAccountIconBinding bind(@NonNull View rootView) {
        // Looks up the required child; a missing id is reported.
        int id;
        // With a single lookup, the only reported id can be ivCompassIcon; the labelled block
        // still lets a failure skip the return and reach the throw.
        missingId: {
            id = R.id.ivCompassIcon;
            RoundedImageView ivCompassIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCompassIcon == null) {
                break missingId;
            }

            // Cast requires the layout's root to be a LinearLayout.
            return new CompassAccountIconBinding((LinearLayout) rootView, ivCompassIcon);
        }
        // Turns the failed id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
