/*
 * Binds child_publish_dynamic, a LinearLayout root with three RecyclerViews, three TextViews, six
 * ComOptionImageView widgets and one plain View, all exposed as final fields. The inflate
 * overloads only inflate and hand the root to bind. bind looks up all thirteen ids in field order
 * and builds the binding only when every one is found. Otherwise it throws with the name of the
 * first absent id. The class wires no listeners or adapters; callers do that through the public
 * fields.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.ComOptionImageView;

public final class ChildPublishDynamicBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView circleAll;

    @NonNull
    public final ComOptionImageView club;

    @NonNull
    public final ComOptionImageView event;

    @NonNull
    public final ComOptionImageView location;

    @NonNull
    public final RecyclerView recommendCircleRecycler;

    @NonNull
    public final RecyclerView recommendTopicRecycler;

    @NonNull
    public final ComOptionImageView route;

    /**
     * Typed only as View, so any view class under tag_line satisfies bind, and callers get no
     * narrower type to work with.
     */
    @NonNull
    public final View tagLine;

    @NonNull
    public final RecyclerView tagRecycle;

    @NonNull
    public final TextView tagTitle;

    @NonNull
    public final TextView topicAll;

    @NonNull
    public final ComOptionImageView trance;

    @NonNull
    public final ComOptionImageView vehicleModel;

    /**
     * Private, so every instance comes from bind, which never passes a null view.
     */
    private ChildPublishDynamicBinding(@NonNull LinearLayout rootView,
            @NonNull TextView circleAll, @NonNull ComOptionImageView club,
            @NonNull ComOptionImageView event, @NonNull ComOptionImageView location,
            @NonNull RecyclerView recommendCircleRecycler,
            @NonNull RecyclerView recommendTopicRecycler, @NonNull ComOptionImageView route,
            @NonNull View tagLine, @NonNull RecyclerView tagRecycle, @NonNull TextView tagTitle,
            @NonNull TextView topicAll, @NonNull ComOptionImageView trance,
            @NonNull ComOptionImageView vehicleModel) {
        this.rootView = rootView;
        this.circleAll = circleAll;
        this.club = club;
        this.event = event;
        this.location = location;
        this.recommendCircleRecycler = recommendCircleRecycler;
        this.recommendTopicRecycler = recommendTopicRecycler;
        this.route = route;
        this.tagLine = tagLine;
        this.tagRecycle = tagRecycle;
        this.tagTitle = tagTitle;
        this.topicAll = topicAll;
        this.trance = trance;
        this.vehicleModel = vehicleModel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildPublishDynamicBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root carries no container layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChildPublishDynamicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this call returns the root itself; the layout_ attributes still
        // resolve against parent when one is given. A true attachToParent with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.child_publish_dynamic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChildPublishDynamicBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // Lookups run in field order, from circle_all to vehicle_model. A layout missing both
        // tag_title and vehicle_model therefore reports tag_title, because that check comes first
        // and ends the block.
        missingId: {
            id = R.id.circle_all;
            TextView circleAll = ViewBindings.findChildViewById(rootView, id);
            if (circleAll == null) {
                break missingId;
            }

            id = R.id.club;
            ComOptionImageView club = ViewBindings.findChildViewById(rootView, id);
            if (club == null) {
                break missingId;
            }

            id = R.id.event;
            ComOptionImageView event = ViewBindings.findChildViewById(rootView, id);
            if (event == null) {
                break missingId;
            }

            id = R.id.location;
            ComOptionImageView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.recommend_circle_recycler;
            RecyclerView recommendCircleRecycler = ViewBindings.findChildViewById(rootView, id);
            if (recommendCircleRecycler == null) {
                break missingId;
            }

            id = R.id.recommend_topic_recycler;
            RecyclerView recommendTopicRecycler = ViewBindings.findChildViewById(rootView, id);
            if (recommendTopicRecycler == null) {
                break missingId;
            }

            id = R.id.route;
            ComOptionImageView route = ViewBindings.findChildViewById(rootView, id);
            if (route == null) {
                break missingId;
            }

            id = R.id.tag_line;
            View tagLine = ViewBindings.findChildViewById(rootView, id);
            if (tagLine == null) {
                break missingId;
            }

            id = R.id.tag_recycle;
            RecyclerView tagRecycle = ViewBindings.findChildViewById(rootView, id);
            if (tagRecycle == null) {
                break missingId;
            }

            id = R.id.tag_title;
            TextView tagTitle = ViewBindings.findChildViewById(rootView, id);
            if (tagTitle == null) {
                break missingId;
            }

            id = R.id.topic_all;
            TextView topicAll = ViewBindings.findChildViewById(rootView, id);
            if (topicAll == null) {
                break missingId;
            }

            id = R.id.trance;
            ComOptionImageView trance = ViewBindings.findChildViewById(rootView, id);
            if (trance == null) {
                break missingId;
            }

            id = R.id.vehicle_model;
            ComOptionImageView vehicleModel = ViewBindings.findChildViewById(rootView, id);
            if (vehicleModel == null) {
                break missingId;
            }

            // Reached only after all thirteen checks pass; the cast still throws
            // ClassCastException if the root is not a LinearLayout.
            return new ChildPublishDynamicBinding((LinearLayout) rootView, circleAll, club, event,
                    location, recommendCircleRecycler, recommendTopicRecycler, route, tagLine,
                    tagRecycle, tagTitle, topicAll, trance, vehicleModel);
        }
        // Converts the failed numeric id to its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
