/*
 * Records a navigation trip's footprint and summarises it when the trip ends. A single shared
 * instance keeps the per-trip state. onNavigationStart resets that state and stores the planned
 * route's estimates through UserFootMarkDao. onLocationMove filters incoming fixes, turns accepted
 * ones into 12-character geohashes and flushes them in batches to the database and to the
 * foot_mark file. onNavigationComplete reads that file back, sums the travelled distance, then
 * either deletes short or motionless trips or fills a NaviCompleteRequest; unlike the two
 * recording methods it is not synchronized.
 */
package net.fennora.sytaren.navi.helper;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.common.httpapi.model.RoutePath;
import net.fennora.sytaren.common.httpapi.request.NaviCompleteRequest;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.NetUtils;

public class UserFootMarkHelper {

    private String footMarkPath;
    private String gpsTestPath;
    private String routePlanPath;
    private static UserFootMarkHelper instance;
    private UserFootMarkHelper(){}
    /**
     * Builds the three storage paths under the foot-mark directory; a path that is already set is
     * kept, so repeat calls change nothing.
     */
    private void initPaths(){
        if(TextUtils.isEmpty(routePlanPath)){
            routePlanPath = new File(FileStorageManager.getFootMarkDir(),"route_plan").getAbsolutePath();
        }


        if(TextUtils.isEmpty(footMarkPath)){
            footMarkPath = new File(FileStorageManager.getFootMarkDir(), "foot_mark").getAbsolutePath();
        }

        if(TextUtils.isEmpty(gpsTestPath)){
            gpsTestPath = new File(FileStorageManager.getFootMarkDir(),"gps_test").getAbsolutePath();
        }


    }
    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static UserFootMarkHelper getInstance(){
        if(instance==null){
            synchronized (UserFootMarkHelper.class){
                if(instance==null){
                    instance = new UserFootMarkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 偏航重新规划成功，目前不做处理
     * @param navigation_code navi_code
     * @param normalPath 重新规划后的路线
     */
    public static void onNavigationYawCalculateSuccess(String navigation_code, AMapNaviPath normalPath,List<AMapNaviGuide> guideList){
        //无操作
    }
    /**
     * Seconds since the epoch. It is set at navigation start and again on the first fix, then
     * reused as the start of the current batch window and moved forward after each flush.
     */
    private long startTime;
    private long lastMoveTime;
    private float maxSpeed;
    /**
     * Comma-terminated geohashes not yet written; each point adds 13 characters, 12 for the hash
     * plus the comma.
     */
    private String geoHashBuffer;
    /**
     * Anchor fix that the next fix's distance is measured from; null means no fix has been seen
     * since navigation start.
     */
    private AMapNaviLocation lastLocation;
    public void clear(){
        UserFootMarkDao.get().clearOnNavigationCode();
    }
    /**
     * 导航开始，保存路线规划信息
     * @param orderId
     * @param navigationCode
     * @param targetPath 规划的路线
     */
    public synchronized  void onNavigationStart(Context context,int orderId,String navigationCode,AMapNaviPath targetPath){
        // Per-trip state is reset before the empty-code check, so even an untracked navigation
        // leaves a clean buffer and zero max speed.
        lastLocation = null;
        maxSpeed = 0;
        geoHashBuffer = "";
        startTime = System.currentTimeMillis()/1000;

        initPaths();
        if(TextUtils.isEmpty(navigationCode)){
            return;
        }
        FootMarkModel model = new FootMarkModel();
        model.setNavigation_code(navigationCode);
        model.setEst_distance(targetPath.getAllLength());
        model.setEst_toll_cost(targetPath.getTollCost());
        model.setEst_time(targetPath.getAllTime());
        model.setRoute_type(UserFootMarkUtil.getRouteType(targetPath.getRouteType()));
        String originName = MapUtil.getOriginName(targetPath);
        model.setOrigin_name(originName);
        model.setOrder_id(orderId);
        model.setNavigation_start_time(startTime);
        UserFootMarkDao.get().addRoutePlanInfo(context, model);
    }
    /**
     * 导航中位置变化，记录足迹点值
     * @param navigationCode
     * @param locationAsync
     */
    public synchronized  void onLocationMove(Context context,String navigationCode,AMapNaviLocation locationAsync,String orderTitle){
        if(TextUtils.isEmpty(navigationCode))
            return;
        long time = System.currentTimeMillis();
        long timeSec = time/1000;

        // The first fix after a reset only becomes the anchor and restarts both clocks; no point
        // is recorded for it.
        if(lastLocation==null){
            lastMoveTime =  time;
            this.startTime = timeSec;
            this.lastLocation = locationAsync;
            return;
        }
        //时间控制
        if(time - lastMoveTime < 1000){
            return;
        }
        lastMoveTime = time;

        // The reported speed is divided by 3.6, so for example 36 becomes 10.
        float speed = locationAsync.getSpeed()/3.6f;
        //小于0的时候就不记录了，大于则取大的做为本段最大速度
        if(speed<=0){
            lastLocation = locationAsync;
            return;
        }
        maxSpeed = maxSpeed > speed ? maxSpeed : speed;
        NaviLatLng lastCoord = lastLocation.getCoord();
        NaviLatLng currentCoord = locationAsync.getCoord();
        if(lastCoord==null || currentCoord==null){
            lastLocation = locationAsync;
            return;
        }

        double distance = MapUtil.calculateTowPointDistance(lastCoord,currentCoord);
        //判断这一次移动的距离是否够大
        if(distance<2){
            return;
        }
        String base32Str = GeoHash.withCharacterPrecision(currentCoord.getLatitude(), currentCoord.getLongitude(), 12).toBase32();
        if(TextUtils.isEmpty(base32Str)){
            lastLocation = locationAsync;
            return;
        }
        lastLocation = locationAsync;
        //将点值累计到一定时间或长度再进行数据库操作
        geoHashBuffer+= base32Str+",";
        // A batch is flushed once 5 seconds have passed since the window start or the buffer
        // reaches 120 characters, which at 13 characters per point happens on the tenth point (130
        // characters).
        if(timeSec - startTime >=5 || geoHashBuffer.length()>=120){

            //写到数据库里
            FootMarkModel model = new FootMarkModel();
            model.setNavigation_code(navigationCode);
            model.setMax_speed(maxSpeed);
            // The destination name is written only for a non-empty title, so an empty title leaves
            // the stored name untouched.
            if(orderTitle!=null&&orderTitle.length()>0){
                model.setDestination_name(orderTitle);
            }
            model.setNavigation_end_time(timeSec);
            UserFootMarkDao.get().updateOnLocationMove(context,model);
            //写到本地
            UserFootMarkUtil.writeToSdCard(context,footMarkPath, navigationCode, geoHashBuffer);
            // The buffer is cleared and the window restarted only after both writes, so each flush
            // appends just the points gathered since the previous one.
            geoHashBuffer = "";
            startTime = timeSec;
        }
    }

    /**
     * Receives the summarised record, or null when the trip had no points or the DAO found no
     * matching record.
     */
    public interface OnCompleteFinish{
        void onCompleteFinish(FootMarkModel model);
    }
    /**
     * 导航结束，汇总足迹点值并生成完成请求
     * @param navigationCode
     * @param destination
     * @param orderId
     */
    public void onNavigationComplete(Context context,String navigationCode,String destination,int orderId,OnCompleteFinish onCompleteFinish){

        initPaths();
        //读取footmark文件里的所有点值
        String pointstr = UserFootMarkUtil.getFootMarkGeoHashStrPointsByNative(footMarkPath, navigationCode);

        //没有点值时删除记录
        if(pointstr==null||pointstr.length()==0){
            // An empty footprint deletes the trip's row, reports null, and clears the DAO's
            // navigation code.
            UserFootMarkDao.get().delete(context,navigationCode);
            onCompleteFinish.onCompleteFinish(null);
            clear();
            return;
        }

        // Stripping the trailing commas leaves pointstr as a plain comma-separated list, which is
        // also what setRealAllGeoHashPoints and the request's all_points receive.
        while (pointstr.endsWith(",")){
            pointstr = pointstr.substring(0,pointstr.length()-1);
        }
        //点值计算距离
        String[] split = pointstr.split(",");
        float new_distance = 0;
        LatLng latLngPoint = null;
        // Sums the straight-line distances between consecutive decodable points. An undecodable
        // point is skipped, and the next valid point links back to the previous valid one: for A,
        // bad, B only the A-to-B distance is added.
        for (String point:split) {
            LatLng pointLatLng = UserFootMarkUtil.getLatLngPoint(point);
            if(pointLatLng==null){
                continue;
            }
            if(latLngPoint!=null){
                float lineDistance = AMapUtils.calculateLineDistance(latLngPoint, pointLatLng);
                new_distance+=lineDistance;
            }
            latLngPoint = pointLatLng;
        }
        FootMarkModel item = UserFootMarkDao.get().queryItem(context,destination,orderId,new_distance,navigationCode);
        if(item==null){
            onCompleteFinish.onCompleteFinish(null);
            clear();
            return;
        }
        item.setRealAllGeoHashPoints(pointstr);
        // The callback gets the record before the filter below runs, so callers see it even when
        // its row is deleted right after.
        onCompleteFinish.onCompleteFinish(item);
        // Trips with a distance of 500 or less, or with no positive maximum speed, are deleted
        // instead of being reported.
        if(item.getDistance()<=500||item.getMax_speed()<=0){
            UserFootMarkDao.get().delete(context,navigationCode);
            clear();
            return;
        }

        FootMarkUiHelper.resetAllField();

        if(NetUtils.isOpenNetWork(context)){
            NaviCompleteRequest request = new NaviCompleteRequest();

            request.setNavi_code(navigationCode);
            request.setEst_distance(item.getEst_distance());
            request.setEst_toll_cost(item.getEst_toll_cost());
            request.setEst_time((long) item.getEst_time());
            request.setRoute_type(item.getRoute_type());

            // Planned-route points are read from the route_plan file under key_ and all_ prefixed
            // names. A RoutePath is attached only when at least one of them is non-empty.
            String key = UserFootMarkUtil.getFootMarkGeoHashStrPointsByNative(routePlanPath, "key_" + navigationCode);
            String all = UserFootMarkUtil.getFootMarkGeoHashStrPointsByNative(routePlanPath, "all_" + navigationCode);
            RoutePath routePath = null;
            if(!TextUtils.isEmpty(key)){
                //建立RoutePath对象
                routePath = new RoutePath();
                routePath.setKey(key);
            }
            if(!TextUtils.isEmpty(all)){
                if(routePath == null)
                    routePath = new RoutePath();
                routePath.setAll(all);
            }
            if(routePath != null){
                request.setRoute_path(routePath);
            }
            // Origin and destination pair the first and last recorded geohash with the stored
            // names. split always has at least one element here, because splitting a non-empty or
            // stripped string yields one or more tokens.
            request.setOrigin(UserFootMarkUtil.getHttpNaviPoint(split[0], item.getOrigin_name()));
            request.setDestination(UserFootMarkUtil.getHttpNaviPoint(split[split.length-1], item.getDestination_name()));
            request.setSpend_time(item.getSpend_time());
            request.setDistance(item.getDistance());
            request.setReplan_count(item.getRe_plan_count());
            request.setAvg_sph(item.getAvg_sph());
            request.setMax_sph(item.getMax_speed());
            request.setComplete_type(item.getComplete_type());
            request.setStart_time(item.getNavigation_start_time());
            request.setAll_points(pointstr);
        }else{
            // Without a network the user sees a toast and the DAO's navigation code is cleared;
            // the trip's row is kept.
            CToast.show(R.string.stander_network_avoid);
            clear();
        }
    }
}
