// Stand-in for PickerView (com.bigkoo.pickerview): the date and time chosen with the confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
