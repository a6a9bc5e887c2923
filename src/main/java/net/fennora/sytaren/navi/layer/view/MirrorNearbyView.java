package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.MirrorNearbyBean;
import net.fennora.sytaren.theme.Theme;

/**
 * The nearby categories of the mirrored search page, in the fixed order voice relies on:
 * 0 toilet, 1 parking, 2 gas station, 3 charging, 4 food, 5 ATM, 6 supermarket, 7 repair,
 * 8 hospital, 9 hotel. A tap (or speechClick) tells the listener the index and category.
 */
public class MirrorNearbyView extends GridLayout {

    public interface OnActionListener {
        void onItemClick(int index, MirrorNearbyBean bean);
    }

    /**
     * Every category gets this radius; 5000 means a 5 km search if the unit is meters.
     */
    static final int RADIUS_IN_METERS = 5000;
    private static final int COLUMNS = 5;
    /**
     * The order fixes the indices that speechClick and onItemClick use, so reordering changes
     * which category voice picks.
     */
    private static final int[] NAMES = {
            R.string.navi_nearby_toilet, R.string.park, R.string.gas_station, R.string.navi_nearby_charging,
            R.string.food, R.string.atm, R.string.supermarket, R.string.maintenance, R.string.hospital, R.string.hotel};

    private final List<MirrorNearbyBean> beans = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private OnActionListener actionListener;

    public MirrorNearbyView(Context context) {
        this(context, null);
    }

    public MirrorNearbyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
        // The padding is a quarter of the platform app icon size.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        for (int i = 0; i < NAMES.length; i++) {
            MirrorNearbyBean bean = new MirrorNearbyBean(context.getString(NAMES[i]), RADIUS_IN_METERS);
            beans.add(bean);
            TextView item = new TextView(context);
            item.setText(bean.getName());
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            final int index = i;
            item.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onItemClick(index, beans.get(index));
                }
            });
            // Row i / 5, column i % 5; for example, item 7 goes to row 1, column 2. The weight 1f
            // together with width 0 splits the width evenly among the 5 columns.
            LayoutParams params = new LayoutParams(spec(i / COLUMNS), spec(i % COLUMNS, 1f));
            params.width = 0;
            addView(item, params);
            itemViews.add(item);
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The category at index as if tapped (for voice); an index out of range is ignored.
     */
    public void speechClick(int index) {
        if (index >= 0 && index < itemViews.size()) {
            View item = itemViews.get(index);
            // Posting runs the click on the view's thread, so voice may call speechClick from any
            // thread.
            item.post(item::performClick);
        }
    }

    public void onMapModeChanged(Theme theme) {
        int color = theme.color(R.color.c_t1);
        for (TextView item : itemViews) {
            item.setTextColor(color);
        }
    }
}
