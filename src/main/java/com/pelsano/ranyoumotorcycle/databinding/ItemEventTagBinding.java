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
 * Generated ViewBinding for item_event_tag.xml.
 */
public final class ItemEventTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemEventTagText;

    private ItemEventTagBinding(@NonNull LinearLayout rootView, @NonNull TextView itemEventTagText) {
        this.rootView = rootView;
        this.itemEventTagText = itemEventTagText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemEventTagBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemEventTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done manually below so the method returns the inflated root rather than
        // the parent.
        View root = inflater.inflate(R.layout.item_event_tag, parent, false);
        if (attachToParent) {
            // Fails when parent is null and attachToParent is true.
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
    public static ItemEventTagBinding bind(@NonNull View view) {
        // With a single required child, any failure here always names the tag text id.
        int id;
        missingId: {
            id = R.id.item_event_tag_text;
            TextView itemEventTagText = ViewBindings.findChildViewById(view, id);
            if (itemEventTagText == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ItemEventTagBinding((LinearLayout) view, itemEventTagText);
        }
        // Only reached when the tag text view is absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
