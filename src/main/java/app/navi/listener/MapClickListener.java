/*
 * A tap on the map first removes any position marker, then switches the screen between its normal
 * layout and full screen. An open position panel is closed first; otherwise the activity's
 * isFullScreen flag decides which way to go. Each change calls the activity's slideY or slideX
 * over 350 ms for the middle bar, zoom controls, search box and function column. Entering full
 * screen passes 0 and then each panel's off-screen offset, and leaving passes the same values in
 * reverse order. The no-network and no-GPS banners move with the search box.
 */
package app.navi.listener;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.city.DateUtil;
import app.city.ViewFlipAnimator;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.navi.activity.NaviMainActivity;

public class MapClickListener implements AMap.OnMapClickListener {

    public final NaviMainActivity activity;

    public MapClickListener(com.galrevan.ite.navi.activity.NaviMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        Log.e("DTQ", "mapclick");
        // When a marker exists, setMarkerShown clears the shown state before the marker is removed
        // from the map.
        if (activity.positionMarker != null) {
            NaviMainActivity.setMarkerShown(activity, false);
            activity.positionMarker.remove();
        }

        // An open position panel takes priority. This tap only hides the panel, the go-there
        // button and the top info, and brings the bar, zoom controls and search box back. It
        // leaves fuctionLayout and the banners where they are.
        if (activity.positionLayout.getVisibility() == View.VISIBLE) {
            NaviMainActivity.setFullScreen(activity, false);
            activity.positionLayout.setVisibility(ConstraintLayout.GONE);
            activity.btnGotothere.setVisibility(View.GONE);
            activity.locationInfoTop.setVisibility(View.GONE);
            Log.e("DTQ666666", "isFullSreen = " + activity.isFullScreen);

            // Offsets are the view size plus or minus a dp2px amount. For example, if rlMiddle is
            // 120 px tall and dp2px(activity, 30) returns 90, its offset is 210. The search box
            // uses the negative of its offset because it sits above the screen.
            activity.slideY(activity.rlMiddle, 350,
                    activity.rlMiddle.getHeight() + DateUtil.dp2px(activity, 30), 0f);
            activity.slideY(activity.zoomLayout, 350,
                    activity.zoomLayout.getHeight() - DateUtil.dp2px(activity, 5), 0);
            activity.slideY(activity.searchMainMap, 350,
                    -(activity.searchMainMap.getHeight() + DateUtil.dp2px(activity, 30)), 0);

        } else if (activity.isFullScreen) {
            // Leaving full screen: every panel slides from its off-screen offset back to 0, and
            // fuctionLayout returns horizontally.
            NaviMainActivity.setFullScreen(activity, false);
            Log.e("DTQ666666", "isFullSreen = false");
            activity.slideY(activity.rlMiddle, 350,
                    activity.rlMiddle.getHeight() + DateUtil.dp2px(activity, 30), 0f);
            activity.slideY(activity.zoomLayout, 350,
                    activity.zoomLayout.getHeight() - DateUtil.dp2px(activity, 5), 0);
            activity.slideY(activity.searchMainMap, 350,
                    -(activity.searchMainMap.getHeight() + DateUtil.dp2px(activity, 30)), 0);
            activity.slideX(activity.fuctionLayout, 350,
                    activity.fuctionLayout.getWidth() + DateUtil.dp2px(activity, 30), 0);
            Log.e("DTQ", "2222 animIsRunning = " + ViewFlipAnimator.animating);
            // While ViewFlipAnimator.animating is set, both banners slide whatever their
            // visibility; otherwise only the visible ones move. Banner offsets use the search box
            // height alone, without the extra 30.
            if (ViewFlipAnimator.animating) {
                activity.slideY(activity.nonet, 350, -activity.searchMainMap.getHeight(),
                        0);
                activity.slideY(activity.nogps, 350, -activity.searchMainMap.getHeight(),
                        0);
            } else {

                if (activity.nonet.getVisibility() == View.VISIBLE) {
                    activity.slideY(activity.nonet, 350,
                            -activity.searchMainMap.getHeight(), 0);
                }
                if (activity.nogps.getVisibility() == View.VISIBLE) {
                    activity.slideY(activity.nogps, 350,
                            -activity.searchMainMap.getHeight(), 0);
                }
            }

        } else {

            // Entering full screen mirrors the branch above: each slide goes from 0 to the
            // off-screen offset, and the banners follow the same rule.
            NaviMainActivity.setFullScreen(activity, true);
            Log.e("DTQ666666", "isFullSreen = true");
            activity.slideY(activity.rlMiddle, 350, 0,
                    activity.rlMiddle.getHeight() + DateUtil.dp2px(activity, 30));
            activity.slideY(activity.zoomLayout, 350, 0,
                    activity.zoomLayout.getHeight() - DateUtil.dp2px(activity, 5));
            activity.slideY(activity.searchMainMap, 350,
                    0, -(activity.searchMainMap.getHeight() + DateUtil.dp2px(activity, 30)));
            activity.slideX(activity.fuctionLayout, 350, 0,
                    activity.fuctionLayout.getWidth() + DateUtil.dp2px(activity, 30));
            Log.e("DTQ", "1111 animIsRunning = " + ViewFlipAnimator.animating);
            if (ViewFlipAnimator.animating) {
                activity.slideY(activity.nonet, 350, 0, -activity.searchMainMap.getHeight());
                activity.slideY(activity.nogps, 350, 0, -activity.searchMainMap.getHeight());
            } else {

                if (activity.nonet.getVisibility() == View.VISIBLE) {
                    activity.slideY(activity.nonet, 350, 0,
                            -activity.searchMainMap.getHeight());
                }
                if (activity.nogps.getVisibility() == View.VISIBLE) {
                    activity.slideY(activity.nogps, 350, 0,
                            -activity.searchMainMap.getHeight());
                }
            }

        }
    }

}
