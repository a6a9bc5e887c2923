/*
 * Converts a raw GPS coordinate into AMap's coordinate system through the AMap SDK converter and
 * returns it as {latitude, longitude}.
 */
package net.fennora.sytaren.navi.location;

import android.content.Context;

import com.amap.api.location.DPoint;

import net.fennora.sytaren.utils.L;

public class CoordinateConverter {
    /**
     * Returns null when context is null, when the converter yields no point, or when it throws;
     * callers must check for null before indexing the array.
     */
    public static double[] androidGpsConvertAMap(Context context, double lat, double lon) {
        if (context != null) {
            try {
                com.amap.api.location.CoordinateConverter coordinateConverter = new com.amap.api.location.CoordinateConverter(context);
                coordinateConverter.from(com.amap.api.location.CoordinateConverter.CoordType.GPS);
                coordinateConverter.coord(new DPoint(lat, lon));
                DPoint desLatLng = coordinateConverter.convert();
                if (desLatLng != null) {
                    return new double[]{desLatLng.getLatitude(), desLatLng.getLongitude()};
                }
            } catch (Exception e) {
                L.e("CoordinateConverter", e);
            }
        }
        return null;
    }
}
