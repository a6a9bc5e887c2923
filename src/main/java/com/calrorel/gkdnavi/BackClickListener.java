/*
 * Click listener that ignores which view was clicked and forwards every click to the owning
 * activity's goBack.
 */
package com.calrorel.gkdnavi;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final BaseFragmentActivity activity;

    public BackClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.goBack();
    }
}
