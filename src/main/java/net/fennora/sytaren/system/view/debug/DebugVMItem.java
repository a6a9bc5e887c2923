package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

/**
 * Debug row of the virtual machine log: the log switch, the local ROM path, and buttons to open
 * the VM page or scan a ROM path from a QR code.
 */
public class DebugVMItem extends DebugCheckedItem {
    public interface OnActionListener extends DebugCheckedItem.OnActionListener {
        void OnActionOpenVM();

        void OnActionOpenQR();
    }

    private final TextView vRomInfo;

    public DebugVMItem(Context context) {
        this(context, null);
    }

    public DebugVMItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        vTitle.setText("VM日志");
        // The inherited hint line is reused to show the ROM path.
        vRomInfo = vHint;
        Button vm = new Button(context);
        vm.setText("VM");
        // Indexes 1 and 2 put the buttons after the text column and before the check box the
        // parent added last.
        addView(vm, 1);
        Button qr = new Button(context);
        qr.setText("QR");
        addView(qr, 2);
        vm.setOnClickListener(v -> {
            if (listener != null) listener.OnActionOpenVM();
        });
        qr.setOnClickListener(v -> {
            if (listener != null) listener.OnActionOpenQR();
        });
    }

    /**
     * Kept beside the parent's listener, which holds it only as the base interface.
     */
    private OnActionListener listener;

    /**
     * This overloads the parent's method rather than overriding it; passing a plain
     * DebugCheckedItem listener leaves the VM and QR buttons without one.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        // The parent gets the same listener for onChecked and row taps.
        super.setOnActionListener(listener);
    }

    public void setLocalRomInfo(String path) {
        vRomInfo.setText(path);
        vRomInfo.setVisibility(path == null || path.isEmpty() ? GONE : VISIBLE);
    }
}
