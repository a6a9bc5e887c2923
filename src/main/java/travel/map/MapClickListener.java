/*
 * Handles a tap on the map. It first removes any position marker, then changes which overlays
 * show. If positionLayout is open, the tap closes it and slides zoomLayout and searchMainMap back.
 * Otherwise it flips full-screen mode, sliding zoomLayout, searchMainMap and fuctionLayout out or
 * back, and moving the nonet and nogps views with them. Every slide lasts 350 ms, and each offset
 * comes from the view's current size, plus 30 dp for the search and function layouts.
 */
package travel.map;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.fragment.travel.TravelFragment;

import app.city.DateUtil;
import app.city.ViewFlipAnimator;

public class MapClickListener implements AMap.OnMapClickListener {
    public final TravelFragment fragment;

    public MapClickListener(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        Log.e("DTQ", "mapclick");
        // The shown flag is cleared as the marker leaves the map; the positionMarker field still
        // holds the removed marker, so later taps repeat this step.
        if (fragment.positionMarker != null) {
            TravelFragment.setPositionMarkerShown(fragment, false);
            fragment.positionMarker.remove();
        }
        if (fragment.positionLayout.getVisibility() == View.VISIBLE) {
            TravelFragment.setFullScreen(fragment, false);
            fragment.positionLayout.setVisibility(View.GONE);
            fragment.ivLogo.setVisibility(View.VISIBLE);
            fragment.btnGotothere.setVisibility(View.GONE);
            fragment.locationInfoTop.setVisibility(View.GONE);
            Log.e("DTQ666666", "isFullSreen = " +  fragment.isFullScreen);
            // Closing the panel uses the same calls as leaving full screen, with each pair
            // reversed from entry. zoomLayout gets (its height, 0) and searchMainMap gets
            // (-(height + 30 dp), 0); for example, a 120 px search bar with 30 dp at 90 px starts
            // at -210.
            int initialtop1 =  fragment.zoomLayout.getHeight();
            fragment.    slideVertically( fragment.zoomLayout, 350, initialtop1, 0);
            int initialtop = fragment. searchMainMap.getHeight();
            fragment.    slideVertically( fragment.searchMainMap, 350, -(initialtop + DateUtil.dpToPx(fragment.getActivity(), 30
            )), 0);

        } else {
            if (fragment.isFullScreen) {
                TravelFragment.setFullScreen(fragment, false);
                Log.e("DTQ666666", "isFullSreen = false");
                int initialtop1 =  fragment.zoomLayout.getHeight();
                fragment.    slideVertically( fragment.zoomLayout, 350, initialtop1, 0);
                int initialtop = fragment. searchMainMap.getHeight();
                fragment.    slideVertically( fragment.searchMainMap, 350, -(initialtop + DateUtil.dpToPx(fragment.getActivity(), 30
                )), 0);
                int initialwidth = fragment. fuctionLayout.getWidth();
                fragment.    slideHorizontally( fragment.fuctionLayout, 350, (initialwidth +DateUtil.dpToPx(fragment.getActivity(), 30
                )), 0);
                Log.e("DTQ", "2222 animIsRunning = " + ViewFlipAnimator.animating);
                // While ViewFlipAnimator reports an animation, both nonet and nogps slide whatever
                // their visibility. Otherwise only a visible one moves, and a hidden one is left
                // as it is.
                if (ViewFlipAnimator.animating) {
                    fragment.slideVertically( fragment.nonet, 350, -fragment. searchMainMap.getHeight(), 0);
                    fragment. slideVertically( fragment.nogps, 350, -fragment. searchMainMap.getHeight(), 0);
                } else {

                    if (fragment.nonet.getVisibility() == View.VISIBLE) {
                        fragment.slideVertically( fragment.nonet, 350, -fragment. searchMainMap.getHeight(), 0);
                    }

                    if (fragment.nogps.getVisibility() == View.VISIBLE) {
                        fragment. slideVertically( fragment.nogps, 350, -fragment. searchMainMap.getHeight(), 0);
                    }
                }
            } else {
                // Entering full screen passes each pair as (0, offset), the mirror of the exit
                // calls above. fuctionLayout moves sideways by its width plus 30 dp, and nonet and
                // nogps move up by searchMainMap's height.
                TravelFragment.setFullScreen(fragment, true);
                Log.e("DTQ666666", "isFullSreen = true");
                int initialtop1 =  fragment.zoomLayout.getHeight();
                fragment.    slideVertically( fragment.zoomLayout, 350, 0, initialtop1);
                int initialtop = fragment. searchMainMap.getHeight();
                fragment.    slideVertically( fragment.searchMainMap, 350, 0, -(initialtop + (DateUtil.dpToPx(fragment.getActivity(), 30
                ))));
                int initialwidth = fragment. fuctionLayout.getWidth();
                fragment.    slideHorizontally( fragment.fuctionLayout, 350,0, (initialwidth + DateUtil.dpToPx(fragment.getActivity(), 30))
                );
                Log.e("DTQ", "1111 animIsRunning = " + ViewFlipAnimator.animating);
                if (ViewFlipAnimator.animating) {
                    fragment.slideVertically( fragment.nonet, 350, 0, -fragment. searchMainMap.getHeight());
                    fragment. slideVertically( fragment.nogps, 350, 0, -fragment. searchMainMap.getHeight());
                } else {
                    if (fragment.nonet.getVisibility() == View.VISIBLE) {
                        fragment.slideVertically( fragment.nonet, 350, 0, -fragment. searchMainMap.getHeight());
                    }
                    if (fragment.nogps.getVisibility() == View.VISIBLE) {
                        fragment. slideVertically( fragment.nogps, 350, 0, -fragment. searchMainMap.getHeight());
                    }
                }
            }
        }
    }
}
