/*
 * Gives typed access to the fifteen id'd child views of the dialog_bottom_imitate_nfc layout,
 * whose root is a LinearLayout. inflate builds the tree from that layout and hands it to bind, and
 * bind can also be called on an existing tree. bind resolves every child by id in a fixed order
 * and calls the private constructor only when all fifteen are present. The returned object is
 * therefore a set of non-null final references and holds no other state.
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
public final class DialogBottomImitateNfcBinding implements ViewBinding {
    /**
     * Root handed to bind and returned by getRoot. Its declared type matches the LinearLayout cast
     * in bind, so a root of another class cannot produce an instance.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView acImitateCardKeyStateNfc;

    /**
     * This field is declared as plain View, so bind accepts a view of any class at this id. The
     * other fields have narrower types, so a view found at their id with a different class fails
     * with ClassCastException at the assignment in bind rather than being reported as missing.
     */
    @NonNull
    public final View acImitateCardKeySuccessBg;

    @NonNull
    public final ImageView acImitateCardKeySuccessCard;

    @NonNull
    public final ImageView animMobile;

    @NonNull
    public final CustomTextView btnRetry;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final LinearLayout llFailure;

    @NonNull
    public final LinearLayout llImitate;

    @NonNull
    public final LottieAnimationView lottie;

    @NonNull
    public final LinearLayout stateLl;

    @NonNull
    public final TextView stateTitle;

    @NonNull
    public final CustomTextView textCancel;

    @NonNull
    public final TextView textConnectTip;

    @NonNull
    public final TextView textFailureDesc;

    @NonNull
    public final TextView textFailureTitle;

    /**
     * The constructor is private so that only bind, after its null checks, can create an instance.
     * It copies the fifteen references into final fields unchanged.
     */
    private DialogBottomImitateNfcBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acImitateCardKeyStateNfc, @NonNull View acImitateCardKeySuccessBg,
      @NonNull ImageView acImitateCardKeySuccessCard, @NonNull ImageView animMobile,
      @NonNull CustomTextView btnRetry, @NonNull ImageView imageClose,
      @NonNull LinearLayout llFailure, @NonNull LinearLayout llImitate,
      @NonNull LottieAnimationView lottie, @NonNull LinearLayout stateLl,
      @NonNull TextView stateTitle, @NonNull CustomTextView textCancel,
      @NonNull TextView textConnectTip, @NonNull TextView textFailureDesc,
      @NonNull TextView textFailureTitle) {
        this.rootView = rootView;
        this.acImitateCardKeyStateNfc = acImitateCardKeyStateNfc;
        this.acImitateCardKeySuccessBg = acImitateCardKeySuccessBg;
        this.acImitateCardKeySuccessCard = acImitateCardKeySuccessCard;
        this.animMobile = animMobile;
        this.btnRetry = btnRetry;
        this.imageClose = imageClose;
        this.llFailure = llFailure;
        this.llImitate = llImitate;
        this.lottie = lottie;
        this.stateLl = stateLl;
        this.stateTitle = stateTitle;
        this.textCancel = textCancel;
        this.textConnectTip = textConnectTip;
        this.textFailureDesc = textFailureDesc;
        this.textFailureTitle = textFailureTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This overload uses no parent and no attach, so the root's layout attributes are not applied
     * against a container until the caller adds the view somewhere.
     */
    @NonNull
    public static DialogBottomImitateNfcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is always inflated unattached, with parent used only for layout parameters, and is
     * added by hand when attachToParent is true. A null parent with attachToParent true therefore
     * reaches addView on null.
     */
    @NonNull
    public static DialogBottomImitateNfcBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bottom_imitate_nfc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so if a child is missing the exception is thrown
        // while the root is already inside parent.
        return bind(root);
    }

    @NonNull
    public static DialogBottomImitateNfcBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // id is written before each lookup and left untouched by a break, so on leaving the block
        // it names the first view, in field order, that could not be found. Later views are not
        // checked once one is missing.
        missingId: {
            id = R.id.ac_imitate_card_key_state_nfc;
            ImageView acImitateCardKeyStateNfc = ViewBindings.findChildViewById(rootView, id);
            if (acImitateCardKeyStateNfc == null) {
                break missingId;
            }

            id = R.id.ac_imitate_card_key_success_bg;
            View acImitateCardKeySuccessBg = ViewBindings.findChildViewById(rootView, id);
            if (acImitateCardKeySuccessBg == null) {
                break missingId;
            }

            id = R.id.ac_imitate_card_key_success_card;
            ImageView acImitateCardKeySuccessCard = ViewBindings.findChildViewById(rootView, id);
            if (acImitateCardKeySuccessCard == null) {
                break missingId;
            }

            id = R.id.anim_mobile;
            ImageView animMobile = ViewBindings.findChildViewById(rootView, id);
            if (animMobile == null) {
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

            id = R.id.ll_failure;
            LinearLayout llFailure = ViewBindings.findChildViewById(rootView, id);
            if (llFailure == null) {
                break missingId;
            }

            id = R.id.ll_imitate;
            LinearLayout llImitate = ViewBindings.findChildViewById(rootView, id);
            if (llImitate == null) {
                break missingId;
            }

            id = R.id.lottie;
            LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
            if (lottie == null) {
                break missingId;
            }

            id = R.id.state_ll;
            LinearLayout stateLl = ViewBindings.findChildViewById(rootView, id);
            if (stateLl == null) {
                break missingId;
            }

            id = R.id.state_title;
            TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
            if (stateTitle == null) {
                break missingId;
            }

            id = R.id.text_cancel;
            CustomTextView textCancel = ViewBindings.findChildViewById(rootView, id);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.text_connect_tip;
            TextView textConnectTip = ViewBindings.findChildViewById(rootView, id);
            if (textConnectTip == null) {
                break missingId;
            }

            id = R.id.text_failure_desc;
            TextView textFailureDesc = ViewBindings.findChildViewById(rootView, id);
            if (textFailureDesc == null) {
                break missingId;
            }

            id = R.id.text_failure_title;
            TextView textFailureTitle = ViewBindings.findChildViewById(rootView, id);
            if (textFailureTitle == null) {
                break missingId;
            }

            // This line is reached only with all fifteen views found. The cast to LinearLayout is
            // the final check and throws ClassCastException for any other root class.
            return new DialogBottomImitateNfcBinding((LinearLayout) rootView,
                acImitateCardKeyStateNfc, acImitateCardKeySuccessBg, acImitateCardKeySuccessCard,
                animMobile, btnRetry, imageClose, llFailure, llImitate, lottie, stateLl, stateTitle,
                textCancel, textConnectTip, textFailureDesc, textFailureTitle);
        }
        // The numeric id is turned into its "package:type/entry" resource name for the message, so
        // a missing state_title, for example, shows up as a name ending in id/state_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
