/*
 * Keeps a process-wide list of apps allowed while driving for the virtual machine, fetched from a
 * server and cached in shared preferences. The constructor loads the cached JSON into memory. The
 * request methods post a "driving_apps" request whose success handler rewrites both the preference
 * and the in-memory list. isShowTwinSpaceDriving checks a package against that list. Fetching only
 * goes ahead when the VM bridge reports the VM enabled, and a channel-driven fetch is also skipped
 * when the channel equals the one cached at construction.
 */
package net.fennora.sytaren.mirror.presenter;

import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.api.DrivingAppListHttp;
import net.fennora.sytaren.common.httpapi.request.DrivingRequest;
import net.fennora.sytaren.common.httpapi.response.DrivingAppListResponse;
import net.fennora.sytaren.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.mirror.vm.VmWhiteAppListHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingHelper {
    private final static String TAG = "VmDrivingHelper";
    private static final String SP_KEY_DRIVING_LIST = "sp_key_driving_white_list";
    /**
     * Stays null until a non-empty cache is loaded or a request succeeds. This class only ever
     * replaces it whole, so getCacheDrivingWhiteAppList returns whatever list was current at that
     * moment.
     */
    private List<VMBridge.InstallAppInfo> drivingWhiteAppList = null;
    /**
     * Read once at construction and never refreshed, so every later channel comparison is made
     * against this first value.
     */
    private final String cacheChannel;

    /**
     * Holder idiom: the instance, and with it the preference read in the constructor, is created
     * on the first getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static class VmDrivingHelperHolder {
        private static final DrivingHelper instance = new DrivingHelper();
    }

    private DrivingHelper() {
        cacheChannel = ChannelUtil.getCachedLinkChannel();
        String cacheJson = SpUtil.getString(MainApplication.getInstance(), SP_KEY_DRIVING_LIST, null);
        L.d(TAG, "init() mCacheChannel: " + cacheChannel + ", cacheJson: " + cacheJson);
        // An empty or missing cache leaves the list null, and isShowTwinSpaceDriving answers true
        // for a null list.
        if (!TextUtils.isEmpty(cacheJson)) {
            drivingWhiteAppList = VmWhiteAppListHelper.convert(cacheJson);
        }
    }

    public static DrivingHelper getInstance() {
        return VmDrivingHelperHolder.instance;
    }

    public List<VMBridge.InstallAppInfo> getCacheDrivingWhiteAppList() {
        return drivingWhiteAppList;
    }

    /**
     * Passes withEcChannel false, so the channel comparison is bypassed and only the VM check can
     * stop the request.
     */
    public void getDrivingWhiteAppList() {
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        this.fetchDrivingWhiteAppList(channel, false);
    }

    /**
     * Channel-triggered refresh that is skipped when the given channel equals cacheChannel. For
     * example, with "A" cached, receiving "A" sends no request and receiving "B" sends one.
     */
    public void getDrivingWhiteAppList(final String channel) {
        this.fetchDrivingWhiteAppList(channel, true);
    }

    private void fetchDrivingWhiteAppList(String channel, boolean withEcChannel) {
        L.d(TAG, "getDrivingWhiteAppList() withEcChannel:" + withEcChannel + ", channel: " + channel + ", mCacheChannel: " + cacheChannel);
        if (!VMBridge.getImpl().enableVm()) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a null channel with a null cached channel
        // also skips the request.
        if (withEcChannel && TextUtils.equals(channel, cacheChannel)) {
            return;
        }
        requestDrivingWhiteAppList();
    }

    private void requestDrivingWhiteAppList() {
        L.d(TAG, "requestDrivingWhiteAppList");
        DrivingAppListHttp http = new DrivingAppListHttp();
        DrivingRequest body = new DrivingRequest();
        body.setActionName("driving_apps");
        http.setBody(body);
        http.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<DrivingAppListResponse>() {

            @Override
            public void onSuccess(DrivingAppListResponse response, String rawResponse) {
                L.d(TAG, "onSuccess: " + rawResponse);
                String whiteListJson;
                // A null response and a null or empty app list both fall through to the empty
                // branch below.
                List<WhiteAndBlackAppListResponse.AppListBean> whiteBeans = null;
                if (response != null) {
                    whiteBeans = response.getAppList();
                }
                if (whiteBeans != null && whiteBeans.size() > 0) {
                    JSONArray jsonAry = new JSONArray();
                    for (WhiteAndBlackAppListResponse.AppListBean bean : whiteBeans) {
                        // A failing put drops only that one app; the remaining apps are still
                        // added to the array.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("app_name", bean.getAppName());
                            json.put("package_name", bean.getPackageName());
                            json.put("category", bean.getCategory());
                            json.put("official_web", bean.getOfficialWeb());
                            json.put("icon_path", bean.getIconPath());
                            json.put("app_download_path", bean.getAppDownloadPath());
                            json.put("software_category", bean.getSoftwareCategory());
                            json.put("sort_index", bean.getSortIndex());
                            json.put("import_from", bean.getImportFrom());
                            jsonAry.put(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    whiteListJson = jsonAry.toString();
                } else {
                    // 白名单为空
                    whiteListJson = null;
                }
                // The same string goes to the preference and to memory, so the next process start
                // reloads exactly this list. On an empty answer, null is written and converted.
                SpUtil.put(MainApplication.getInstance(), SP_KEY_DRIVING_LIST, whiteListJson);
                drivingWhiteAppList = VmWhiteAppListHelper.convert(whiteListJson);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.d(TAG, "onFailure: " + content);
                // The cached list is left untouched on failure, so the previous result keeps being
                // served.
                super.onFailure(error, content);
            }
        });
        http.post();
    }

    /**
     * Returns true when the package is absent from the cached list or the list is null or empty.
     * Returns false when the package is listed or no package can be resolved. An empty argument
     * falls back to the package currently shown by the layer tagged "VirtualMachineLayer".
     */
    public boolean isShowTwinSpaceDriving(String appPackage){
        L.d(TAG,"isShowTwinSpaceDriving packageName :"+appPackage);
        if(TextUtils.isEmpty(appPackage)){
            Layer virtualMachineLayer = LayerManager.get().findLayerByTag("VirtualMachineLayer");
            if(virtualMachineLayer == null){
                L.e(TAG,"isShowTwinSpaceDriving This virtualMachineLayer does not add LayerManager");
                return false;
            }
            appPackage = ((VirtualMachineLayer)virtualMachineLayer).getShowAppPackageName();
            if(TextUtils.isEmpty(appPackage)){
                L.e(TAG,"isShowTwinSpaceDriving This virtualMachineLayer AppPackageName is null");
                return false;
            }
        }
        // getInstance returns this same singleton, so the list read here is the
        // drivingWhiteAppList field.
        List<VMBridge.InstallAppInfo> drivingAppList =  DrivingHelper.getInstance().getCacheDrivingWhiteAppList();
        if(drivingAppList == null || drivingAppList.isEmpty()){
            L.e(TAG,"isShowTwinSpaceDriving getCacheDrivingWhiteAppList is null,All apps are unavailable");
            return true;
        }else{
            L.d(TAG,"isShowTwinSpaceDriving drivingAppList: size=" + drivingAppList.size()+"\n"+drivingAppList);
        }
        // Exact, case-sensitive match on packageName. For example, with list [a, b], package b
        // returns false and package c returns true.
        for(VMBridge.InstallAppInfo appInfoList : drivingAppList){
            if (appInfoList.packageName.equals(appPackage)){
                L.d(TAG, "isShowTwinSpaceDriving appInfoList AppPackageName:" + appPackage);
                return false;
            }
        }
        L.d(TAG, "isShowTwinSpaceDriving AppPackageName:"+appPackage);
        return true;
    }

    public void onReceiveChannel(String channel) {
        L.d(TAG, "onReceiveChannel: " + channel);
        // Unlike the silent check inside fetchDrivingWhiteAppList, this check logs an error before
        // returning when the VM is disabled.
        if (!VMBridge.getImpl().enableVm()) {
            L.e(TAG, "onReceiveChannel not enableVm ");
            return;
        }
        getDrivingWhiteAppList(channel);
    }
}
