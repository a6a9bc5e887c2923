/*
 * Gives typed access to the single id'd child view, a CustomTextView, of the
 * dialog_bottom_sound_failure layout under a LinearLayout root. inflate builds the tree and passes
 * it to bind, which returns an instance only when that view is found.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Class for accessing UI views through referenced IDs.
 */
@SuppressWarnings("unused")
public final class DialogBottomSoundFailureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextView textSure;

    private DialogBottomSoundFailureBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView textSure) {
        this.rootView = rootView;
        this.textSure = textSure;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSoundFailureBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes are not resolved against a
        // container and the view is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added by hand when attachToParent is true, so a null
     * parent is allowed only when attachToParent is false.
     */
    @NonNull
    public static DialogBottomSoundFailureBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bottom_sound_failure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomSoundFailureBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // There is a single lookup, so text_sure is the only id the failure path can ever report.
        // The LinearLayout cast happens after it succeeds.
        missingId: {
            id = R.id.text_sure;
            CustomTextView textSure = ViewBindings.findChildViewById(rootView, id);
            if (textSure == null) {
                break missingId;
            }

            return new DialogBottomSoundFailureBinding((LinearLayout) rootView, textSure);
        }
        // The id is converted to its resource name so the exception message shows the view's name
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
