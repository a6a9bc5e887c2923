/*
 * Stores named integer settings in a SQLite table and answers reads from an in-memory map that is
 * loaded from the table on first use. Most query methods read one key through getSettingValue,
 * which yields -1 when the key has no row, and each decides whether that absent value means on or
 * off. update writes the row inside a transaction and patches the same cached map. It then, on a
 * pool thread, requests a server sync, notifies an IBaseActivity context on the main thread and
 * runs the callbacks registered for that key. Wake-word strings come from SpUtil preferences
 * rather than from the table.
 */
package net.fennora.sytaren.common.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.EngineBridge;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.base.IBaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.base.BaseDao;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * One shared instance, reached through getInstance, holds the open helper and the per-key callback
 * lists.
 */
public class SettingsDao extends BaseDao<NativeSetting, UserSettingsEntity> {

    /**
     * Created lazily by the synchronized getInstance; the Context passed on the first call is the
     * one the helper is built from.
     */
    private static SettingsDao instance;

    private SQLiteOpenHelper dbHelper;
    public static String TAG = "SettingsDao";

    /**
     * Each constant's string is the setting_name stored in the table, so changing a string leaves
     * rows saved under the old name unread.
     */
    public static final String KEY_REPORT_MONITOR = "report_monitor";
    public static final String KEY_REPORT_NAV = "report_nav";
    public static final String KEY_REPORT_SHARED = "report_shared";
    public static final String KEY_CAR_DESKTOP = "key_car_desktop";
    public static final String KEY_SHAKE_SPEECH = "shake_speech";
    public static final String KEY_MY_PLACE = "my_place";
    public static final String KEY_CURRENT_TRAFFIC = "current_traffic";
    public static final String KEY_NAVI_CAR_LINE = "navi_car_line";
    public static final String KEY_CURRENT_NAVI_TRAFFIC = "current_navi_traffic";
    public static final String KEY_NAVI_MOTO_CAR_LINE = "navi_moto_car_line";
    public static final String KEY_FRONT_TRAFFIC = "front_traffic";
    public static final String KEY_NAVI_MESSAGE = "navi_message";
    public static final String KEY_NAVI_PREFER_AVOIDHIGHSPEED = "navi_prefer_avoidhightspeed";
    public static final String KEY_NAVI_PREFER_CONGEST = "navi_prefer_congestion";
    public static final String KEY_NAVI_PREFER_HIGHTSPEED = "navi_prefer_hightspeed";//高速优先
    public static final String KEY_NAVI_PREFER_COST = "navi_prefer_cost";//费用最少
    public static final String KEY_AUTO_PLAYING = "key_auto_playing";
    public static final String KEY_EASY_CONNECT_WIFI = "key_easy_connect_wifi";//wifi互联开关
    public static final String KEY_VOICE_BROADCAST = "voice_broadcast";// 语音播控
    public static final String KEY_MAP_MODEL  = "map_model";
    public static final String KEY_CONSECUTIVE_TALK  = "key_consecutive_talk";
    public static final String KEY_ONE_SHOT  = "key_one_shot";
    public static final String KEY_AUTO_CRUISE  = "key_auto_cruise";
    public static final String KEY_SPEECH_HELP_TIPS_SHOW_CNT = "key_speech_help_tips_show_cnt";
    public static final String KEY_SPEECH_SHOW = "key_speech_show";
    public static final String KEY_SPEECH_WEAK_XF = "key_speech_weak";
    public static final String KEY_SCREEN_ALWAYS_LIGHT = "screen_always_light";// 屏幕常亮
    public static final String KEY_SCREEN_ORI = "screen_ori";
    public static final String MINI_ADVANCE = "mini_advance";
    public static final String KEY_CAR_MVW_KEYWORDS = "key_car_mwv_keywords";
    public static final String KEY_GLOBE_MVW_TXZ = "key_globe_mvw";
    public static final String KEY_GLOBE_MVW_XF = "key_mwv";
    public static final String KEY_DEFAULT_MVW_KEYWORDS = "key_default_mwv_keywords";
    public static final String KEY_MVW_KEYWORDS = "key_mwv_keywords";
    public static final String KEY_MVW_FOR_EC = "key_mwv_for_ec";
    public static final String KEY_SHOW_WATER_PRINT = "key_show_water_print";// 水印
    public static final String KEY_DISPLAY_CROSS_LARGE_BITMAP = "key_display_cross_large_bitmap";
    public static final String KEY_SEEING_CAN_BE_SAY_TXZ = "key_seeing_can_be_say";
    public static final String KEY_SEEING_CAN_BE_SAY_XF = "key_seeing_can_be_say_xf";
    public static final String KEY_CAR_ORI_HEAD_UP_2D = "car_ori_head_up_2d";
    public static final String KEY_CAR_ORI_HEAD_UP_3D= "car_ori_head_up_3d";
    public static final String KEY_NET_SHARE = "key_net_share";
    public static final String KEY_WRC_GUIDE = "key_wrc_guide";
    public static final String KEY_WEB_WEIXIN_BROADCAST = "key_web_weixin_broadcast";
    public static final String KEY_REDUCE_MUSIC_WHEN_BROADCASTING = "key_pause_music_when_broadcasting";
    public static final String KEY_SPEECH_WEAK_TXZ = "key_speech_weak_txz";
    public static final String KEY_WECHAT_NOTIFY = "key_wechat_read";
    public static final String KEY_IM_SHARE_ADDRESS = "key_im_share_address";
    /**
     * Values stored under KEY_MAP_MODEL; queryMapModel turns a missing entry (-1) into
     * MAP_MODEL_AUTO.
     */
    public static final int MAP_MODEL_AUTO = 0;
    public static final int MAP_MODEL_DAY = 1;
    public static final int MAP_MODEL_NIGHT = 2;
    /**
     * Modes passed to updateBroadcastModel, which stores them under KEY_REPORT_NAV.
     */
    public static final int BROADCAST_TYPE_MUTE = 0;
    public static final int BROADCAST_TYPE_DETAIL = 1;
    public static final int BROADCAST_TYPE_CONCISE = 2;
    /**
     * update returns this on every path, because errors inside it are logged rather than returned.
     */
    public static final int UPDATE_RET_SUCCESS = 0;
    public static final String KEY_INNER_PROJECT_TIPS = "key_inner_project_tips1";

