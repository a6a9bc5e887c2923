/*
 * Shows end-of-navigation trip statistics (distance, elapsed time, average and maximum speed) with
 * two image buttons, one to exit and one for nearby parking. Every constructor inflates the layout
 * and wires the click handlers. Callers then fill the four text views from a FootMarkModel or from
 * preformatted strings, and call onOrientationChanged to move the panel and the park button.
 * Clicks go to an optional OnActionListener and are dropped while none is set.
 */
package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;

public class NavigationEndDriverView extends FrameLayout {
    /**
     * May be null. Both click handlers check it before forwarding, so clicks made before
     * setActionListener is called do nothing.
     */
    private OnActionListener actionListener;
    private TextView distanceText, timeText, avgSpeedText, maxSpeedText;
    private ImageView exitView, parkView;
    private LinearLayout mainLayout;

    public NavigationEndDriverView(Context context) {
        super(context);
        initView(context);
    }

    public NavigationEndDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationEndDriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null model shows "0" in all four fields. Otherwise each text view takes the model's
     * matching preformatted string, the same fields that setFootMarkData fills.
     */
    public void onAddToMap(FootMarkModel footMarkModel) {
        if (footMarkModel == null) {
            distanceText.setText("0");
            timeText.setText("0");
            avgSpeedText.setText("0");
            maxSpeedText.setText("0");
        } else {
            distanceText.setText(footMarkModel.getFormatDistance());
            timeText.setText(footMarkModel.getFormatEndNavigationUseTime());
            avgSpeedText.setText(footMarkModel.getFormatAverageHourSpeed());
            maxSpeedText.setText(footMarkModel.getFormatMaxHourSpeed());
        }
    }

    /**
     * The layout params are cast to RelativeLayout.LayoutParams and changed in place, so
     * mainLayout and parkView must sit inside a RelativeLayout in the inflated layout. A viewport
     * value other than 1 or 2 changes nothing.
     */
    public void onOrientationChanged(int viewport) {
        // Portrait (1): info panel at the bottom, park button above it.
        // Landscape (2): info panel on the left, park button to its right.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams mapViewLayout = (RelativeLayout.LayoutParams) parkView.getLayoutParams();

        switch (viewport) {
            case 1: {
                marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                marginLayoutParams.height = (int) getResources().getDimension(R.dimen.driver_navigation_end_map_port_margin_bottom);
                marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mapViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // Each case clears, with 0, the rules that the other case sets. Switching portrait
                // to landscape and back therefore never leaves ABOVE and RIGHT_OF, or both
                // alignments, active together.
                mapViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                mapViewLayout.addRule(RelativeLayout.ABOVE, R.id.ll_main);
                mapViewLayout.addRule(RelativeLayout.RIGHT_OF, 0);

                break;
            }
            case 2: {
                // Landscape swaps the portrait sizing: the width comes from a dimension resource
                // and the height fills the parent.
                marginLayoutParams.width = (int) getResources().getDimension(R.dimen.driver_navigation_end_map_land_margin_left);
                marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                mapViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                mapViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mapViewLayout.addRule(RelativeLayout.ABOVE, 0);
                mapViewLayout.addRule(RelativeLayout.RIGHT_OF, R.id.ll_main);

                break;
            }

            default:
                break;
        }
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it to the exit image.
     */
    private OnSingleClickListener exitClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onExitClick();
            }
        }
    };

    /**
     * Attached to the park image and forwards to onNearbyParkClick only when a listener is
     * registered.
     */
    private OnSingleClickListener nearbyParkClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onNearbyParkClick();
            }
        }
    };

    /**
     * Shows the given strings as they are, with none of the "0" substitution that onAddToMap
     * applies for a missing model.
     */
    public void setFootMarkData(String formatDistance, String formatEndNavigationUseTime, String formatAverageHourSpeed, String formatMaxHourSpeed) {
        distanceText.setText(formatDistance);
        timeText.setText(formatEndNavigationUseTime);
        avgSpeedText.setText(formatAverageHourSpeed);
        maxSpeedText.setText(formatMaxHourSpeed);
    }

    /**
     * Always inflates the portrait layout, so the landscape arrangement appears only after
     * onOrientationChanged(2). The casts assume each id exists in that layout with the view type
     * shown.
     */
    private void initView(Context context) {
        inflate(context, R.layout.driver_navigation_end_view_port, this);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);

        distanceText = (TextView) findViewById(R.id.tv_distance);
        timeText = (TextView) findViewById(R.id.tv_time);
        avgSpeedText = (TextView) findViewById(R.id.tv_avg_speed);
        maxSpeedText = (TextView) findViewById(R.id.tv_max_speed);

        exitView = (ImageView) findViewById(R.id.iv_exit);
        parkView = (ImageView) findViewById(R.id.iv_park);
        exitView.setOnClickListener(exitClickListener);
        parkView.setOnClickListener(nearbyParkClickListener);
    }

    public interface OnActionListener {
        /**
         * 退出
         */
        void onExitClick();
        /**
         * 查看附近停车场
         */
        void onNearbyParkClick();
    }
}
