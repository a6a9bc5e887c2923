/*
 * Forwards any click on the view it is attached to straight to goBack() on the BaseActivity given
 * at construction.
 */
package com.calrorel.gkdnavi;

import android.view.View;

/**
 * Click listener that calls the activity's goBack().
 */
public final class GoBackClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public GoBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.goBack();
    }
}
