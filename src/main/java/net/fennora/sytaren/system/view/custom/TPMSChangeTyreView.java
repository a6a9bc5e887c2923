/*
 * A checkable list row that shows one tyre's position label and sensor id, and marks its checked
 * state by swapping its background between a checked drawable and transparent.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.system.R;

/**
 * @Description: 胎压配对item选中
 */
public class TPMSChangeTyreView extends LinearLayout implements Checkable {

    private TextView mOrientation;
    private TextView mId;

    private ITyre   mTyre;
    private boolean isChecked;

    public TPMSChangeTyreView(Context context) {
        this(context, null);
    }

    public TPMSChangeTyreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPMSChangeTyreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the row layout into this view, so the child lookups in initView depend on it
        // running first.
        inflate(context, R.layout.tpms_change_tyre_view, this);
        initView();
        initParams();
    }

    private void initView() {
        mOrientation = findViewById(R.id.tv_orientation);
        mId = findViewById(R.id.tv_id);
    }

    private void initParams() {
        isChecked = false;
    }

    /**
     * tyre must not be null; when its orientation is null the previous orientation text stays,
     * which matters if the row is reused.
     */
    public void setTyre(ITyre tyre) {
        mTyre = tyre;
        if (tyre.orientation != null) {
            mOrientation.setText(tyre.orientation.text);
        }
        // Prefixes the id with a fixed sensor label.
        mId.setText(String.format("传感器:%s", tyre.getIdStr()));
    }

    public ITyre getTyre() {
        return mTyre;
    }

    /**
     * Only the flag and background change here; no listener is notified.
     */
    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (checked) {
            setBackgroundResource(R.drawable.tpms_change_tyre_item_checked_bg);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
}
