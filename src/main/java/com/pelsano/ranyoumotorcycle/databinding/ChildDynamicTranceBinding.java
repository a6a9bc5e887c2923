/*
 * Binds the child_dynamic_trance layout, a LinearLayout holding six TextViews and an AMap MapView,
 * to final fields so callers can reach each view without their own lookups. Both inflate overloads
 * end in bind. bind resolves every child id under the given root and either builds the binding
 * with all seven views or throws naming the first id it could not find. The binding only keeps
 * references and sets nothing on the views it holds.
 */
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

import com.amap.api.maps.MapView;
import com.pelsano.ranyoumotorcycle.R;

public final class ChildDynamicTranceBinding implements ViewBinding {
    /**
     * Returned by getRoot and typed as LinearLayout because bind casts the supplied root to that
     * class before storing it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView childDynamicTranceDistance;

    @NonNull
    public final TextView childDynamicTranceDuration;

    @NonNull
    public final TextView childDynamicTranceEndAddress;

    /**
     * Looked up exactly like the text views, so a layout without child_dynamic_trance_map fails in
     * bind instead of leaving this field null.
     */
    @NonNull
    public final MapView childDynamicTranceMap;

    @NonNull
    public final TextView childDynamicTranceMaxSpeed;

    @NonNull
    public final TextView childDynamicTranceSpeed;

    @NonNull
    public final TextView childDynamicTranceStartAddress;

    /**
     * Private, so every instance comes from bind, which passes only views it actually found.
     */
    private ChildDynamicTranceBinding(@NonNull LinearLayout rootView,
            @NonNull TextView childDynamicTranceDistance,
            @NonNull TextView childDynamicTranceDuration,
            @NonNull TextView childDynamicTranceEndAddress,
            @NonNull MapView childDynamicTranceMap,
            @NonNull TextView childDynamicTranceMaxSpeed,
            @NonNull TextView childDynamicTranceSpeed,
            @NonNull TextView childDynamicTranceStartAddress) {
        this.rootView = rootView;
        this.childDynamicTranceDistance = childDynamicTranceDistance;
        this.childDynamicTranceDuration = childDynamicTranceDuration;
        this.childDynamicTranceEndAddress = childDynamicTranceEndAddress;
        this.childDynamicTranceMap = childDynamicTranceMap;
        this.childDynamicTranceMaxSpeed = childDynamicTranceMaxSpeed;
        this.childDynamicTranceSpeed = childDynamicTranceSpeed;
        this.childDynamicTranceStartAddress = childDynamicTranceStartAddress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChildDynamicTranceBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChildDynamicTranceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root's layout_ attributes resolve
        // against parent while the call still returns the root rather than parent. Attaching then
        // happens separately, and only on request. When attachToParent is true, parent must be
        // non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.child_dynamic_trance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChildDynamicTranceBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // Each failed lookup breaks out of this block with id still set to the id that failed.
        // Reaching the return means all seven were found. If only the map view is absent, the
        // first three lookups pass, id is child_dynamic_trance_map, and control leaves at the
        // fourth check.
        missingId: {
            id = R.id.child_dynamic_trance_distance;
            TextView childDynamicTranceDistance = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceDistance == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_duration;
            TextView childDynamicTranceDuration = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceDuration == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_end_address;
            TextView childDynamicTranceEndAddress = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceEndAddress == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_map;
            MapView childDynamicTranceMap = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceMap == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_max_speed;
            TextView childDynamicTranceMaxSpeed = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceMaxSpeed == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_speed;
            TextView childDynamicTranceSpeed = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceSpeed == null) {
                break missingId;
            }

            id = R.id.child_dynamic_trance_start_address;
            TextView childDynamicTranceStartAddress = ViewBindings.findChildViewById(rootView, id);
            if (childDynamicTranceStartAddress == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root class throws
            // ClassCastException here even though every child was found.
            return new ChildDynamicTranceBinding((LinearLayout) rootView,
                    childDynamicTranceDistance, childDynamicTranceDuration,
                    childDynamicTranceEndAddress, childDynamicTranceMap, childDynamicTranceMaxSpeed,
                    childDynamicTranceSpeed, childDynamicTranceStartAddress);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // shows a readable id instead of an integer; an id unknown to the resources throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
