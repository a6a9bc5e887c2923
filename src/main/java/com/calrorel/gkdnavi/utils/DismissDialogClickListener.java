/*
 * Dismisses the bottom sheet dialog passed in at construction whenever the view this listener is
 * set on is clicked.
 */
package com.calrorel.gkdnavi.utils;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissDialogClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
