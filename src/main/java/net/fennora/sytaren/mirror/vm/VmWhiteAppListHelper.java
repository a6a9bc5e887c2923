/*
 * Keeps one shared copy of a server-supplied allow list and block list of apps for a virtual
 * space, stores them as JSON in key-value storage, and pushes them into VMBridge as limit lists.
 * initCache restores the lists and the filter flag from storage without network.
 * requestWhiteAppList fetches fresh lists over HTTP, applies them to the bridge, stores them and
 * reports the allow list through a callback. The "app_config_open" flag decides whether the allow
 * list is applied or cleared, and whiteAppListLoaded records that a config was restored or a fetch
 * succeeded. A separate pre-install package list is loaded lazily from storage or from the
 * config's default JSON and rewritten when entries are removed.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.bridge.VMBridge.VmAppLimitInfo;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.api.WhiteAppListHttp;
import net.fennora.sytaren.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.sytaren.common.httpapi.response.WhiteAndBlackAppListResponse.AppListBean;
import net.fennora.sytaren.common.utils.CheckAppTypeUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance whose fields are plain mutable state, written by initCache and the HTTP
 * listeners and read by the getters.
 */
public class VmWhiteAppListHelper{

    private static final String TAG = "VmWhiteAppListHelper";

    /**
     * The list passed in is the helper's own list object, not a copy, and can be null when nothing
     * was cached and a fetch failed.
     */
    public interface OnGetWhiteAppListCallback{
        void onGetWhiteAppList(List<VMBridge.InstallAppInfo> whiteAppList);
    }

    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed object.
     */
    private static volatile VmWhiteAppListHelper instance = null;
    /**
     * Stays null until initCache finds stored JSON or a fetch succeeds; the default-channel
     * request treats null as "nothing cached, fetch before answering".
     */
    List<VMBridge.InstallAppInfo> whiteAppList;
    /**
     * True only when the stored or fetched "app_config_open" value is exactly "1".
     */
    boolean cacheOnlyFromWhiteList;
    /**
     * Taken from ChannelUtil's cached channel, not from the channel a caller asked for.
     */
    String cacheChannel;
    /**
     * Built lazily by getPreInstallAppList; copy-on-write, so callers iterating the returned
     * reference see a snapshot while removePreInstallApp changes it.
     */
    private CopyOnWriteArrayList<String> preInstallAppList = null;
    /**
     * Starts empty rather than null, and convert never returns null, so this holds a list unless
     * setmCacheBlackAppList is given null.
     */
    List<VMBridge.InstallAppInfo> cacheBlackAppList = new ArrayList<>();// 保存分身黑名单

    /**
     * Supplies the default pre-install JSON used when storage has no pre-install entry.
     */
    private VmWhiteListConfig whiteListConfig ;

    private VmWhiteAppListHelper() {
        whiteListConfig = createDefaultConfig();
    }

    /**
     * Always builds the common config; its tag is logged so the chosen config shows in logs.
     */
    private VmWhiteListConfig createDefaultConfig() {
        CommonVmWhiteListConfig config = new CommonVmWhiteListConfig();
        L.d(TAG, "getDefaultVmWhiteListConfig: " + config.getTag());
        return config;
    }


