/*
 * Turns the shared head layout into a preference row. When bound, it finds the back button and
 * title, sets the title to the settings string, and pads the row clear of the status and
 * navigation bars. A back click goes to whichever listener is set at the time; with none set, the
 * click does nothing.
 */
package com.calrorel.camera.lingtong.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garsavex.resource.R;

public class PreferenceHeader extends Preference {

    public PreferenceHeader(Context context) {
        super(context);
        setLayoutResource(R.layout.bsdz_layout_include_head);
    }

    public PreferenceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.bsdz_layout_include_head);
    }

    /**
     * Null until onBindView has run; each bind replaces it with the view from the newly bound
     * layout.
     */
    public View backButton;
    public TextView titleView;

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        backButton = view.findViewById(R.id.back);
        titleView = view.findViewById(R.id.head_title);
        titleView.setText(R.string.setting);

        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        backButton.setOnClickListener(v -> {
            if(backListener != null){
                backListener.onClick(v);
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets navigationBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int topPadding = statusBars.top;
            int bottomPadding = navigationBars.bottom;
            v.setPadding(v.getPaddingLeft(), topPadding, v.getPaddingRight(), bottomPadding);
            return windowInsets;
        });
    }

    public View.OnClickListener backListener;

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void setTitle(int titleResId) {
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }

}
