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

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Generated ViewBinding for item_dynamic_recommend_topic.xml.
 */
public final class ItemDynamicRecommendTopicBinding implements ViewBinding {
    @NonNull
    private final CustomLinearLayout rootView;

    @NonNull
    public final CustomLinearLayout itemDynamicRecommendTopicBg;

    @NonNull
    public final ImageView itemDynamicRecommendTopicIcon;

    @NonNull
    public final TextView itemDynamicRecommendTopicTitle;

    private ItemDynamicRecommendTopicBinding(@NonNull CustomLinearLayout rootView,
            @NonNull CustomLinearLayout itemDynamicRecommendTopicBg,
            @NonNull ImageView itemDynamicRecommendTopicIcon,
            @NonNull TextView itemDynamicRecommendTopicTitle) {
        this.rootView = rootView;
        this.itemDynamicRecommendTopicBg = itemDynamicRecommendTopicBg;
        this.itemDynamicRecommendTopicIcon = itemDynamicRecommendTopicIcon;
        this.itemDynamicRecommendTopicTitle = itemDynamicRecommendTopicTitle;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout without a parent.
     *
     * @param inflater the inflater used to create the layout
     * @return a {@link ViewBinding} instance bound to the layout's views
     */
    @NonNull
    public static ItemDynamicRecommendTopicBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemDynamicRecommendTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params, while
        // the view is added by hand just below.
        View root = inflater.inflate(R.layout.item_dynamic_recommend_topic, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this throws; the null
            // default in the one-argument overload only works because it passes false.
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
    public static ItemDynamicRecommendTopicBinding bind(@NonNull View view) {
        // The root view itself is the background layout, so there is no lookup for it and it can
        // never be reported missing.
        CustomLinearLayout itemDynamicRecommendTopicBg = (CustomLinearLayout) view;

        int id;
        // Each lookup sets id before testing, so a break from the block leaves id naming the first
        // view that was not found.
        missingId: {
            id = R.id.item_dynamic_recommend_topic_icon;
            ImageView itemDynamicRecommendTopicIcon = ViewBindings.findChildViewById(view, id);
            if (itemDynamicRecommendTopicIcon == null) {
                break missingId;
            }

            id = R.id.item_dynamic_recommend_topic_title;
            TextView itemDynamicRecommendTopicTitle = ViewBindings.findChildViewById(view, id);
            if (itemDynamicRecommendTopicTitle == null) {
                break missingId;
            }

            // Only reached when every required child exists, so each public field is non-null.
            return new ItemDynamicRecommendTopicBinding((CustomLinearLayout) view, itemDynamicRecommendTopicBg, itemDynamicRecommendTopicIcon, itemDynamicRecommendTopicTitle);
        }
        // Turns the failing id into its resource name so the exception names the missing view
        // rather than a raw integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
