package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_family_share.xml.
 */
public final class ItemFamilyShareBinding implements ViewBinding {
    @NonNull
    private final CustomRelativeLayout rootView;

    @NonNull
    public final TextView itemFamilyShareEmail;

    @NonNull
    public final ImageView itemFamilyShareHead;

    @NonNull
    public final TextView itemFamilyShareNickname;

    @NonNull
    public final TextView itemFamilyShareStatus;

    private ItemFamilyShareBinding(@NonNull CustomRelativeLayout rootView,
            @NonNull TextView itemFamilyShareEmail, @NonNull ImageView itemFamilyShareHead,
            @NonNull TextView itemFamilyShareNickname, @NonNull TextView itemFamilyShareStatus) {
        this.rootView = rootView;
        this.itemFamilyShareEmail = itemFamilyShareEmail;
        this.itemFamilyShareHead = itemFamilyShareHead;
        this.itemFamilyShareNickname = itemFamilyShareNickname;
        this.itemFamilyShareStatus = itemFamilyShareStatus;
    }

    @Override
    @NonNull
    public CustomRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemFamilyShareBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemFamilyShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the parent's layout params but returns this layout's
        // own root.
        View root = inflater.inflate(R.layout.item_family_share, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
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
    public static ItemFamilyShareBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that an early break still reports the right view.
        int id;
        missingId: {
            id = R.id.item_family_share_email;
            TextView itemFamilyShareEmail = ViewBindings.findChildViewById(view, id);
            if (itemFamilyShareEmail == null) {
                break missingId;
            }

            id = R.id.item_family_share_head;
            // The head image is required like the text fields; a layout variant without it makes
            // bind throw.
            ImageView itemFamilyShareHead = ViewBindings.findChildViewById(view, id);
            if (itemFamilyShareHead == null) {
                break missingId;
            }

            id = R.id.item_family_share_nickname;
            TextView itemFamilyShareNickname = ViewBindings.findChildViewById(view, id);
            if (itemFamilyShareNickname == null) {
                break missingId;
            }

            id = R.id.item_family_share_status;
            TextView itemFamilyShareStatus = ViewBindings.findChildViewById(view, id);
            if (itemFamilyShareStatus == null) {
                break missingId;
            }

            // The root cast requires CustomRelativeLayout as the layout's top element.
            return new ItemFamilyShareBinding((CustomRelativeLayout) view, itemFamilyShareEmail, itemFamilyShareHead, itemFamilyShareNickname, itemFamilyShareStatus);
        }
        // Only the first missing view in lookup order appears in the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
