package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.utils.L;

import java.io.File;

/**
 * Debug row of the app log: a switch to write the log, a button to share the log file and one to
 * open the crash (panic) logs.
 */
public class DebugAppLogItem extends LinearLayout {
    public interface OnActionListener {
        void onChecked(boolean checked);

        void shareLog(File file);

        void openPanicLog();
    }

    private final CheckBox vChecked;
    private OnActionListener onActionListener;

    public DebugAppLogItem(Context context) {
        this(context, null);
    }

    public DebugAppLogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("APP日志");
        // Width 0 with weight 1 lets the title take the space the buttons and box leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button share = new Button(context);
        share.setText("分享");
        addView(share);
        Button panic = new Button(context);
        panic.setText("Panic");
        addView(panic);
        vChecked = new CheckBox(context);
        addView(vChecked);
        // User toggles reach the listener; setChecked suppresses this for changes made in code.
        vChecked.setOnCheckedChangeListener((b, isChecked) -> {
            if (onActionListener != null) onActionListener.onChecked(isChecked);
        });
        share.setOnClickListener(v -> {
            // Today's log file, when the log has been written today.
            String path = L.getSimpleLogFile(new java.util.Date());
            // A null path or a file not on disk means nothing is shared, and nothing is shown.
            File log = path == null ? null : new File(path);
            if (onActionListener != null && log != null && log.exists()) onActionListener.shareLog(log);
        });
        panic.setOnClickListener(v -> {
            if (onActionListener != null) onActionListener.openPanicLog();
        });
    }

    public void setChecked(boolean checked) {
        // The listener is detached while the box is set, so showing a stored state is not reported
        // back as a user change, then restored.
        OnActionListener listener = onActionListener;
        onActionListener = null;
        vChecked.setChecked(checked);
        onActionListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }
}
