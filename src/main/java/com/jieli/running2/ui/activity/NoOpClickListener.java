/*
 * Click listener whose onClick ignores every click it receives.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
