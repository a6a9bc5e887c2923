package net.fennora.sytaren.common.bluetoothpair;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The Bluetooth pairing page in the small floating-mirror window: the same content as
 * {@link MirrorAutoPairView} in smaller text.
 */
public class MirrorFloatMirrorBluetoothView extends MirrorAutoPairView {

    public MirrorFloatMirrorBluetoothView(Context context) {
        this(context, null);
    }

    public MirrorFloatMirrorBluetoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor, turning its 20 sp and 16 sp text into 16 sp and 13
        // sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
}
