/*
 * Cancel listener for the time picker; it only writes a log line and changes no state.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.util.Log
import android.view.View

internal object HomeMapActivityTimePickerCancelClick : View.OnClickListener {

    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
