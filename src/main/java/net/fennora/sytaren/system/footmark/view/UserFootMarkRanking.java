package net.fennora.sytaren.system.footmark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;

/**
 * Header of the footmark list: how many trips the user has recorded.
 */
public class UserFootMarkRanking extends AppCompatTextView {
    public UserFootMarkRanking(Context context) {
        this(context, null);
    }

    public UserFootMarkRanking(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the number of footmarks loaded so far. */
    public void showData() {
        // A null cache shows 0. The count is read only here, so showData must be called again
        // after the cache changes.
        int count = FootMarkUiHelper.sCacheDisplayData == null ? 0 : FootMarkUiHelper.sCacheDisplayData.size();
        setText(String.valueOf(count));
    }
}
