/*
 * Contract for a recording state: start recording from a context, and show that state, or an
 * offline device, on the given wake lock and views.
 */
package com.jieli.running2.device.record;

import android.content.Context;
import android.os.PowerManager;
import android.widget.ImageView;

public interface IRecordController {

    // 录像控制
    void record(Context context);

    void recordOneFile(Context context);

    // 更新UI
    void updateUI(PowerManager.WakeLock wakeLock, ImageView carRecord, ImageView recordIcon);

    void offline(PowerManager.WakeLock wakeLock, ImageView carRecord, ImageView recordIcon);
}
