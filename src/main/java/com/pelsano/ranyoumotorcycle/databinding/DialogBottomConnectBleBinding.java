/*
 * Gives typed access to the thirteen id'd child views of the dialog_bottom_connect_ble layout,
 * whose root is a LinearLayout. Callers get an instance through inflate, which builds the view
 * tree from that layout and passes it to bind, or they call bind directly on a tree they already
 * hold. bind looks up every child by id and calls the private constructor only after all of them
 * are found, so each public field of a returned instance refers to a real view. The instance keeps
 * no state beyond these final references, and it never shows, hides or fills the views itself.
 */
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

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Class for accessing UI views through referenced IDs.
 */
@SuppressWarnings("unused")
public final class DialogBottomConnectBleBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. It is typed LinearLayout because bind casts the
     * view it receives to that class, so a root of any other class fails at that cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is set once by the constructor. bind builds an instance only after
     * every lookup has succeeded, so none of these fields is null on an instance it returns.
     */
    @NonNull
    public final CustomTextView btnExplainConnect;

    @NonNull
    public final CustomTextView btnRetry;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final LinearLayout llExplain;

    @NonNull
    public final LinearLayout llFailure;

    @NonNull
    public final LinearLayout llScan;

    @NonNull
    public final LottieAnimationView lottie;

    @NonNull
    public final TextView textBleName;

    @NonNull
    public final CustomTextView textCancel;

    @NonNull
    public final TextView textConnectStatus;

    @NonNull
    public final TextView textConnectTip;

    @NonNull
    public final CustomTextView textExplainCancel;

    @NonNull
    public final TextView textFailureTip;

    /**
     * The constructor is private, so bind is the only way to build an instance. It stores the
     * references as given without checking them and relies on bind's null checks.
     */
    private DialogBottomConnectBleBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView btnExplainConnect, @NonNull CustomTextView btnRetry,
      @NonNull ImageView imageClose, @NonNull LinearLayout llExplain,
      @NonNull LinearLayout llFailure, @NonNull LinearLayout llScan,
      @NonNull LottieAnimationView lottie, @NonNull TextView textBleName,
      @NonNull CustomTextView textCancel, @NonNull TextView textConnectStatus,
      @NonNull TextView textConnectTip, @NonNull CustomTextView textExplainCancel,
      @NonNull TextView textFailureTip) {
        this.rootView = rootView;
        this.btnExplainConnect = btnExplainConnect;
        this.btnRetry = btnRetry;
        this.imageClose = imageClose;
        this.llExplain = llExplain;
        this.llFailure = llFailure;
        this.llScan = llScan;
        this.lottie = lottie;
        this.textBleName = textBleName;
        this.textCancel = textCancel;
        this.textConnectStatus = textConnectStatus;
        this.textConnectTip = textConnectTip;
        this.textExplainCancel = textExplainCancel;
        this.textFailureTip = textFailureTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This form passes no parent, so the root's layout attributes are not resolved against any
     * container and the view is left unattached.
     */
    @NonNull
    public static DialogBottomConnectBleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * LayoutInflater is never asked to attach; parent only supplies layout parameters for the
     * root. The root is added by hand when attachToParent is true, so parent must be non-null in
     * that case or addView is called on null.
     */
    @NonNull
    public static DialogBottomConnectBleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bottom_connect_ble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogBottomConnectBleBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // Each step writes id before its lookup, so after a break id still holds the view that was
        // not found. Checks run in field order, so only the first absent view is reported even
        // when several are missing.
        missingId: {
            id = R.id.btn_explain_connect;
            CustomTextView btnExplainConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnExplainConnect == null) {
                break missingId;
            }

            id = R.id.btn_retry;
            CustomTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.image_close;
            ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.ll_explain;
            LinearLayout llExplain = ViewBindings.findChildViewById(rootView, id);
            if (llExplain == null) {
                break missingId;
            }

            id = R.id.ll_failure;
            LinearLayout llFailure = ViewBindings.findChildViewById(rootView, id);
            if (llFailure == null) {
                break missingId;
            }

            id = R.id.ll_scan;
            LinearLayout llScan = ViewBindings.findChildViewById(rootView, id);
            if (llScan == null) {
                break missingId;
            }

            id = R.id.lottie;
            LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
            if (lottie == null) {
                break missingId;
            }

            id = R.id.text_ble_name;
            TextView textBleName = ViewBindings.findChildViewById(rootView, id);
            if (textBleName == null) {
                break missingId;
            }

            id = R.id.text_cancel;
            CustomTextView textCancel = ViewBindings.findChildViewById(rootView, id);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.text_connect_status;
            TextView textConnectStatus = ViewBindings.findChildViewById(rootView, id);
            if (textConnectStatus == null) {
                break missingId;
            }

            id = R.id.text_connect_tip;
            TextView textConnectTip = ViewBindings.findChildViewById(rootView, id);
            if (textConnectTip == null) {
                break missingId;
            }

            id = R.id.text_explain_cancel;
            CustomTextView textExplainCancel = ViewBindings.findChildViewById(rootView, id);
            if (textExplainCancel == null) {
                break missingId;
            }

            id = R.id.text_failure_tip;
            TextView textFailureTip = ViewBindings.findChildViewById(rootView, id);
            if (textFailureTip == null) {
                break missingId;
            }

            // This line is reached only when all thirteen lookups returned non-null. The
            // LinearLayout cast comes last and throws ClassCastException if the root is another
            // kind of view.
            return new DialogBottomConnectBleBinding((LinearLayout) rootView, btnExplainConnect,
                btnRetry, imageClose, llExplain, llFailure, llScan, lottie, textBleName,
                textCancel, textConnectStatus, textConnectTip, textExplainCancel, textFailureTip);
        }
        // getResourceName turns the numeric id into its full "package:type/entry" name, so the
        // message names the view; for example, it ends in id/btn_retry if that lookup failed
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as NullPointerException, so code guarding against a layout
        // mismatch must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
