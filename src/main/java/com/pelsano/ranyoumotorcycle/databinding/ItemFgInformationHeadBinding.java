package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_fg_information_head.xml.
 */
public final class ItemFgInformationHeadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView itemFgInformationHeadDesc;

    @NonNull
    public final ImageView itemFgInformationHeadIcon;

    @NonNull
    public final TextView itemFgInformationHeadTitle;

    private ItemFgInformationHeadBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView itemFgInformationHeadDesc,
            @NonNull ImageView itemFgInformationHeadIcon,
            @NonNull TextView itemFgInformationHeadTitle) {
        this.rootView = rootView;
        this.itemFgInformationHeadDesc = itemFgInformationHeadDesc;
        this.itemFgInformationHeadIcon = itemFgInformationHeadIcon;
        this.itemFgInformationHeadTitle = itemFgInformationHeadTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemFgInformationHeadBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemFgInformationHeadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is not attached during inflation so bind always gets the layout's own
        // RelativeLayout root.
        View root = inflater.inflate(R.layout.item_fg_information_head, parent, false);
        if (attachToParent) {
            // parent cannot be null on this path.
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
    public static ItemFgInformationHeadBinding bind(@NonNull View view) {
        // If both the desc and icon views are absent, only desc is reported because its lookup
        // runs first.
        int id;
        missingId: {
            id = R.id.item_fg_information_head_desc;
            TextView itemFgInformationHeadDesc = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationHeadDesc == null) {
                break missingId;
            }

            id = R.id.item_fg_information_head_icon;
            ImageView itemFgInformationHeadIcon = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationHeadIcon == null) {
                break missingId;
            }

            id = R.id.item_fg_information_head_title;
            TextView itemFgInformationHeadTitle = ViewBindings.findChildViewById(view, id);
            if (itemFgInformationHeadTitle == null) {
                break missingId;
            }

            // Requires the layout's root element to be a RelativeLayout.
            return new ItemFgInformationHeadBinding((RelativeLayout) view, itemFgInformationHeadDesc, itemFgInformationHeadIcon, itemFgInformationHeadTitle);
        }
        // Only reached after a failed lookup, so id names a missing child.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
