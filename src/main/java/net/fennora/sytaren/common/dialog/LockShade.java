package net.fennora.sytaren.common.dialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

/**
 * Shade over the car screen while the phone shows something that must not be projected (the
 * phone is locked or covered): it tells the rider to go on on the phone.
 */
public class LockShade extends VirtualBaseShade {

    public LockShade(VirtualShadeLayer layer) {
        super(layer);
        TextView text = new TextView(getContext());
        text.setText(R.string.please_operation_phone);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setGravity(Gravity.CENTER);
        // The text takes the size and gravity of a dialog of this layer, while the dark background
        // set below covers the whole shade.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = getGravity();
        addView(text, params);
        // Alpha 230 of 255 makes the black about 90% opaque, so the car screen behind stays barely
        // visible.
        setBackgroundColor(Color.argb(230, 0, 0, 0));
    }

    /** The content is built in the constructor, so the base does not inflate a layout. */
    @Override
    public boolean initBySelf() {
        return true;
    }

    @Override
    public int getShadeLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    /** Shows the shade only while the car link is up. */
    public void showWhenECConnect() {
        // This is checked once, when called. If the link comes up later, nothing here shows the
        // shade, so the caller must call again.
        if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
            show();
        } else {
            L.d("LockShade", "not connected, shade not shown");
        }
    }
}