    /**
     * Static cache shared by all callers and keyed by setting_name. It is null until the first
     * queryAllSettings or update; after that, reads are served from it without querying the
     * database.
     */
    static Map<String, NativeSetting> settingsCache;

    /**
     * Callback lists per setting key, run by update on a pool thread; copy-on-write lists let that
     * iteration proceed while callbacks are added or removed.
     */
    Map<String, CopyOnWriteArrayList<Callable>> valueCallbacks = new HashMap<>();


    /**
     * Private, so instances come only from getInstance.
     */
    private SettingsDao(Context ctx){
        dbHelper = SettingsSQLiteOpenHelper.getInstance(ctx);
    }

    /**
     * A missing row (-1) counts as enabled, so the option stays on until a 0 is stored.
     */
    public boolean queryEasyConnectWifiEnable(Context ctx){
        int v = getSettingValue(ctx,KEY_EASY_CONNECT_WIFI);
        return v == -1 || v == 1;
    }

    /**
     * Always false on a Ford build; otherwise a missing row means disabled, unlike most toggles
     * here.
     */
    public boolean queryInnerProjectTipsEnable(Context ctx){
        if(Config.isFord()) return false;
        return querySettings(ctx, KEY_INNER_PROJECT_TIPS,false);
    }

    public boolean queryNetShareEnable(Context ctx){
        int v = getSettingValue(ctx,KEY_NET_SHARE);
        return v == -1 || v == 1;
    }

    public synchronized boolean queryWebWeiXinBroadcast(Context ctx) {
        int v = getSettingValue(ctx, KEY_WEB_WEIXIN_BROADCAST);
        return v == -1 || v == 1;
    }

    public boolean queryWrcOriGuideOn(Context ctx){
        int v = getSettingValue(ctx,KEY_WRC_GUIDE);
        return v == -1 || v == 1;
    }

    /**
     * Registers the callable for a key at most once: a second add of an equal instance is skipped
     * by the contains check.
     */
    public void addValueChangeCallBack(String type, Callable callable){
        if(valueCallbacks.containsKey(type)){
            if(!valueCallbacks.get(type).contains(callable)){
                valueCallbacks.get(type).add(callable);
            }
        }else {
            CopyOnWriteArrayList<Callable> callables  = new CopyOnWriteArrayList();
            callables.add(callable);
            valueCallbacks.put(type,callables);
        }
    }

    /**
     * Removing from an unknown key does nothing.
     */
    public void removeValueChangeCallback(String type, Callable callable){
        CopyOnWriteArrayList callables = valueCallbacks.get(type);
        if(callables!=null){
            callables.remove(callable);
        }
    }

    public boolean queryNaviMessage(Context ctx){
        int v = getSettingValue(ctx,KEY_NAVI_MESSAGE);
        return v == -1 || v == 1;
    }

