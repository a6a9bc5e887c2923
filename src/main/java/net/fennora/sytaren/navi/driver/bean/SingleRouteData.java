/*
 * Holds the summary of one candidate route: total distance and total time, each stored both raw
 * and as a display string formatted through MapUtil, plus the roads passed, a traffic-status
 * bitmap, the strategy and the traffic light count.
 */
package net.fennora.sytaren.navi.driver.bean;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import net.fennora.sytaren.navi.utils.MapUtil;

public class SingleRouteData {
    private int allDistance;
    private int allTime;
    /**
     * 经过道路纸
     */
    private List<String> wayRoad;
    /**
     * 路况信息
     */
    private Bitmap roadStatus;
    /**
     * 策略
     */
    private int stragety;
    private int trafficLightSize;

    private String formatDistance;

    private String formatTime;



    public int getAllDistance() {
        return allDistance;
    }

    public int getAllTime() {
        return allTime;
    }

    public String getFormatDistance() {
        return formatDistance;
    }

    public String getFormatTime() {
        return formatTime;
    }

    /**
     * Joins the road names with '-' and trims the trailing separator, e.g. ["A","B"] builds "A-B-"
     * and returns "A-B". An empty list returns "", and setWayRoad must have supplied a non-null
     * list first.
     */
    public String getFormatWayRoad() {
        String result="";
        for (String item: wayRoad) {
            result = result + item + "-";
        }
        if(result.length() > 1){
           return result.substring(0,result.length() -1);
        }
        return result;
    }


    public Bitmap getRoadStatus() {
        return roadStatus;
    }

    public int getStragety() {
        return stragety;
    }

    public int getTrafficLightSize() {
        return trafficLightSize;
    }

    /**
     * Setting the distance through this method is what keeps formatDistance in step with it;
     * setAllTime does the same for formatTime.
     */
    public void setAllDistance(Context context, int allDistance) {
        this.allDistance = allDistance;
        this.formatDistance = MapUtil.getFormatDistance(context,allDistance);
    }

    public void setAllTime(Context context, int allTime) {
        this.allTime = allTime;
        this.formatTime = MapUtil.getFormatUseTime(context, allTime);
    }

    public void setRoadStatus(Bitmap roadStatus) {
        this.roadStatus = roadStatus;
    }



    public void setStragety(int stragety) {
        this.stragety = stragety;
    }

    public void setTrafficLightSize(int trafficLightSize) {
        this.trafficLightSize = trafficLightSize;
    }

    public SingleRouteData() {

    }

    public void setWayRoad(List<String> wayRoad) {
        this.wayRoad = wayRoad;
    }

    /**
     * Only the raw distance is set here, so getFormatDistance returns null until setAllDistance is
     * called.
     */
    public SingleRouteData(int allDistance) {
        this.allDistance = allDistance;
    }
}
