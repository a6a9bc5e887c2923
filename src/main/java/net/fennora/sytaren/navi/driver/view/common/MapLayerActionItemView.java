package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action of a map settings panel: an icon over a label (android:src and android:text in the
 * layout). The panel sets the colours and icons of the current theme.
 */
public class MapLayerActionItemView extends LinearLayout {

    /**
     * The order matters: index 0 reads src and index 1 reads text in the TypedArray below.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView iconView;
    private final TextView textView;

    public MapLayerActionItemView(Context context) {
        this(context, null);
    }

    public MapLayerActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Without attrs, as when built in code, the icon and label stay empty until set.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            iconView.setImageDrawable(a.getDrawable(0));
            textView.setText(a.getText(1));
            // The TypedArray is recycled only after both reads; it must not be used after this.
            a.recycle();
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void onUpdateTextColor(int color) {
        textView.setTextColor(color);
    }

    public void onUpdateDrawable(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    /**
     * The children get the state too, so their state-dependent drawables and colours follow; 0.4
     * alpha dims the whole item while disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
