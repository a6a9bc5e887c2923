package net.fennora.sytaren.system.view.wrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.bluetooth.bean.IWrcDevice;

/**
 * Shows the connected steering-wheel remote: its name and address, and its firmware version.
 */
public class WrcDeviceConnectedView extends LinearLayout {
    public interface OnActionListener {
        void onDisconnectClick();
    }

    private final TextView vName;
    private final TextView vVersion;

    /**
     * Constructor for code. Layout inflation uses the one taking attrs.
     */
    public WrcDeviceConnectedView(Context context) {
        this(context, null);
    }

    public WrcDeviceConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        vName = new TextView(context);
        vVersion = new TextView(context);
        addView(vName);
        addView(vVersion);
        // The order of addView sets the rows from top to bottom: name, version, then disconnect.
        TextView disconnect = new TextView(context);
        disconnect.setText("断开");
        addView(disconnect);
        disconnect.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (actionListener != null) actionListener.onDisconnectClick();
        });
    }

    /**
     * Read on each tap, so it can be set or replaced after construction.
     */
    private OnActionListener actionListener;

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setDevice(IWrcDevice device) {
        // A null device clears the text instead of throwing.
        vName.setText(device == null ? "" : device.getShowMac());
    }

    public void setVersion(IWrcDevice device) {
        vVersion.setText(device == null ? "" : device.getShowVersionCode());
    }
}
