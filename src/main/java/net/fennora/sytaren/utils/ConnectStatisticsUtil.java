/*
 * Builds an underscore-joined disconnect report and sends it through MobclickAgent.onAction under
 * EC_PXC_DISCONNECT. The fields come in this order: channel, car huid, an optional location block
 * (latitude, longitude, province plus city), device brand, device model, connect time, and current
 * time. The location comes from LocationProviderProxy when navigation is enabled, otherwise from
 * BMapLocationController when that provider is enabled.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.os.Build;

import java.text.SimpleDateFormat;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.navi.location.LocationProviderProxy;

public class ConnectStatisticsUtil {
    public static void uploadDisconnect(long connectTime) {
        // Convenience overload that fills channel and huid from stored values.
        Application context = MainApplication.getInstance();
        String huid = SpUtil.getCarHuid(context);
        String channel = ChannelUtil.getLinkChannel(context);
        uploadDisconnect(connectTime, channel, huid);
    }

    public static void uploadDisconnect(long connectTime, String channel, String huid) {
        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append(channel).append("_");
        reportBuilder.append(huid).append("_");
        if (NaviBridge.getImpl().enableNavi()) {
            LocationProviderProxy locationProviderProxy = LocationProviderProxy.get();
            // A latitude of exactly 0 counts as no fix, and the whole location block is skipped.
            // Later fields then shift three positions earlier in the report.
            if (locationProviderProxy.getLatitude() != 0) {
                reportBuilder.append(locationProviderProxy.getLatitude()).append("_");
                reportBuilder.append(locationProviderProxy.getLongitude()).append("_");
                reportBuilder.append(locationProviderProxy.getProvince() + locationProviderProxy.getCityName()).append("_");
            }
        } else if (NaviBridge.getImpl().enableBaidu()) {
            BMapLocationController bMapLocationController = BMapLocationController.get();
            if (bMapLocationController.getLatitude() != 0) {
                reportBuilder.append(bMapLocationController.getLatitude()).append("_");
                reportBuilder.append(bMapLocationController.getLongitude()).append("_");
                reportBuilder.append(bMapLocationController.getProvince() + bMapLocationController.getCurrentCity()).append("_");
            }
        }
        reportBuilder.append(Build.BRAND).append("_");
        reportBuilder.append(Build.MODEL).append("_");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // connectTime is in epoch milliseconds; DateFormat.format(Object) accepts the boxed long.
        // The final timestamp has no trailing separator.
        reportBuilder.append(format.format(connectTime)).append("_");
        reportBuilder.append(format.format(System.currentTimeMillis()));
        //上报断联事件
        String eventString = reportBuilder.toString();
        MobclickAgent.onAction(NewMotion.EC_PXC_DISCONNECT, eventString);
    }
}
