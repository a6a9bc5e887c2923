/*
 * Provides a click listener that dismisses the BottomSheetDialog it was given, so any view in the
 * sheet can close it.
 */
package com.calrorel.gkdnavi.utils;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogDismissListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