    public boolean queryHeadUp(Context ctx){
        int v = getSettingValue(ctx, KEY_CAR_ORI_HEAD_UP_2D);
        return v == -1 || v == 1;
    }

    /**
     * Unlike the neighbouring traffic toggles, a missing row here reads as off; only a stored 1
     * enables it.
     */
    public boolean queryCurrentNaviTraffic(Context ctx){
        int v = getSettingValue(ctx,KEY_CURRENT_NAVI_TRAFFIC);
        return v == 1;
    }

    public boolean queryCurrentTraffic(Context ctx){
        int v = getSettingValue(ctx,KEY_CURRENT_TRAFFIC);
        return v == -1 || v == 1;
    }

    public boolean queryFrontTraffic(Context ctx){
        int v = getSettingValue(ctx,KEY_FRONT_TRAFFIC);
        return v == -1 || v == 1;
    }

    public boolean queryVoiceBroadcast(Context ctx){
        int v = getSettingValue(ctx,KEY_VOICE_BROADCAST);
        return v == -1 || v == 1;
    }


    /**
     * A missing key reads as -1 and is clamped to MAP_MODEL_AUTO.
     */
    public synchronized int queryMapModel(Context ctx){
        int ret  = getSettingValue(ctx, KEY_MAP_MODEL);
        return  ret < 0 ? MAP_MODEL_AUTO : ret;
    }

    /**
     * Off unless the key was explicitly set to 1.
     */
    public boolean queryCarDeskTop(Context ctx){
        return getSettingValue(ctx,KEY_CAR_DESKTOP) == 1;
    }

    public boolean queryReportMonitor(Context ctx){
        int v = getSettingValue(ctx,KEY_REPORT_MONITOR);
        return v == -1 || v == 1;
    }

    public boolean queryScreenAlwaysLight(Context ctx) {
        int v = getSettingValue(ctx, KEY_SCREEN_ALWAYS_LIGHT);
        return v == -1 || v == 1;
    }

    public boolean queryMiniAdvance(Context ctx) {
        return getSettingValue(ctx, MINI_ADVANCE) == 1;
    }

    public boolean querySpeechWakeUp(Context ctx) {
        // Wake-up is refused while the car reports reversing, before any stored value is read.
        // Engine preference 1 (default 2) returns true at once. Otherwise the engine must support
        // wake-up and the stored flag must not be 0, so a missing row (-1) counts as on.
        if(PXCService.getInstance(ctx).getPXCForCar().isCarReversing()) return false;
        int engine = SpUtil.getInt(ctx, "KEY_SPEECH_ENGINE", 2);
        if(engine == 1) return true;
        return EngineBridge.getImpl().supportSpeechWakeup() && getSettingValue(ctx, KEY_SPEECH_WEAK_XF) != 0;
    }

    /**
     * Reads the same key as the wake-up check: any value other than 0, a missing row included,
     * returns true.
     */
    public boolean querySpeechByLocal(Context ctx) {
        return getSettingValue(ctx, KEY_SPEECH_WEAK_XF) != 0;
    }

    /**
     * A missing row (-1) is reported as a count of 0.
     */
    public int querySpeechUseCnt(Context ctx) {
        int ret  = getSettingValue(ctx, KEY_SPEECH_HELP_TIPS_SHOW_CNT);
        return ret < 0 ? 0 : ret;
    }

    public boolean queryShowWaterPrint(Context ctx){
        // True only on a standard build that has the key set to 1.
        return Config.isStand() && getSettingValue(ctx,KEY_SHOW_WATER_PRINT) == 1;
    }
    /**
     * Returns -1 when no orientation has been stored; no clamping is applied here.
     */
    public int queryScreenOri(Context ctx) { return getSettingValue(ctx, KEY_SCREEN_ORI); }

    /**
     * Shorthand that treats a missing key as enabled.
     */
    public boolean querySettings(Context ctx, String key) {
        return querySettings(ctx,key,true);
    }

    /**
     * defaultEnable decides what -1 (no row) means. With true, -1 and 1 both return true; with
     * false, only 1 does. Any other stored value, such as 0 or 2, returns false either way.
     */
    public boolean querySettings(Context ctx, String key, boolean defaultEnable) {
        int value = getSettingValue(ctx, key);
        if (defaultEnable) {
            return value == -1 || value == 1;
        }else {
            return value == 1;
        }
    }

