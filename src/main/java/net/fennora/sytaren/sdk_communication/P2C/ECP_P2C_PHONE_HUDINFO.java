/*
 * Sends turn-by-turn navigation data as command 0x20110. A caller fills a HUDINFO through its
 * setters, hands it over with setHudinfo, and can call isValid before sending. preRequest then
 * copies every field into a JSON object, adds an arrival time computed from the remaining seconds
 * together with the default time zone's ID, and stores the serialized bytes. NAVI_CAMERA lists the
 * codes meant for cameraType, and ECP_NAVI_STATUS_* gives the values for status.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_PHONE_HUDINFO extends SendCmdProcessor {
    public ECP_P2C_PHONE_HUDINFO(Context context) {
        super(context);
    }
    public enum NAVI_ICON{
        NAVI_ICON_UNDEFINED(0x00),//未定义
        NAVI_ICON_VEHICLE( 0x01),//车辆
        NAVI_ICON_LEFT(0x02),//左转
        NAVI_ICON_RIGHT(0x03),//右转
        NAVI_ICON_LEFT_FRONT(0x04),//左前方
        NAVI_ICON_RIGHT_FRONT(0x05),//右前方
        NAVI_ICON_LEFT_REAR(0x06),//左后方
        NAVI_ICON_RIGHT_REAR(0x07),//右后方
        NAVI_ICON_TURN_LEFT(0x08),//左掉头
        NAVI_ICON_GO_STRAIGHT(0x09),//直行
        NAVI_ICON_ARRIVE_VIA_POINT(0x0A),//到达途径点
        NAVI_ICON_ENTER_ROUNDABOUT(0x0B),//进入环岛
        NAVI_ICON_EXIT_ROUNDABOUT(0x0C),//从环岛驶出
        NAVI_ICON_ARRIVE_SERVICE_AREA(0x0D),//到达服务区
        NAVI_ICON_ARRIVE_TOLLGATE(0x0E),//到达收费站
        NAVI_ICON_ARRIVE_DESTINATION(0x0F),//到达目的地
        NAVI_ICON_ENTER_TUNNEL(0x10),//进入隧道
        NAVI_ICON_PASS_CROSSWALK(0x11),//通过人行横道
        NAVI_ICON_PASS_OVERPASS(0x12),//通过立交桥
        NAVI_ICON_PASS_UNDERGROUND(0x13),//通过地下通道
        ;

        NAVI_ICON(int value){
        }
    }

    /**
     * getValue returns the code from 0x00 to 0x05; HUDINFO.cameraType is a plain int, so a caller
     * stores that number rather than the constant itself.
     */
    public enum NAVI_CAMERA{
        NAVI_CAMERA_SPEED(0x00),//测速摄像头
        NAVI_CAMERA_SPY(0x01),//监控摄像头
        NAVI_CAMERA_REDLIGHT(0x02),//闯红灯摄像头
        NAVI_CAMERA_VIOLATION(0x03),//违章摄像头
        NAVI_CAMERA_BUS(0x04),//公交车道摄像头
        NAVI_CAMERA_EMERGENCY(0x05),//应急车道摄像头
        ;
       int value;
        NAVI_CAMERA(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Plain holder for one navigation snapshot. Every int defaults to 0 and every string to null,
     * and isValid treats those defaults as unset.
     */
    public static class HUDINFO{
        /**
         * Navigation status
         */
        private int status;
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        /**
         * current road name
         */
        private String currentRoad;

        public String getCurrentRoad() {
            return currentRoad;
        }

        public void setCurrentRoad(String currentRoad) {
            this.currentRoad = currentRoad;
        }
        /**
         * car direction, connecting with east direction base on, degree as a unit
         */
        private int carDirection;

        public int getCarDirection() {
            return carDirection;
        }

        public void setCarDirection(int carDirection) {
            this.carDirection = carDirection;
        }
        /**
         * see {@link NAVI_CAMERA}
         */
        //离车辆最近的摄像头类型     ECP_HUDINFO_CAMERA_TYPE
        private int cameraType;

        public int getCameraType() {
            return cameraType;
        }

        public void setCameraType(int cameraType) {
            this.cameraType = cameraType;
        }
        /**
         * unit km/h
         */
        //路过摄像头的运行速度      摄像头所要求的行车速度, 单位:km/h
        private int cameraSpeed;

        public int getCameraSpeed() {
            return cameraSpeed;
        }

        public void setCameraSpeed(int cameraSpeed) {
            this.cameraSpeed = cameraSpeed;
        }
        /**
         * unit m
         */
        //离摄像头距离           距离摄像头的距离, 单位:m
        private int cameraDistance;

        public int getCameraDistance() {
            return cameraDistance;
        }

        public void setCameraDistance(int cameraDistance) {
            this.cameraDistance = cameraDistance;
        }


        //  范围 0x00 - 0x13   NAVI_ICON_*
        private int naviIcon;

        public int getNaviIcon() {
            return naviIcon;
        }

        public void setNaviIcon(int naviIcon) {
            this.naviIcon = naviIcon;
        }

        private String nextRoad;

        public String getNextRoad() {
            return nextRoad;
        }

        public void setNextRoad(String nextRoad) {
            this.nextRoad = nextRoad;
        }
        /**
         * unit m
         */
        //离下个路口距离        离下一个路口的距离, 单位:m
        private int roadRemainingDistance;

        public int getRoadRemainingDistance() {
            return roadRemainingDistance;
        }

        public void setRoadRemainingDistance(int roadRemainingDistance) {
            this.roadRemainingDistance = roadRemainingDistance;
        }
        /**
         * unit sec
         */
        //离下个路口剩余时间        离下一个路口的剩余时间, 单位:s
        private int roadRemainingTime;

        public int getRoadRemainingTime() {
            return roadRemainingTime;
        }

        public void setRoadRemainingTime(int roadRemainingTime) {
            this.roadRemainingTime = roadRemainingTime;
        }
        /**
         * unit m
         */
        //离目的地距离         离目的地的距离, 单位:m
        private int destinationRemainingDistance;

        public int getDestinationRemainingDistance() {
            return destinationRemainingDistance;
        }

        public void setDestinationRemainingDistance(int destinationRemainingDistance) {
            this.destinationRemainingDistance = destinationRemainingDistance;
        }
        /**
         * unit sec
         */
        //离目的地剩余时间         离目的地的剩余时间, 单位:s
        private int destinationRemainingTime;

        public int getDestinationRemainingTime() {
            return destinationRemainingTime;
        }

        public void setDestinationRemainingTime(int destinationRemainingTime) {
            this.destinationRemainingTime = destinationRemainingTime;
        }

        /**
         * Stored as a boolean but reported as a protocol code by the getter.
         */
        private boolean signalIntensity;

        /**
         * true gives 0x01 and false, the default, gives 0x02, so the JSON field is never 0.
         */
        public int getSignalIntensity() {
            return signalIntensity ? 0x01:0x02;
        }

        public void setSignalIntensity(boolean signalIntensity) {
            this.signalIntensity = signalIntensity;
        }

        private String naviDestination;

        public String getNaviDestination() {
            return naviDestination;
        }

        public void setNaviDestination(String naviDestination) {
            this.naviDestination = naviDestination;
        }

        /**
         * True when at least one route field is non-zero or non-empty. status, signalIntensity and
         * naviDestination are not checked, so a snapshot with only those set counts as invalid. A
         * heading of exactly 0 alone never makes it valid.
         */
        public boolean isValid(){
            return !TextUtils.isEmpty(currentRoad)
                    || carDirection != 0
                    || cameraType != 0
                    || cameraSpeed !=0
                    || cameraDistance != 0
                    || naviIcon != 0
                    || !TextUtils.isEmpty(nextRoad)
                    || roadRemainingDistance != 0
                    || roadRemainingTime != 0
                    || destinationRemainingDistance != 0
                    || destinationRemainingTime != 0;
        }
    }

    /**
     * Must be set before preRequest runs, because preRequest dereferences it without a null check;
     * isValid returns false while it is null.
     */
    private HUDINFO hudinfo;

    /**
     * Values for HUDINFO.status. ACTIVE is 0, so a fresh HUDINFO reads as active.
     */
    public static final int ECP_NAVI_STATUS_ACTIVE = 0;
    public static final int ECP_NAVI_STATUS_INACTIVE = 1;

    public void setHudinfo(HUDINFO hudinfo) {
        this.hudinfo = hudinfo;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", hudinfo.getStatus());
            // org.json removes a key whose value is null, so unset road names and destination are
            // left out rather than sent as null.
            jsonObject.put("currentRoad", hudinfo.getCurrentRoad());
            jsonObject.put("carDirection", hudinfo.getCarDirection());
            jsonObject.put("cameraType", hudinfo.getCameraType());
            jsonObject.put("cameraSpeed", hudinfo.getCameraSpeed());
            jsonObject.put("cameraDistance", hudinfo.getCameraDistance());
            jsonObject.put("naviIcon", hudinfo.getNaviIcon());
            jsonObject.put("nextRoad", hudinfo.getNextRoad());
            jsonObject.put("roadRemainingDistance", hudinfo.getRoadRemainingDistance());
            jsonObject.put("roadRemainingTime", hudinfo.getRoadRemainingTime());
            jsonObject.put("destinationRemainingDistance", hudinfo.getDestinationRemainingDistance());
            jsonObject.put("destinationRemainingTime", hudinfo.getDestinationRemainingTime());
            // arriveTime is epoch milliseconds and does not depend on the zone, so this ID is the
            // only place the phone's local zone appears in the payload.
            TimeZone timeZone = TimeZone.getDefault();
            jsonObject.put("arriveTimeZone", timeZone.getID());
            Calendar calendar = Calendar.getInstance(timeZone);
            int destinationRemainingTime = hudinfo.getDestinationRemainingTime();
            // Arrival is now plus the remaining seconds: with 600 s left it is the current time
            // plus 600000 ms. A zero or negative value leaves the arrival time at the current
            // time.
            if (destinationRemainingTime > 0) {
                calendar.add(Calendar.SECOND, destinationRemainingTime);
            }
            jsonObject.put("arriveTime", calendar.getTimeInMillis());
            jsonObject.put("signalIntensity", hudinfo.getSignalIntensity());
            jsonObject.put("naviDestination", hudinfo.getNaviDestination());
        } catch (JSONException e) {
            L.e("ECP_P2C_PHONE_HUDINFO", e);
        }
        L.d("ECP_P2C_PHONE_HUDINFO", jsonObject.toString());
        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }
    @Override
    public int getCMD() {
        return 0x20110;
    }

    /**
     * Lets callers skip sending when there is no snapshot or it carries no route data.
     */
    public boolean isValid() {
        return hudinfo != null && hudinfo.isValid();
    }
}
