/*
 * Cancel listener for the time picker. It only writes a log line under the tag pvTime and leaves
 * the stored start and end times unchanged.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.util.Log
import android.view.View

/**
 * 时间选择器取消
 */
internal object SetRadiusActivityTimePickerCancelClick: View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
