/*
 * Shows a tire pressure value and a tag label, both coloured for highlighted or normal display.
 * The child views exist only after onFinishInflate inflates the layout. Values set before that are
 * stored and applied once the children are found.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.ec.R;

public class TirePressureTextView extends ConstraintLayout {
    private TextView valueView;
    private TextView tagView;
    /**
     * Null means no value has been set yet; onFinishInflate replays only a non-null value.
     */
    private String pressure = null;
    /**
     * Boxed so it can stay unset; it is unboxed when replayed alongside a stored pressure.
     */
    private Boolean highlighted = null;

    public void setTirePressure(String pressure, boolean highlighted) {
        this.pressure = pressure;
        this.highlighted = highlighted;
        // 视图尚未加载时只保存数据，在 onFinishInflate 中再应用
        if (valueView == null) {
            return;
        }
        // A null pressure passed here shows the text "null".
        valueView.setText(String.valueOf(pressure));

        // Highlighted gives both texts the same colour; otherwise the value and tag use separate
        // theme colours.
        if (highlighted) {
            valueView.setTextColor(getResources().getColor(R.color.color_F97C34));
            tagView.setTextColor(getResources().getColor(R.color.color_F97C34));
        } else {
            valueView.setTextColor(getResources().getColor(R.color.c_t1));
            tagView.setTextColor(getResources().getColor(R.color.c_t2));
        }
    }

    public TirePressureTextView(@NonNull Context context) {
        super(context);
    }

    public TirePressureTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TirePressureTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TirePressureTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Adds the layout's views as children of this view, after any children declared in XML.
        inflate(getContext(), R.layout.view_tire_pressure_bar, this);

        valueView = findViewById(R.id.text);
        tagView = findViewById(R.id.tag_bar);

        // Applies a value that was set before the child views existed.
        if (pressure != null) {
            setTirePressure(pressure, highlighted);
        }
    }
}
