package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header row of a device scan list: a spinner and "searching for devices".
 */
public class DeviceScanHeaderView extends LinearLayout {
    public DeviceScanHeaderView(Context context) {
        this(context, null);
    }

    public DeviceScanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, for example 24 px at density 2.0. It pads the row and separates the
        // spinner from the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在搜索设备…");
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }
}