    /**
     * Reads through queryAllSettings, so the first call may load the whole table; a key with no
     * row yields -1, which callers treat as unset.
     */
    private synchronized int getSettingValue(Context ctx,String key){
        Map<String,NativeSetting> settings = queryAllSettings(ctx);
        if(settings.containsKey(key)){
            return settings.get(key).getSetting_value();
        }else{
            return -1;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still build only one instance.
     */
    public static synchronized SettingsDao getInstance(Context ctx) {
        if(instance == null){
            instance =  new SettingsDao(ctx);
        }
        return instance;
    }

    /**
     * An empty string is the last fallback.
     */
    public String getMvwKeywords() {
        return getMvwKeywords("");
    }

    /**
     * Two-level preference lookup. KEY_MVW_KEYWORDS wins if stored; otherwise
     * KEY_DEFAULT_MVW_KEYWORDS; otherwise defaultTxt. With only the default key stored as "a", the
     * result is "a".
     */
    public String getMvwKeywords(String defaultTxt){
        String defaultWakey = SpUtil.getString(MainApplication.getInstance(), KEY_DEFAULT_MVW_KEYWORDS, defaultTxt);
        return SpUtil.getString(MainApplication.getInstance(), KEY_MVW_KEYWORDS, defaultWakey);
    }

    /**
     * Uses the SDK config's custom wake-up word only when no car keyword is stored and this is an
     * SDK build; otherwise the result may be empty.
     */
    public String getCarMvwKeywords() {
        String carMwv = SpUtil.getString(MainApplication.getInstance(), KEY_CAR_MVW_KEYWORDS, "");
        if (TextUtils.isEmpty(carMwv) && Config.isSdk() && !TextUtils.isEmpty(KeyConfig.sdkConfig().getCustomWakeupWord())) {
            carMwv = KeyConfig.sdkConfig().getCustomWakeupWord();
        }
        return carMwv;
    }

    @Override
    protected SQLiteDatabase getWritableDatabase(Context context) {
        // Both database accessors go through the same shared helper that dbHelper holds.
        return SettingsSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    @Override
    protected SQLiteDatabase getReadableDatabase(Context context) {
        return SettingsSQLiteOpenHelper.getInstance(context).getReadableDatabase();
    }

    @Override
    protected String getTableName() {
        return SettingsSQLiteOpenHelper.TAB_NAME;
    }

    /**
     * The raw int is stored; nothing checks that it is one of the MAP_MODEL constants.
     */
    public synchronized int updateMapModel(Context context, int model){
        return update(context, KEY_MAP_MODEL,model);
    }

    /**
     * The broadcast mode is kept in the KEY_REPORT_NAV row.
     */
    public synchronized int updateBroadcastModel(Context context, int model){
        return update(context, KEY_REPORT_NAV, model);
    }

    /**
     * true is stored as 1 and false as 0, matching the checks in the query methods.
     */
    public synchronized int update(Context context, String KeyName, boolean value){
        return update(context, KeyName, value ? 1 : 0);
    }

    /**
     * Writes value under KeyName, then notifies listeners asynchronously. The cache is loaded
     * first so the branches below can patch it. An existing row gets a new time and value, and its
     * sync flag reset to 0. Otherwise a row is inserted, tagged with the user id, or with the
     * device id when no user id is available.
     */
    public synchronized int update(final Context context, final String KeyName, int value){
        L.p(TAG, "update()->>key:"+KeyName + " value:"+ value);

        // Copy held for the anonymous Runnable, which can only capture effectively final locals.
        final int finalValue = value;

        if(settingsCache ==null)
            settingsCache = queryAllSettings(context);

        String user_id = Accounts.getUserId(context);
        String UUID = AppUtil.getImei(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(SettingsSQLiteOpenHelper.COL_NAME_TIME, System.currentTimeMillis()) ;
                // Every write resets the sync flag to 0, the same value the column defaults to.
                values.put(SettingsSQLiteOpenHelper.COL_NAME_SYNC_SER, 0);
                values.put(SettingsSQLiteOpenHelper.COL_NAME_SETTING_VALUE,value);

                // Rows are matched by setting_name alone, regardless of user_id or uuid.
                String selection = String.format("%s = ?", SettingsSQLiteOpenHelper.COL_NAME_SETTING_NAME);
                cursor = db.query(SettingsSQLiteOpenHelper.TAB_NAME,
                        new String[]{"*"},
                        selection,
                        new String[]{KeyName},
                        null,null,null,null);
                // Only the first matching row is updated.
                if(cursor.moveToNext())
                {
                    int index = cursor.getInt(cursor.getColumnIndex("_id"));
                    db.update(SettingsSQLiteOpenHelper.TAB_NAME, values, "_id = ?",new String[]{Integer.toString(index)});
                    // Patches the cached object in place, so later reads see the new value without
                    // a reload.
                    NativeSetting settingsBean = settingsCache.get(KeyName);
                    settingsBean.setSetting_value(value);
                }else {
                    // Only one of uuid or user_id is written into the row, while the cached object
                    // receives both.
                    if(TextUtils.isEmpty(user_id)){
                        values.put(SettingsSQLiteOpenHelper.COL_NAME_UUID, UUID);
                    } else {
                        values.put(SettingsSQLiteOpenHelper.COL_NAME_USER_ID, user_id);
                    }
                    values.put(SettingsSQLiteOpenHelper.COL_NAME_SETTING_NAME,KeyName);
                    db.insert(SettingsSQLiteOpenHelper.TAB_NAME, null, values);

                    // The new cache entry has no server id, unlike entries loaded by
                    // queryAllSettings.
                    NativeSetting chatText = new NativeSetting();
                    chatText.setUuid(UUID);
                    chatText.setUser_id(user_id);
                    chatText.setTime(System.currentTimeMillis());
                    chatText.setSetting_value(value);
                    settingsCache.put(KeyName,chatText);
                }

                // Without this call, endTransaction in the finally block rolls the write back.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }finally {
            try {
                if (cursor != null)
                    cursor.close();
                // The inTransaction check skips endTransaction when the database was not open and
                // no transaction began.
                if (db!=null && db.inTransaction())
                    db.endTransaction();
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }

        // Runs whether or not the write above succeeded, since its exceptions are caught. The sync
        // request, the activity notice (posted to the main thread) and the key's callbacks all run
        // off the caller's thread, so update returns before they happen.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent("edit", 2));
                        if (context instanceof IBaseActivity) {
                            CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((IBaseActivity) context).onSettingChange(KeyName, finalValue);
                                }
                            });
                        }

                        // Callbacks run in registration order on the pool thread; an exception
                        // from one skips the rest for this update.
                        if(valueCallbacks.containsKey(KeyName)){
                            try {
                                CopyOnWriteArrayList<Callable> callables = valueCallbacks.get(KeyName);
                                for(Callable callable:callables){
                                    callable.call();
                                }
                            } catch (Exception e) {
                                L.e(TAG,e);
                            }
                        }
                    }
                });

        return UPDATE_RET_SUCCESS;
    }

    @Deprecated
    @Override
    public List<NativeSetting> queryAll(Context context) {
    return null;
}

    /**
     * Returns the live static map, not a copy, so callers share it with update. On the first call
     * an empty map is assigned before loading, so a failed load leaves an empty cache that later
     * calls keep returning.
     */
    public synchronized Map<String,NativeSetting> queryAllSettings(Context context) {
        if(settingsCache !=null){
            return settingsCache;
        }else {
            settingsCache =  new HashMap<>();
        }
        // Also locks the class object, the same monitor the static getInstance uses.
        synchronized (SettingsDao.class){
            long a = System.currentTimeMillis();
            settingsCache.clear();
            try {
                SettingsDao dao = SettingsDao.getInstance(context);
                SQLiteDatabase db = dao.getReadableDatabase(context);
                if (db.isOpen()) {
                    String Table_name = dao.getTableName();
                    Cursor cursor = db.query(Table_name, new String[]{"*"}, null, null, null, null, null, null);

                    try {
                        while (cursor.moveToNext()) {
                            String uuid = cursor.getString(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_UUID));
                            String user_id = cursor.getString(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_USER_ID));
                            long time = cursor.getLong(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_TIME));
                            int sync_service = cursor.getInt(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_SYNC_SER));
                            // Server id from the id column, not the local _id key.
                            int id = cursor.getInt(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_SER_ID));
                            String settingName = cursor.getString(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_SETTING_NAME));
                            int settingValue = cursor.getInt(cursor.getColumnIndex(SettingsSQLiteOpenHelper.COL_NAME_SETTING_VALUE));
                            NativeSetting setting = new NativeSetting();
                            setting.setUuid(uuid);
                            setting.setUser_id(user_id);
                            setting.setTime(time);
                            setting.setId(id);
                            setting.setSetting_value(settingValue);
                            // Keyed by setting_name; if two rows share a name, the one read last
                            // wins.
                            settingsCache.put(settingName, setting);
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

            // Logs the load time in milliseconds.
            long b = System.currentTimeMillis();
            L.w(TAG,"Query All setting cost:" + (b-a));
        }

        return settingsCache;
    }
}
