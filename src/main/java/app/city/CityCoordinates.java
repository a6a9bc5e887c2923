/*
 * Two stateless static helpers. One rounds a double to a fixed number of decimals and returns it
 * as text. The other maps an integer city code to a fixed map coordinate.
 */
package app.city;

import com.amap.api.maps.model.LatLng;

import java.math.BigDecimal;

public class CityCoordinates {

    /**
     * Builds the BigDecimal from the double's exact binary value, rounds half up, then converts
     * back to double and concatenates it to text, so trailing zeros are lost: roundToScale(1.25,
     * 1) gives "1.3", but roundToScale(3.0, 2) gives "3.0", not "3.00". Results of 10^7 and up, or
     * nonzero ones below 10^-3, print in scientific form such as "1.0E7". NaN or infinite input
     * throws NumberFormatException from the BigDecimal constructor.
     */
    public static String roundToScale(double value, int scale){
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue() + "" ;
    }

    /**
     * Each listed code yields a new LatLng built as (latitude, longitude). Codes are matched
     * exactly, with no range or prefix logic, so a code that differs in any digit is not found.
     */
    public static LatLng getCityLatLng(int cityCode){

        LatLng latLng = null;

        switch (cityCode){
            case 101010100:
                latLng = new LatLng(39.904179,116.407387);
                break;
            case 101020100:
                latLng = new LatLng(31.230378,121.473658);
                break;
            case 101030100:
                latLng = new LatLng(39.085294,117.201538);
                break;
            case 101040100:
                latLng = new LatLng(29.563761,106.550464);
                break;
            case 101050101:
                latLng = new LatLng(45.803131,126.535319);
                break;
            case 101060101:
                latLng = new LatLng(43.817001,125.323628);
                break;
            case 101070101:
                latLng = new LatLng(41.677287,123.465009);
                break;
            case 101080101:
                latLng = new LatLng(40.842723,111.748426);
                break;
            case 101090101:
                latLng = new LatLng(38.042225,114.514793);
                break;
            case 101100101:
                latLng = new LatLng(37.870460,112.549717);
                break;
            case 101110101:
                latLng = new LatLng(34.343147,108.939621);
                break;
            case 101120101:
                latLng = new LatLng(36.651200,117.120098);
                break;
            case 101130101:
                latLng = new LatLng(43.825390,87.616842);
                break;
            case 101140101:
                latLng = new LatLng(29.653482,91.171961);
                break;
            case 101150101:
                latLng = new LatLng(36.617042,101.778112);
                break;
            case 101160101:
                latLng = new LatLng(36.060810,103.834249);
                break;
            case 101170101:
                latLng = new LatLng(38.487193,106.230909);
                break;
            case 101180101:
                latLng = new LatLng(34.760746,113.667339);
                break;
            case 101190101:
                latLng = new LatLng(32.059352,118.796623);
                break;
            case 101200101:
                latLng = new LatLng(30.592935,114.305215);
                break;
            case 101210101:
                latLng = new LatLng(30.246071,120.210649);
                break;
            case 101220101:
                latLng = new LatLng(31.820570,117.227308);
                break;
            case 101230101:
                latLng = new LatLng(26.074268,119.296389);
                break;
            case 101240101:
                latLng = new LatLng(28.683016,115.857963);
                break;
            case 101250101:
                latLng = new LatLng(28.228272,112.938888);
                break;
            case 101260101:
                latLng = new LatLng(26.646694,106.628201);
                break;
            case 101270101:
                latLng = new LatLng(30.573095,104.066143);
                break;
            case 101280101:
                latLng = new LatLng(23.129112,113.264385);
                break;
            case 101290101:
                latLng = new LatLng(24.881539,102.833722);
                break;
            case 101300101:
                latLng = new LatLng(22.817746,108.366370);
                break;
            case 101310101:
                latLng = new LatLng(20.044412,110.198286);
                break;
            case 101320101:
                latLng = new LatLng(22.277469,114.171202);
                break;
            case 101330101:
                latLng = new LatLng(22.186883,113.543117);
                break;
            case 101340101:
                latLng = new LatLng(25.042701,121.509701);
                break;
        }

        // There is no default branch, so any unlisted code returns null and callers must handle a
        // missing coordinate.
        return latLng;

    }

}
