package net.fennora.sytaren.common.dialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Plain text toast of the car screen. */
public class VirtualToast extends VirtualBaseToast {

    /**
     * Set by getToastView while the base constructor runs. A field initializer here would run
     * afterwards and overwrite it with null, so the field has none.
     */
    protected TextView textView;

    public VirtualToast(VirtualToastLayer layer) {
        super(layer);
    }

    /** @return the toast, or null when the car screen toast layer is not ready */
    public static VirtualToast makeText(int resId, int duration) {
        VirtualToast toast = VirtualToastFactory.create(VirtualToast.class);
        if (toast != null) {
            toast.textView.setText(resId);
            toast.setDuration(duration);
        }
        return toast;
    }

    /**
     * Same as the resource form, with a plain string. Returns null when the toast layer is not
     * ready.
     */
    public static VirtualToast makeText(String text, int duration) {
        VirtualToast toast = VirtualToastFactory.create(VirtualToast.class);
        if (toast != null) {
            toast.textView.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    /** Called from the base constructor, before this class's fields are set up. */
    @Override
    protected View getToastView() {
        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void initView() {
    }
}
