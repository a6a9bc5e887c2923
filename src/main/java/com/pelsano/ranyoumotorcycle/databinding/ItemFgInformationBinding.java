package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_fg_information.xml.
 */
public final class ItemFgInformationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemFgInformationDesc;

    @NonNull
    public final ImageView itemFgInformationIcon;

    @NonNull
    public final TextView itemFgInformationTime;

    @NonNull
    public final TextView itemFgInformationTitle;

    private ItemFgInformationBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemFgInformationDesc, @NonNull ImageView itemFgInformationIcon,
            @NonNull TextView itemFgInformationTime, @NonNull TextView itemFgInformationTitle) {
        this.rootView = rootView;
        this.itemFgInformationDesc = itemFgInformationDesc;
        this.itemFgInformationIcon = itemFgInformationIcon;
        this.itemFgInformationTime = itemFgInformationTime;
        this.itemFgInformationTitle = itemFgInformationTitle;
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
    public static ItemFgInformationBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemFgInformationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent, but the view is added by hand below so bind sees
        // this root.
        View root = inflater.inflate(R.layout.item_fg_information, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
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
    public static ItemFgInformationBinding bind(@NonNull View view) {
        // Lookups follow alphabetical field order, which decides which missing view gets reported
        // first.
        int id;
        missingId: {
            id = R.id.item_fg_information_desc;
            TextView itemFgInformationDesc = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationDesc == null) {
                break missingId;
            }

            id = R.id.item_fg_information_icon;
            // The icon is looked up by its declared type; a different widget under this id fails
            // at the assignment, not in the null check.
            ImageView itemFgInformationIcon = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationIcon == null) {
                break missingId;
            }

            id = R.id.item_fg_information_time;
            TextView itemFgInformationTime = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationTime == null) {
                break missingId;
            }

            id = R.id.item_fg_information_title;
            TextView itemFgInformationTitle = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationTitle == null) {
                break missingId;
            }

            // All four children exist here; the root must be a LinearLayout.
            return new ItemFgInformationBinding((LinearLayout) view, itemFgInformationDesc, itemFgInformationIcon, itemFgInformationTime, itemFgInformationTitle);
        }
        // The message names the resource from the first failed lookup.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
