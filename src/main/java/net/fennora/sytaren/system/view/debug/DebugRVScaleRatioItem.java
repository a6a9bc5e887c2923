/*
 * A debug row with a spinner of fixed scale ratios, 1.0 to 3.0 in steps of 0.5. It reads the
 * current ratio from DebugManager to preselect an entry and writes the chosen ratio back on each
 * selection.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class DebugRVScaleRatioItem extends ConstraintLayout {
    private static final String TAG = "DebugRVScaleRatioItem";

    private final Spinner vRvScaleRatioSpinner;

    public DebugRVScaleRatioItem(Context context) {
        this(context, null);
    }

    public DebugRVScaleRatioItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugRVScaleRatioItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_rv_sacle_ratio_item, this);
        vRvScaleRatioSpinner = findViewById(R.id.spinner_rv_scale_ratio);
        initSpinner();
    }

    private void initSpinner() {
        // 初始化 spinner
        List<Float> scaleRatio = Arrays.asList(1.0f, 1.5f, 2.0f, 2.5f, 3.0f);
        vRvScaleRatioSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, scaleRatio));

        // 设置默认选择选项
        float hpiScale = DebugManager.get().getRvScaleRatio();
        try {
            // indexOf compares boxed Floats for exact equality, so a stored 1.5f matches position
            // 1, but a value not in the list gives -1. Any exception from setSelection is logged
            // rather than thrown.
            vRvScaleRatioSpinner.setSelection(scaleRatio.indexOf(hpiScale), true);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        View selectedView = vRvScaleRatioSpinner.getSelectedView();
        // getSelectedView can return null when no item view exists yet, and the instanceof check
        // then skips the tint. Only the view selected at this moment is tinted.
        if (selectedView instanceof TextView) {
            TextView spinnerTextView = (TextView) selectedView;
            spinnerTextView.setTextColor(ThemeManager.get().getPhoneTheme().color(R.color.c_t1));
        }
        vRvScaleRatioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from, so the stored value
                // is always one of the five ratios.
                DebugManager.get().setRvScaleRatio(scaleRatio.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
