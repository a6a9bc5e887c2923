/*
 * Cancel handler for the event time picker; it only writes an info log line.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.util.Log
import android.view.View

object CirclePostEventActivityTimePickerCancelClick : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
