/*
 * Gives typed access to the five id'd child views of the dialog_bottom_input layout, including one
 * EditText, under a LinearLayout root. inflate builds the tree and passes it to bind, which finds
 * each child by id and calls the private constructor only when all five exist. The resulting
 * object holds only these final references, so reading or changing the input goes through the
 * views it exposes.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Class for accessing UI views through referenced IDs.
 */
@SuppressWarnings("unused")
public final class DialogBottomInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomTextView dialogBottomInputCancel;

    @NonNull
    public final ImageView dialogBottomInputClose;

    /**
     * This is the only editable view in the binding. The binding stores no text of its own, so
     * entered input is read from this view.
     */
    @NonNull
    public final EditText dialogBottomInputEdit;

    @NonNull
    public final CustomTextView dialogBottomInputSure;

    @NonNull
    public final TextView dialogBottomInputTitle;

    /**
     * The constructor is private so that bind's checks always run first; it stores the five
     * references without further validation.
     */
    private DialogBottomInputBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dialogBottomInputCancel, @NonNull ImageView dialogBottomInputClose,
      @NonNull EditText dialogBottomInputEdit, @NonNull CustomTextView dialogBottomInputSure,
      @NonNull TextView dialogBottomInputTitle) {
        this.rootView = rootView;
        this.dialogBottomInputCancel = dialogBottomInputCancel;
        this.dialogBottomInputClose = dialogBottomInputClose;
        this.dialogBottomInputEdit = dialogBottomInputEdit;
        this.dialogBottomInputSure = dialogBottomInputSure;
        this.dialogBottomInputTitle = dialogBottomInputTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching, with parent used for layout parameters only. It is
     * then added by hand when attachToParent is true, which requires a non-null parent in that
     * case.
     */
    @NonNull
    public static DialogBottomInputBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bottom_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomInputBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // Lookups run in field order, each writing id first, so when one returns null the block is
        // left with id pointing at that view. Any views after it are not looked up.
        missingId: {
            id = R.id.dialog_bottom_input_cancel;
            CustomTextView dialogBottomInputCancel = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomInputCancel == null) {
                break missingId;
            }

            id = R.id.dialog_bottom_input_close;
            ImageView dialogBottomInputClose = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomInputClose == null) {
                break missingId;
            }

            id = R.id.dialog_bottom_input_edit;
            EditText dialogBottomInputEdit = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomInputEdit == null) {
                break missingId;
            }

            id = R.id.dialog_bottom_input_sure;
            CustomTextView dialogBottomInputSure = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomInputSure == null) {
                break missingId;
            }

            id = R.id.dialog_bottom_input_title;
            TextView dialogBottomInputTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogBottomInputTitle == null) {
                break missingId;
            }

            // This line is reached only when all five views were found. The root is then cast to
            // LinearLayout, which throws ClassCastException for a root of another class.
            return new DialogBottomInputBinding((LinearLayout) rootView, dialogBottomInputCancel,
                dialogBottomInputClose, dialogBottomInputEdit, dialogBottomInputSure,
                dialogBottomInputTitle);
        }
        // The missing id is converted to its full resource name so the exception message names the
        // absent view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
