/*
 * Binds com_refresh_recycler, a RelativeLayout root holding a RecyclerView, a SmartRefreshLayout
 * and a LinearLayout with the id empty. bind resolves the three ids in that order and throws with
 * the name of the first one missing. The inflate overloads only inflate and hand off to bind.
 * Nothing here links the list, the refresh control and the empty view; callers coordinate them
 * through the fields.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ComRefreshRecyclerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView comRefreshRecyclerRecycler;

    @NonNull
    public final SmartRefreshLayout comRefreshRecyclerRefresh;

    /**
     * Found under the id empty; because the lookup result is assigned to a LinearLayout, a view of
     * another class under that id throws ClassCastException in bind.
     */
    @NonNull
    public final LinearLayout empty;

    private ComRefreshRecyclerBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView comRefreshRecyclerRecycler,
            @NonNull SmartRefreshLayout comRefreshRecyclerRefresh, @NonNull LinearLayout empty) {
        this.rootView = rootView;
        this.comRefreshRecyclerRecycler = comRefreshRecyclerRecycler;
        this.comRefreshRecyclerRefresh = comRefreshRecyclerRefresh;
        this.empty = empty;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComRefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComRefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the inflated root rather than parent by keeping attachToRoot false;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.com_refresh_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComRefreshRecyclerBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing id is reported.
        int id;
        // Order is recycler, refresh layout, then empty, so a layout lacking both the refresh
        // layout and empty reports com_refresh_recycler_refresh.
        missingId: {
            id = R.id.com_refresh_recycler_recycler;
            RecyclerView comRefreshRecyclerRecycler = ViewBindings.findChildViewById(rootView, id);
            if (comRefreshRecyclerRecycler == null) {
                break missingId;
            }

            id = R.id.com_refresh_recycler_refresh;
            SmartRefreshLayout comRefreshRecyclerRefresh = ViewBindings.findChildViewById(rootView, id);
            if (comRefreshRecyclerRefresh == null) {
                break missingId;
            }

            id = R.id.empty;
            LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException after all
            // three lookups pass.
            return new ComRefreshRecyclerBinding((RelativeLayout) rootView,
                    comRefreshRecyclerRecycler, comRefreshRecyclerRefresh, empty);
        }
        // The failed id becomes its full resource name so the message shows which child the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
