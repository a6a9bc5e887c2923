package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DynamicVideoView;

/**
 * Generated ViewBinding for item_dynamic_video_list.xml.
 */
public final class ItemDynamicVideoListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomLinearLayout commentLl;

    @NonNull
    public final FrameLayout itemDynamicVideoListContainer;

    @NonNull
    public final DynamicVideoView itemDynamicVideoListVideo;

    @NonNull
    public final TextView textSay;

    private ItemDynamicVideoListBinding(@NonNull LinearLayout rootView,
            @NonNull CustomLinearLayout commentLl,
            @NonNull FrameLayout itemDynamicVideoListContainer,
            @NonNull DynamicVideoView itemDynamicVideoListVideo, @NonNull TextView textSay) {
        this.rootView = rootView;
        this.commentLl = commentLl;
        this.itemDynamicVideoListContainer = itemDynamicVideoListContainer;
        this.itemDynamicVideoListVideo = itemDynamicVideoListVideo;
        this.textSay = textSay;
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
    public static ItemDynamicVideoListBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ItemDynamicVideoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned root equal to this layout's root instead
        // of the parent.
        View root = inflater.inflate(R.layout.item_dynamic_video_list, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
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
    public static ItemDynamicVideoListBinding bind(@NonNull View view) {
        // Lookups run in field order, so when several views are missing only the first one is
        // reported.
        int id;
        missingId: {
            id = R.id.comment_ll;
            CustomLinearLayout commentLl = ViewBindings.findChildViewById(view, id);
            if (commentLl == null) {
                break missingId;
            }

            id = R.id.item_dynamic_video_list_container;
            FrameLayout itemDynamicVideoListContainer = ViewBindings.findChildViewById(view, id);
            if (itemDynamicVideoListContainer == null) {
                break missingId;
            }

            id = R.id.item_dynamic_video_list_video;
            // The video view is looked up by its declared type; a different widget under this id
            // fails at the assignment, not in the null check.
            DynamicVideoView itemDynamicVideoListVideo = ViewBindings.findChildViewById(view, id);
            if (itemDynamicVideoListVideo == null) {
                break missingId;
            }

            id = R.id.text_say;
            TextView textSay = ViewBindings.findChildViewById(view, id);
            if (textSay == null) {
                break missingId;
            }

            // Every child has been found at this point; the root cast still requires a
            // LinearLayout root.
            return new ItemDynamicVideoListBinding((LinearLayout) view, commentLl, itemDynamicVideoListContainer, itemDynamicVideoListVideo, textSay);
        }
        // The resource name of the last attempted id is what the exception message reports.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
