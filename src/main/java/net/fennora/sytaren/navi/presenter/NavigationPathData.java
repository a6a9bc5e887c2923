/*
 * Wraps one route from the AMap navigation SDK for the presenter layer. It converts the route's
 * coordinates into map LatLng values and its length and time into display strings. The
 * package-private constructor and setPath are the only ways to set state. Until setPath receives a
 * route, every getter returns 0, null or an empty string instead of touching the route. zoomToSpan
 * uses the stored context to turn a dp padding into pixels and fits a given map's camera to the
 * route's bounds.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.util.TypedValue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.L;

public class NavigationPathData {

    /**
     * Replaced as a whole by setPath and may be null, so every accessor checks it first.
     */
    private AMapNaviPath path;
    private Context context;

    NavigationPathData(Context context){
        this.context = context;
    }

    void setPath(AMapNaviPath path){
        this.path = path;
    };

    public int getAllLength(){
        if (path != null){
            return path.getAllLength();
        }
        return 0;
    }


    public int getAllTime(){
        if (path != null){
            return path.getAllTime();
        }
        return 0;
    }



    /**
     * Builds a new list on each call by copying latitude and longitude out of every route point,
     * in order. It returns null, not an empty list, both when no route is set and when the route
     * has no points, so callers must check for null.
     */
    public List<LatLng> getCoordList(){
        if (path != null){
            List<NaviLatLng> list = path.getCoordList();
            if (list != null && list.size() > 0){
                ArrayList<LatLng> result = new ArrayList<>(list.size());
                for (NaviLatLng temp : list){
                    result.add(new LatLng(temp.getLatitude(), temp.getLongitude()));
                }
                return result;
            }
        }
        return null;
    }


    /**
     * Returns the end index of the step at index in the route's step list. index must lie between
     * 0 and the step count minus one, since List.get throws otherwise. Returns 0 when no route is
     * set.
     */
    public int getCurrentStepEndIndex(int index){
        if (this.path != null){
            final List<AMapNaviStep> steps = this.path.getSteps();
            return steps.get(index).getEndIndex();
        }
        return 0;
    };


    public LatLng getEndPoint(){
        if (path != null){
            final NaviLatLng end = path.getEndPoint();
            if (end != null){
                return new LatLng(end.getLatitude(), end.getLongitude());
            }
        }
        return null;
    }



    public String getFormatDistance(){
        if (path != null){
            return MapUtil.getFormatDistance(context, path.getAllLength());
        }
        return "";
    }

    public String getFormatTime(){
        if (path != null){
            return MapUtil.getFormatUseTime(context, path.getAllTime());
        }
        return "";
    }


    public AMapNaviPath getPath(){
        return path;
    }


    public LatLng getStartPoint(){
        if (path != null){
            final NaviLatLng start = path.getStartPoint();
            if (start != null){
                return new LatLng(start.getLatitude(), start.getLongitude());
            }
        }
        return null;
    }

    public int getStepsCount(){
        if (path != null){
            return path.getStepsCount();
        }
        return 0;
    }

    public List<AMapTrafficStatus> getTrafficStatuses(){
        if (path != null){
            return path.getTrafficStatuses();
        }
        return null;
    }



    /**
     * Uses the same conversion and null rules as getCoordList, applied to the route's via points.
     */
    public List<LatLng> getWayPoints(){
        if (path != null){
            List<NaviLatLng> list = path.getWayPoint();
            if (list != null && list.size() > 0){
                ArrayList<LatLng> result = new ArrayList<>(list.size());
                for (NaviLatLng temp : list){
                    result.add(new LatLng(temp.getLatitude(), temp.getLongitude()));
                }
                return result;
            }
        }
        return null;
    }

    public void zoomToSpan(AMap aMap, int padding) {
        try {
            if (path == null) {
                return;
            }
            // Padding arrives in dp and is scaled by screen density; for example, 20 dp on a
            // density-2.0 screen gives 40 pixels.
            final int fixedPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(path.getBoundsForPath(), fixedPadding));
        } catch (final Exception e){
            L.e("NavigationPathData", e);
        }
    }
}
