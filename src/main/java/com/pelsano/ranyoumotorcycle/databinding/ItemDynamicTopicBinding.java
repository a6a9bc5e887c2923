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
 * Generated ViewBinding for item_dynamic_topic.xml.
 */
public final class ItemDynamicTopicBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView itemDynamicTopicIcon;

    @NonNull
    public final TextView itemDynamicTopicTitle;

    private ItemDynamicTopicBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView itemDynamicTopicIcon, @NonNull TextView itemDynamicTopicTitle) {
        this.rootView = rootView;
        this.itemDynamicTopicIcon = itemDynamicTopicIcon;
        this.itemDynamicTopicTitle = itemDynamicTopicTitle;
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
    public static ItemDynamicTopicBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemDynamicTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens below so bind always
        // receives this layout's own root.
        View root = inflater.inflate(R.layout.item_dynamic_topic, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here.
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
    public static ItemDynamicTopicBinding bind(@NonNull View view) {
        // id always holds the most recently attempted lookup, and the message below depends on
        // that.
        int id;
        missingId: {
            id = R.id.item_dynamic_topic_icon;
            ImageView itemDynamicTopicIcon = ViewBindings.findChildViewById(view, id);
            if (itemDynamicTopicIcon == null) {
                break missingId;
            }

            id = R.id.item_dynamic_topic_title;
            TextView itemDynamicTopicTitle = ViewBindings.findChildViewById(view, id);
            if (itemDynamicTopicTitle == null) {
                break missingId;
            }

            // The root cast assumes the layout's top element is a LinearLayout; bind on any other
            // root throws ClassCastException.
            return new ItemDynamicTopicBinding((LinearLayout) view, itemDynamicTopicIcon, itemDynamicTopicTitle);
        }
        // Reached only through a break, so id is the resource that was absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