    /**
     * 全局直接可以通过单例模式获取实例
     * @return 返回实例
     */
    public static VmWhiteAppListHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (VmWhiteAppListHelper.class) {
                if (instance == null) {
                    instance = new VmWhiteAppListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Restores state from storage only, so the getters see cached values only after this has run.
     * It also asks CheckAppTypeUtil for the "music" and "map" types. Cached lists alone do not
     * mark the helper as loaded; only a stored config does.
     */
    void initCache(Context context){
        cacheChannel = ChannelUtil.getCachedLinkChannel();

        String cacheJson = SpUtil.getString(context,SP_KEY_WHITE_LIST_2,null);
        String cacheConfig = SpUtil.getString(context,SP_KEY_WHITE_LIST_CONFIG_2,null);
        String cacheBlackJson = SpUtil.getString(context, SP_KEY_BLACK_LIST_1, null);
        CheckAppTypeUtil.requestAppType("music");
        CheckAppTypeUtil.requestAppType("map");
        L.d(TAG, "init() " +
                "mCacheChannel: " + cacheChannel + ", cacheJson: "
        + cacheJson
                + " , cacheConfig:"+cacheConfig
                + " , cacheBlackJson:"+cacheBlackJson);
        // Missing or empty JSON leaves whiteAppList as it was, which is null on a first run.
        if(!TextUtils.isEmpty(cacheJson)){
            whiteAppList = convert(cacheJson);
        }
        // 检测是否需要过滤白名单
        if(!TextUtils.isEmpty(cacheConfig)){
            // A stored config counts as loaded even though nothing was fetched in this run, so a
            // later same-channel request can skip the network.
            cacheOnlyFromWhiteList = isAppConfigOpen(cacheConfig);
            whiteAppListLoaded.set(true);
        }

        // The block list keeps its empty default when nothing is stored.
        if(!TextUtils.isEmpty(cacheBlackJson)){
            cacheBlackAppList = convert(cacheBlackJson);
        }
    }

    /**
     * Returns the filter flag. When the flag is false it also clears the VM allow list through
     * applyVmLimitList(null, true), so every such call re-applies the "no allow-list limit" state.
     */
    public boolean getCacheAppListOnlyFromWhiteList(){
        // 如果自动过滤没开启，需要求情一次，设置白名单
        if(!cacheOnlyFromWhiteList){
            applyVmLimitList(null,true);
        }
        return cacheOnlyFromWhiteList;
    }

    /**
     * Set by initCache when a config was stored and by every successful fetch; nothing in this
     * class sets it back to false.
     */
    final AtomicBoolean whiteAppListLoaded = new AtomicBoolean(false);

    /**
     * Explicit channel: the cached list is reused only when this channel matches cacheChannel and
     * the lists are loaded.
     */
    public void getWhiteAppList(String channel, OnGetWhiteAppListCallback callback) {
        requestWhiteAppList(channel, true, callback);
    }

    /**
     * Default channel: fetches only when no list is cached; otherwise it answers from cache and
     * refreshes in the background.
     */
    public void getWhiteAppList(OnGetWhiteAppListCallback callback) {
        requestWhiteAppList(ChannelUtil.getLinkChannel(MainApplication.getInstance()), false, callback);
    }

    /**
     * When the VM is enabled there are three outcomes: answer from cache, fetch then answer, or
     * answer from cache and refresh silently. When the VM is disabled, only a log line is written
     * and the callback is never invoked.
     */
    private void requestWhiteAppList(String channel, boolean withEcChannel, final OnGetWhiteAppListCallback callback) {
        L.d(TAG, "getWhiteAppList() " +
                "withEcChannel:"+withEcChannel
                +", channel: " + channel + ", mCacheChannel: " + cacheChannel
                +" , isSuccessWhiteAppList:"+whiteAppListLoaded.get());
        if(VMBridge.getImpl().enableVm()){
            // 检测是否是支持分身的应用
            if(withEcChannel){// 指定channel，只会缓存对应channel的app
                // Example: with cacheChannel "a" and the loaded flag true, a request for "a" is
                // answered at once, while a request for "b" fetches even though a list is cached.
                if(!(TextUtils.equals(channel,cacheChannel) && whiteAppListLoaded.get())){
                    // channel一致，并且白名单拉取成功过才不用继续拉取
                    WhiteAppListHttp whiteAppListHttp = new WhiteAppListHttp();
                    whiteAppListHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAndBlackAppListResponse>() {

                        @Override
                        public void onFailure(Throwable throwable, String json) {
                            super.onFailure(throwable, json);
                            if (callback != null) {
                                // A failure leaves all state unchanged, and the caller gets
                                // whatever list is cached, possibly null.
                                callback.onGetWhiteAppList(whiteAppList);
                            }
                        }

                        @Override
                        public void onSuccess(final WhiteAndBlackAppListResponse responseEntity, final String json) {
                            // cacheChannel is refreshed from ChannelUtil's cached value, not set
                            // to the requested channel, so the next skip check compares against
                            // that value.
                            cacheChannel = ChannelUtil.getCachedLinkChannel();
                            // 黑名单和白名单都返回，不关心需求
                            applyVmLimitList(responseEntity,false);
                            // 需求：1是开启，0是关闭
                            String openReturn = getAppConfigOpen(responseEntity);
                            if("1".equals(openReturn)){
                                // 开启过滤后，设置白名单
                                applyVmLimitList(responseEntity, true);
                            }else {
                                // 关闭过滤后，不限制白名单
                                applyVmLimitList(null, true);
                            }

                            // whiteAppListJson returns null for an empty or missing list, and
                            // convert(null) yields an empty list, so whiteAppList is empty, never
                            // null, after a successful fetch.
                            String whiteListJson = VmWhiteAppListHelper.whiteAppListJson(responseEntity);
                            L.d(TAG, "json:"+whiteListJson);
                            String initAppListJson = blackAppListJson(responseEntity);
                            // The stored JSON is exactly what the in-memory lists are parsed from,
                            // so a later initCache rebuilds the same lists.
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_2, whiteListJson);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_BLACK_LIST_1, initAppListJson);
                            whiteAppList = convert(whiteListJson);
                            cacheBlackAppList = convert(initAppListJson);

                            // appConfigJson returns null when the flag is empty, and
                            // isAppConfigOpen reads that as false.
                            String configJson = appConfigJson(responseEntity);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_CONFIG_2, configJson);
                            cacheOnlyFromWhiteList = isAppConfigOpen(configJson);

                            // The flag is set before the callback runs, so a callback that checks
                            // isWhiteAppListSuccess already sees true.
                            whiteAppListLoaded.set(true);
                            if (callback != null) {
                                callback.onGetWhiteAppList(whiteAppList);
                            }
                        }
                    });
                    whiteAppListHttp.post();
                }else if (callback != null) {
                    callback.onGetWhiteAppList(whiteAppList);
                }
            }else{// 拉去默认channel，之前会按照默认channel，直接使用缓存
                // 如果cache没有，直接从接口返回，
                if(whiteAppList==null){
                    WhiteAppListHttp whiteAppListHttp = new WhiteAppListHttp();
                    whiteAppListHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAndBlackAppListResponse>() {

                        @Override
                        public void onFailure(Throwable throwable, String json) {
                            super.onFailure(throwable, json);
                            if (callback != null) {
                                callback.onGetWhiteAppList(whiteAppList);
                            }
                        }

                        @Override
                        public void onSuccess(final WhiteAndBlackAppListResponse responseEntity, final String json) {
                            // 黑名单和白名单都返回，不关心需求
                            applyVmLimitList(responseEntity,false);
                            // 需求：1是开启，0是关闭
                            String openReturn = getAppConfigOpen(responseEntity);
                            if("1".equals(openReturn)){
                                // 开启过滤后，设置白名单
                                applyVmLimitList(responseEntity, true);
                            }else {
                                // 关闭过滤后，不限制白名单
                                applyVmLimitList(null, true);
                            }
                            String whiteListJson = VmWhiteAppListHelper.whiteAppListJson(responseEntity);
                            L.d(TAG, "json:"+whiteListJson);
                            String initAppListJson = blackAppListJson(responseEntity);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_2, whiteListJson);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_BLACK_LIST_1, initAppListJson);
                            whiteAppList = convert(whiteListJson);
                            cacheBlackAppList = convert(initAppListJson);

                            String configJson = appConfigJson(responseEntity);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_CONFIG_2, configJson);
                            cacheOnlyFromWhiteList = isAppConfigOpen(configJson);
                            whiteAppListLoaded.set(true);
                            if (callback != null) {
                                callback.onGetWhiteAppList(whiteAppList);
                            }
                        }
                    });
                    whiteAppListHttp.post();
                }else{
                    // vm每次都过滤白名单，需要更新一下
                    if (callback != null) {
                        // The caller is answered with the cached list before the refresh starts,
                        // so on this path it never waits for the network.
                        callback.onGetWhiteAppList(whiteAppList);
                    }
                    L.d(TAG, "updateCache()");
                    WhiteAppListHttp whiteAppListHttp = new WhiteAppListHttp();
                    whiteAppListHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAndBlackAppListResponse>() {

                        @Override
                        public void onFailure(Throwable throwable, String json) {
                            // A refresh failure only reaches the base listener; cached state and
                            // the VM lists stay as they were.
                            super.onFailure(throwable, json);
                        }

                        @Override
                        public void onSuccess(final WhiteAndBlackAppListResponse responseEntity, final String json) {
                            // This refresh stores new JSON and config but leaves whiteAppList and
                            // cacheBlackAppList in memory as they are; right now only the VM limit
                            // lists and the flag change.
                            String config = appConfigJson(responseEntity);

                            String whiteListJson = VmWhiteAppListHelper.whiteAppListJson(responseEntity);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_2, whiteListJson);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_WHITE_LIST_CONFIG_2, config);
                            String blackJson = blackAppListJson(responseEntity);
                            SpUtil.put(MainApplication.getInstance(), SP_KEY_BLACK_LIST_1, blackJson);

                            // 需求：1是开启，0是关闭
                            String openReturn = getAppConfigOpen(responseEntity);
                            if("1".equals(openReturn)){
                                // 开启过滤后，设置白名单
                                applyVmLimitList(responseEntity, true);
                            }else {
                                // 关闭过滤后，不限制白名单
                                applyVmLimitList(null, true);
                            }
                            // Here the allow list is applied before the block list, the reverse of
                            // the other two handlers; the two calls set separate VM lists.
                            applyVmLimitList(responseEntity,false);
                            // An empty config keeps the previous flag, whereas the other handlers
                            // set it to false.
                            if (!TextUtils.isEmpty(config)) {
                                cacheOnlyFromWhiteList = isAppConfigOpen(config);
                            }
                            whiteAppListLoaded.set(true);
                        }
                    });
                    whiteAppListHttp.post();
                }
            }
        }else{
            L.e(TAG, "getWhiteAppList skip when not support vm ");
        }

    }

    /**
     * Turns one side of the response into VmAppLimitInfo entries (app name and package) and hands
     * them to the bridge; isWhiteAppList picks the allow or block side. A null response, a null
     * list and an empty list all clear that VM list by passing null, which is how
     * applyVmLimitList(null, true) lifts allow-list limits.
     */
    static void applyVmLimitList(WhiteAndBlackAppListResponse responseEntity,boolean isWhiteAppList) {
        List<AppListBean> appList = null;
        if(responseEntity != null){
            if(isWhiteAppList){
                appList = responseEntity.getAppList();
            }else{
                appList = responseEntity.getBlackAppList();
            }
        }
        if (appList != null) {
            ArrayList<VmAppLimitInfo> whiteList = new ArrayList<>();
            for (AppListBean appListBean : appList) {
                whiteList.add(new VmAppLimitInfo(appListBean.getAppName(), appListBean.getPackageName()));
            }
            // Example: a response with zero block entries calls setVmLimitBlackList(null) rather
            // than passing an empty list.
            if (whiteList.size() == 0) {
                if(isWhiteAppList){
                    VMBridge.getImpl().setVmLimitWhiteList(null);
                }else{
                    VMBridge.getImpl().setVmLimitBlackList(null);
                }
            } else {
                boolean isSetVmLimitResponse;
                if(isWhiteAppList){
                    // The bridge's boolean result is only logged.
                    isSetVmLimitResponse = VMBridge.getImpl().setVmLimitWhiteList(whiteList);
                }else{
                    isSetVmLimitResponse = VMBridge.getImpl().setVmLimitBlackList(whiteList);
                }
                L.d(TAG,
                        "writeVmWhiteApp2TwinSpace setVmLimitWhiteList size:" + whiteList.size() +" ,isSetVmLimitResponse:"+isSetVmLimitResponse+"   isWhiteAppList:"+isWhiteAppList);
            }
        }else {
            if(isWhiteAppList){
                VMBridge.getImpl().setVmLimitWhiteList(null);
            }else{
                VMBridge.getImpl().setVmLimitBlackList(null);
            }

            L.d(TAG,
                    "writeVmWhiteApp2TwinSpace:"+isWhiteAppList);
        }
    }


    /**
     * The fetch handlers write these keys and initCache reads them, so renaming a key leaves
     * earlier stored data unread.
     */
    private static final String SP_KEY_WHITE_LIST_2 = "sp_key_white_list_2";
    private static final String SP_KEY_WHITE_LIST_CONFIG_2 = "sp_key_white_list_config_2";
    private static final String SP_KEY_BLACK_LIST_1 = "sp_key_black_list_1";

    /**
     * Returns the live list, not a copy. An empty list counts as not loaded and is rebuilt on
     * every call: from stored JSON when the key exists, even if it holds "[]", otherwise from the
     * config's default JSON.
     */
    public List<String> getPreInstallAppList()
    {
        if(preInstallAppList != null && !preInstallAppList.isEmpty())
        {
            return preInstallAppList;
        }

        preInstallAppList = new CopyOnWriteArrayList<>();
        if(SpUtil.contains(MainApplication.getInstance(), SP_KEY_PRE_INSTALL_LIST_2))
        {
            String json = SpUtil.getString(MainApplication.getInstance(), SP_KEY_PRE_INSTALL_LIST_2,null);
            try {
                // The stored form is a JSON array of package-name strings, as written by
                // removePreInstallApp; a malformed array leaves the list empty.
                if (json.length()>0) {
                    JSONArray jsonObject = new JSONArray(json);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        String packageName = jsonObject.optString(i);
                        if (packageName != null) {
                            preInstallAppList.add(packageName);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Default entries use convert's object layout, so entries with a repeated package name
            // are dropped, and only package names are kept.
            final List<VMBridge.InstallAppInfo> convert = VmWhiteAppListHelper.convert(whiteListConfig.getDefaultPreInstallAppJson());
            for (VMBridge.InstallAppInfo appInfo : convert) {
                preInstallAppList.add(appInfo.packageName);
            }
        }
        return preInstallAppList;
    }

    /**
     * Writes only when the list is loaded and actually held the package; the stored array is
     * rebuilt from a snapshot of the remaining names. Example: with [a, b], removing a stores
     * ["b"]; removing b as well stores [], after which getPreInstallAppList reads that empty array
     * instead of the defaults.
     */
    public void removePreInstallApp(String packageName)
    {
        if(preInstallAppList != null && preInstallAppList.remove(packageName))
        {
            ArrayList<String> temp = new ArrayList<>(preInstallAppList);
            JSONArray jsonArray = new JSONArray();
            for (String s : temp) {
                jsonArray.put(s);
            }
            try {
                // toString(2) only formats the log line; the stored value uses the compact
                // toString().
                L.d(TAG, "removePreInstallApp() packageName:"+packageName+" json:"+jsonArray.toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpUtil.put(MainApplication.getInstance(), SP_KEY_PRE_INSTALL_LIST_2,jsonArray.toString());
        }
    }

    private static final String SP_KEY_PRE_INSTALL_LIST_2 = "sp_key_pre_install_list_2";

    /**
     * Wraps the flag into a one-key object: "1" gives {"app_config_open":"1"}. A null response or
     * an empty flag gives null, which initCache and isAppConfigOpen treat as no config.
     */
    static String appConfigJson(WhiteAndBlackAppListResponse whiteAndBlackAppListResponse){
        if(whiteAndBlackAppListResponse!=null){
            String data = getAppConfigOpen(whiteAndBlackAppListResponse);
            if (!TextUtils.isEmpty(data)){
                JSONObject config = new JSONObject();
                try {
                    config.put("app_config_open", data);
                } catch (Exception e) {
                    L.e(TAG, e.toString());
                }
                return config.toString();
            }
        }
        return null;
    }

    /**
     * Writes the allow list in the layout convert reads back. An entry that fails to serialise is
     * skipped, and a null or empty list gives null rather than "[]".
     */
    static String whiteAppListJson(WhiteAndBlackAppListResponse whiteAndBlackAppListResponse) {
        if(whiteAndBlackAppListResponse != null)
        {
            List<AppListBean> appList = whiteAndBlackAppListResponse.getAppList();
            if (appList != null && appList.size()>0) {
                JSONArray jsonArray = new JSONArray();
                for (AppListBean appListBean : appList) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("app_name", appListBean.getAppName());
                        jsonObject.put("package_name", appListBean.getPackageName());
                        jsonObject.put("category", appListBean.getCategory());
                        jsonObject.put("official_web", appListBean.getOfficialWeb());
                        jsonObject.put("icon_path", appListBean.getIconPath());
                        jsonObject.put("app_download_path", appListBean.getAppDownloadPath());
                        jsonObject.put("software_category", appListBean.getSoftwareCategory());
                        jsonObject.put("sort_index", appListBean.getSortIndex());
                        jsonObject.put("import_from",appListBean.getImportFrom());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonArray.toString();
            }
        }
        return null;
    }

    /**
     * Same layout and null rules as whiteAppListJson, applied to the block list.
     */
    static String blackAppListJson(WhiteAndBlackAppListResponse whiteAndBlackAppListResponse) {
        if(whiteAndBlackAppListResponse != null)
        {
            List<AppListBean> appList = whiteAndBlackAppListResponse.getBlackAppList();
            if (appList != null && appList.size()>0) {
                JSONArray jsonArray = new JSONArray();
                for (AppListBean appListBean : appList) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("app_name", appListBean.getAppName());
                        jsonObject.put("package_name", appListBean.getPackageName());
                        jsonObject.put("category", appListBean.getCategory());
                        jsonObject.put("official_web", appListBean.getOfficialWeb());
                        jsonObject.put("icon_path", appListBean.getIconPath());
                        jsonObject.put("app_download_path", appListBean.getAppDownloadPath());
                        jsonObject.put("software_category", appListBean.getSoftwareCategory());
                        jsonObject.put("sort_index", appListBean.getSortIndex());
                        jsonObject.put("import_from",appListBean.getImportFrom());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonArray.toString();
            }
        }
        return null;
    }


    /**
     * True only for a value of exactly "1"; "0", an empty value, a missing key or malformed JSON
     * all give false.
     */
    private static boolean isAppConfigOpen(String config){
        try {
            if (config != null && config.length()>0) {
                JSONObject jsonObject = new JSONObject(config);
                String data = jsonObject.optString("app_config_open");
                if (!TextUtils.isEmpty(data))
                {
                    // 需求：1是开启，其他是关闭
                    return data.equals("1");
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Returns the current flag and, when it is false, starts a default-channel fetch with no
     * callback. The result does not wait for that fetch, so the first call after a cold start can
     * return false even if the fetch later succeeds.
     */
    public boolean isWhiteAppListSuccess() {
        boolean isSuccess = whiteAppListLoaded.get();
        if(!isSuccess){
            VmWhiteAppListHelper.getInstance().getWhiteAppList((OnGetWhiteAppListCallback)null);
        }
        L.d(TAG, "isWhiteAppListSuccess() isSuccess:"+isSuccess);
        return isSuccess;
    }

    /**
     * Returns the live reference, so changes made by callers show up in the helper.
     */
    public List<VMBridge.InstallAppInfo> getmCacheBlackAppList() {
        return cacheBlackAppList;
    }

        /**
         * Collects each object element's "package_name"; non-object elements are skipped, a
         * missing name comes back as "" through optString, and null, empty or unparsable input
         * gives an empty list.
         */
        public static List<String> converList(String resultJson) {
            List<VMBridge.InstallAppInfo> list = new ArrayList<>();
            List<String> packageNames = new ArrayList<>();
            if (resultJson != null && resultJson.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if(jsonObject != null) {
                            String packageName = jsonObject.optString("package_name");
                            boolean alreadyIn = false;
                            for (VMBridge.InstallAppInfo info : list) {
                                if(TextUtils.equals(info.packageName, packageName)) {
                                    alreadyIn = true;
                                    L.e(TAG, "convert: alreadyIn, continue: package_name=" + packageName);
                                    break;
                                }
                            }
                            if(alreadyIn) {
                                continue;
                            }
                            packageNames.add(packageName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return packageNames;
        }

    /**
     * Parses the stored list layout into InstallAppInfo objects, keeping the first entry per
     * package name: [{"package_name":"p"},{"package_name":"p"}] yields one item. Missing strings
     * become "", a missing sort_index becomes 0, and an unparsable string yields an empty list,
     * never null.
     */
    public static List<VMBridge.InstallAppInfo> convert(String resultJson) {
        List<VMBridge.InstallAppInfo> list = new ArrayList<>();
        if (resultJson != null && resultJson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(resultJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(jsonObject != null) {
                        String packageName = jsonObject.optString("package_name");
                        boolean alreadyIn = false;
                        for (VMBridge.InstallAppInfo info : list) {
                            if(TextUtils.equals(info.packageName, packageName)) {
                                alreadyIn = true;
                                L.e(TAG, "convert: alreadyIn, continue: package_name=" + packageName);
                                break;
                            }
                        }
                        if(alreadyIn) {
                            continue;
                        }
                        String appName = jsonObject.optString("app_name");
                        String category = jsonObject.optString("category");
                        String officialWeb = jsonObject.optString("official_web");
                        String iconPath = jsonObject.optString("icon_path");
                        String appDownloadPath = jsonObject.optString("app_download_path");
                        String softwareCategory = jsonObject.optString("software_category");
                        String importFrom = jsonObject.optString("import_from");
                        int sortIndex = jsonObject.optInt("sort_index");
                        // Type flags come from convertType; the other literal arguments are the
                        // same for every entry.
                        list.add(new VMBridge.InstallAppInfo(appName, packageName, 0, "", 5, iconPath, appDownloadPath, officialWeb,
                                convertType(category, softwareCategory, importFrom), 0L,sortIndex));
                        L.d(TAG, "convert->" + packageName
                                + ", category: " + category + ", import_from: " + importFrom);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Picks a constant by softWareCategory and ORs in 1024. Example: "music" gives 16513 | 1024 =
     * 17537, while an unlisted or null category gives 16512 | 1024 = 17536.
     */
    public static int convertType(String category, String softWareCategory, String importFrom){
        return 1024 | ("tools".equals(softWareCategory) ? 16516 :
                "map".equals(softWareCategory) ? 16520 :
                "music".equals(softWareCategory) ? 16513 :
                "news".equals(softWareCategory) ?  16528 :
                "video".equals(softWareCategory) ? 16514 :
                "game".equals(softWareCategory) ? 16544 : 16512);
    }

    /**
     * Replaces the reference outright without touching the stored block JSON, so a later initCache
     * restores the stored list instead.
     */
    public void setmCacheBlackAppList(List<VMBridge.InstallAppInfo> mCacheBlackAppList) {
        this.cacheBlackAppList = mCacheBlackAppList;
    }

    /**
     * Returns "" for a null response, otherwise the response's raw value, which may be null;
     * callers check it with "1".equals or TextUtils.isEmpty, so both forms count as off.
     */
    static String getAppConfigOpen(WhiteAndBlackAppListResponse responseEntity) {
        String data = "";
        if(responseEntity != null){
            data = responseEntity.getApp_config_open();
        }
        L.d(TAG, "getAppConfigOpen: " + data);
        return data;
    }
}
