/*
 * Holds the views of the market banner item layout: an ImageView, a FrameLayout container and a
 * SilentView, under a FrameLayout root. The inflate overloads inflate that layout and pass its
 * root to bind. bind looks up the three children in order and builds an instance only when all are
 * present. A missing child ends in a NullPointerException that names it.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.qjmotor.videoControlUI.component.SilentView;

/**
 * ItemMotorMarketBannerBinding for item_motor_market_banner.xml
 */
public final class ItemMotorMarketBannerBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView itemImage;
    @NonNull public final FrameLayout itemVideoContainer;
    /**
     * Typed as SilentView, so the layout's view with this id must be that class or a subclass, or
     * the assignment in bind fails.
     */
    @NonNull public final SilentView itemVideoPrepare;

    private ItemMotorMarketBannerBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView itemImage,
            @NonNull FrameLayout itemVideoContainer,
            @NonNull SilentView itemVideoPrepare) {
        this.rootView = rootView;
        this.itemImage = itemImage;
        this.itemVideoContainer = itemVideoContainer;
        this.itemVideoPrepare = itemVideoPrepare;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorMarketBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorMarketBannerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; the addView below attaches the root when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_motor_market_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorMarketBannerBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress: if the image and container are found but the
        // SilentView is not, id equals item_video_prepare when the exception is built.
        int id = R.id.item_image;
        ImageView itemImage = ViewBindings.findChildViewById(rootView, R.id.item_image);
        if (itemImage != null) {
            id = R.id.item_video_container;
            FrameLayout itemVideoContainer = ViewBindings.findChildViewById(rootView, R.id.item_video_container);
            if (itemVideoContainer != null) {
                id = R.id.item_video_prepare;
                SilentView itemVideoPrepare = ViewBindings.findChildViewById(rootView, R.id.item_video_prepare);
                if (itemVideoPrepare != null) {
                    // The root is cast to FrameLayout, which throws ClassCastException for any
                    // other root type.
                    return new ItemMotorMarketBannerBinding(
                            (FrameLayout) rootView,
                            itemImage,
                            itemVideoContainer,
                            itemVideoPrepare);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
