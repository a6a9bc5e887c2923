/*
 * Click listener that dismisses the dialog fragment it was created with, whichever view is
 * clicked.
 */
package com.calrorel.gkdnavi.fragment;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final HavedNewDialogFragment fragment;

    public DismissClickListener(HavedNewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
