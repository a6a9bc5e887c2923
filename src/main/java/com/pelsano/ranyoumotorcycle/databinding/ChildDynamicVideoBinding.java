/*
 * Binds the child_dynamic_video layout, a FrameLayout holding a PrepareView and a VideoView, to
 * two final fields. Both inflate overloads pass the inflated root to bind, which checks that both
 * children exist and throws with the resource name of the first one missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.qjmotor.videoControlUI.component.PrepareView;

import xyz.doikki.videoplayer.player.VideoView;

public final class ChildDynamicVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PrepareView childDynamicDetailPrepare;

    @NonNull
    public final VideoView childDynamicDetailVideo;

    private ChildDynamicVideoBinding(@NonNull FrameLayout rootView,
            @NonNull PrepareView childDynamicDetailPrepare,
            @NonNull VideoView childDynamicDetailVideo) {
        this.rootView = rootView;
        this.childDynamicDetailPrepare = childDynamicDetailPrepare;
        this.childDynamicDetailVideo = childDynamicDetailVideo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildDynamicVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChildDynamicVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent-based layout params but
        // still returns the root; parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.child_dynamic_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChildDynamicVideoBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // The prepare view is checked first, so when both children are missing only
        // child_dynamic_detail_prepare appears in the exception.
        missingId: {
            id = R.id.child_dynamic_detail_prepare;
            PrepareView childDynamicDetailPrepare = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicDetailPrepare == null) {
                break missingId;
            }

            id = R.id.child_dynamic_detail_video;
            VideoView childDynamicDetailVideo = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicDetailVideo == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout, or this cast throws ClassCastException after
            // both lookups succeed.
            return new ChildDynamicVideoBinding((FrameLayout) rootView, childDynamicDetailPrepare,
                    childDynamicDetailVideo);
        }
        // The id left over from the failed lookup is turned into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
