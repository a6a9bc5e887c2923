/*
 * Gives typed access to the three id'd child views of the dialog_bottom_sku_price_detail layout: a
 * RecyclerView, a TextView and an ImageView under a CustomLinearLayout root. inflate builds the
 * tree and passes it to bind. bind looks up each child by id and builds an instance only when all
 * three exist, so the returned fields are never null.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Class for accessing UI views through referenced IDs.
 */
@SuppressWarnings("unused")
public final class DialogBottomSkuPriceDetailBinding implements ViewBinding {
    /**
     * The root is typed CustomLinearLayout because bind casts to that class, so a layout whose
     * root is a plain LinearLayout or another view fails at the cast.
     */
    @NonNull
    private final CustomLinearLayout rootView;

    /**
     * The binding sets no adapter or layout manager on this list. The caller must supply them
     * before the list shows any rows.
     */
    @NonNull
    public final RecyclerView dialogBottomSkuPriceDetailRecycler;

    @NonNull
    public final TextView dialogBottomSkuPriceDetailTotal;

    @NonNull
    public final ImageView icClose;

    private DialogBottomSkuPriceDetailBinding(@NonNull CustomLinearLayout rootView,
      @NonNull RecyclerView dialogBottomSkuPriceDetailRecycler,
      @NonNull TextView dialogBottomSkuPriceDetailTotal, @NonNull ImageView icClose) {
        this.rootView = rootView;
        this.dialogBottomSkuPriceDetailRecycler = dialogBottomSkuPriceDetailRecycler;
        this.dialogBottomSkuPriceDetailTotal = dialogBottomSkuPriceDetailTotal;
        this.icClose = icClose;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSkuPriceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added by hand when attachToParent is true, so parent
     * must be non-null in that case. Otherwise parent only provides layout parameters.
     */
    @NonNull
    public static DialogBottomSkuPriceDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bottom_sku_price_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomSkuPriceDetailBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // Each id is recorded before its lookup, so a break leaves id naming the first of the
        // three views that is absent.
        missingId: {
            id = R.id.dialog_bottom_sku_price_detail_recycler;
            RecyclerView dialogBottomSkuPriceDetailRecycler = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomSkuPriceDetailRecycler == null) {
                break missingId;
            }

            id = R.id.dialog_bottom_sku_price_detail_total;
            TextView dialogBottomSkuPriceDetailTotal = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomSkuPriceDetailTotal == null) {
                break missingId;
            }

            id = R.id.ic_close;
            ImageView icClose = ViewBindings.findChildViewById(rootView, id);
            if (icClose == null) {
                break missingId;
            }

            // This line is reached only after all three lookups succeed. The cast here is the last
            // check and throws ClassCastException for a root that is not a CustomLinearLayout.
            return new DialogBottomSkuPriceDetailBinding((CustomLinearLayout) rootView,
                dialogBottomSkuPriceDetailRecycler, dialogBottomSkuPriceDetailTotal, icClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
