/*
 * A debug row showing the BLE link's channel and device id from the handshake response held by
 * BleConnectHelper. The response is read once, when the view is built, so a later handshake does
 * not update it. Long-pressing the text copies the device id to the clipboard.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.BleConnectHelper;

public class DebugBleInfoItem extends ConstraintLayout {
    private final TextView vDeviceId;

    public DebugBleInfoItem(Context context) {
        this(context, null);
    }

    public DebugBleInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugBleInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_ble_info_item, this);

        vDeviceId = findViewById(R.id.tv_ble_info);

        BleConnectHelper.HandShakeResponse linkHandShakeResponse = BleConnectHelper.get().getLinkHandShakeResponse();
        // With no handshake yet, the row shows a placeholder and gets no long-press handler.
        if (linkHandShakeResponse == null) {
            vDeviceId.setText("Ble：无");
            return;
        }
        String channel = linkHandShakeResponse.channel;
        final String uuid = linkHandShakeResponse.uuid;
        vDeviceId.setText("Ble：" + channel + "\nDeviceId：" + uuid + "(长按复制)");
        vDeviceId.setOnLongClickListener(v -> {
            ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("DEVICE_ID", uuid);
            manager.setPrimaryClip(data);
            Toast.makeText(getContext(), "已复制 ble device id", Toast.LENGTH_LONG).show();
            // Returning false reports the long click as not consumed, so the view's default
            // long-click handling still runs after the copy.
            return false;
        });
    }
}
