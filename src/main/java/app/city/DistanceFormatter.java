/*
 * Converts AMap LatLonPoint values to LatLng and turns a distance in metres into rounded text with
 * a Chinese unit, either as one string or split into value and unit.
 */
package app.city;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DistanceFormatter {

    /**
     * LatLonPoint转为LatLng
     */
    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public static String formatDistance(int distance){
        String resultDis;
        String unit;
        // Above 10000, integer division truncates to whole kilometres, so 12345 gives "12公里".
        if(distance>10000){//之后显示公里，并且是整数公里
            resultDis = distance/1000 + "";
            unit = "公里";
        }else if(distance>1000 && distance<=10000){//显示00.0公里
            // From 1001 to 10000 one decimal place is kept, so 2345 gives "2.3公里".
            DecimalFormat df = new DecimalFormat("##0.0");
            resultDis = df.format((float) distance / 1000);
            unit = "公里";
        }else if(distance<=100){//在100以内
            // Up to 100, values round down to tens, and a result of 0 shows as 10: 7 gives "10米"
            // and 87 gives "80米".
            resultDis = (distance/10*10)==0?"10":(distance/10*10)+"";
            unit = "米";
        }else {//100-1000之间保留50米
            // From 101 to 1000, values round down to a multiple of 50: 149 gives "100米" and 1000
            // gives "1000米".
            resultDis = (distance/50*50) + "";
            unit = "米";
        }
        return resultDis + unit;
    }

    /**
     * Uses the same thresholds as formatDistance, but returns the number and the unit as two list
     * entries.
     */
    public static List<String> formatDistanceParts(int distance) {
        List<String> result = new ArrayList<>();
        String resultDis;
        String unit;
        if(distance>10000){//之后显示公里，并且是整数公里
            resultDis = (distance/1000 + "");
            unit = "公里";
        }else if(distance>1000 && distance<=10000){//显示00.0公里
            DecimalFormat df = new DecimalFormat("##0.0");
            resultDis = df.format((float) distance / 1000);
            unit = "公里";
        }else if(distance<=100){//在100以内
            resultDis = (distance/10*10)==0?"10":((distance/10*10)+"");
            unit = "米";
        }else {//100-1000之间保留50米
            resultDis = (distance/50*50) + "";
            unit = "米";
        }
        result.add(resultDis);
        result.add(unit);
        return result;
    }
}
