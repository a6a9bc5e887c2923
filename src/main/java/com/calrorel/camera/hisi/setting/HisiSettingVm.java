/*
 * Builds the camera settings list and sends setting changes, Wi-Fi edits, reset, P2P and SD-format
 * requests to the camera, with each request wrapped in baseSync. initSettingItem walks the
 * allSetting table in insertion order and keeps only keys that have a current value in
 * HisiCameraState. For each kept key it chooses a switch, list or text row from the value and its
 * options, then appends fixed format, reset and version rows. Each row carries its "group:PARAM"
 * key as platformId, and set splits that key to pick the common or per-mode command.
 * refreshSdState updates the shared SD status and sizes in CameraState after a successful format.
 */
package com.calrorel.camera.hisi.setting;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.base.CameraState;
import com.calrorel.camera.bean.IconStringInfo;
import com.calrorel.camera.bean.setting.SettingId;
import com.calrorel.camera.bean.setting.SettingItem;
import com.calrorel.camera.bean.setting.SettingType;
import com.calrorel.camera.bean.setting.SettingVM;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.hisi.HisiCameraState;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HisiSettingVm extends SettingVM {
    /**
     * Maps "group:PARAM" keys to their label. An IconStringInfo value gives a row with an icon,
     * and a bare Integer string id gives a row without one. LinkedHashMap keeps insertion order,
     * which becomes the row order.
     */
    protected static HashMap<String, Object> allSetting = new LinkedHashMap<String, Object>() {{

        // 通用
        put("NORM_REC:MEDIAMODE", new IconStringInfo(R.drawable.bsdz_video_resolution, R.string.video_resolution));
        put("NORM_REC:Rec_Split_Time", new IconStringInfo(R.drawable.bsdz_set_video_time, R.string.cyclic_record_time));
        put("COMMON:AUDIO", new IconStringInfo(R.drawable.bsdz_record_iocn, R.string.sound_recording));

        //摄像头设置
        put("COMMON:SCREEN_DORMANT", R.string.auto_screen_off);
        put("COMMON:GSR_SENSITIVITY", new IconStringInfo(R.drawable.bsdz_crash_iocn, R.string.camset_gsensor_level));
        put("COMMON:GSR_PARKING", new IconStringInfo(R.drawable.bsdz_set_park_monitor, R.string.parking_monitor));
        put("COMMON:LOW_FPS_REC_TIME", R.string.parking_monitor_time);

        put("COMMON:LOW_FPS_REC", new IconStringInfo(R.drawable.bsdz_set_time_lapse, R.string.time_lapse_time));
        put("COMMON:LAPSE_SWITCH", R.string.time_lapse);
        put("COMMON:LAPSE_RECTIME", new IconStringInfo(R.drawable.bsdz_set_time_lapse, R.string.time_lapse_time));
        put("COMMON:LOW_FPS_REC_INTERVAL", R.string.time_lapse_fps);
        // 镜像
        put("NORM_REC:MIRROR", new IconStringInfo(R.drawable.set_left_right_mirror, R.string.left_right_mirror));
        put("NORM_REC:FLIP", new IconStringInfo(R.drawable.set_up_side_mirror, R.string.up_side));
        put("NORM_REC:ENC_PAYLOAD_TYPE", R.string.encoding_format);

        put("COMMON:BOOTSOUND", new IconStringInfo(R.drawable.sentinel_icon, R.string.boot_sound));
        put("COMMON:KEYTONE", R.string.beep_switch);
        put("NORM_REC:ANTIFLICKER", R.string.frequency);


        // 节能
        put("NORM_REC:ANTIFLICKER", R.string.frequency);
        put("COMMON:LOW_POWER_PROTECT", new IconStringInfo(R.drawable.set_low_power, R.string.low_power_protect));


        // 系统
        put("COMMON:VOLUME", new IconStringInfo(R.drawable.ic_device_vlu, R.string.camera_speaker));
        put("NORM_REC:VOLUME", R.string.camera_speaker);

        put("NORM_REC:OSD", new IconStringInfo(R.drawable.bsdz_set_time_watermark, R.string.time_watermark));
    }};

    public HisiSettingVm(Application application) {
        super(application);
    }

    @Override
    public LiveData<Boolean> init( BaseCamera camera) {
        return baseSync(emitter -> {
            initSettingItem(camera);
            emitter.onNext(true);
        });
    }

    @Override
    public void initSettingItem(BaseCamera camera) {

        // The list is emptied before rebuilding, so repeated init calls do not duplicate rows.
        settingItems.clear();

        //如果支持WIFI名称修改
        if (camera.getWifiName() == 1) {
            // The Wi-Fi name shown is the SSID of the phone's current connection, read through
            // WifiUtil rather than from the camera.
            String wifiName = WifiUtil.getInstance().currentSSid(BsdzApplication.getAppContext()); //添加实时的wifi ssid
            settingItems.add(new SettingItem(SettingId.WIFI_NAME, SettingType.EDIT
                    , R.string.wifi_ssid, wifiName, R.drawable.bsdz_wifi));
        }
        //如果支持WIFI密码修改
        if (camera.getWifiPwd() == 1)
            settingItems.add(new SettingItem(SettingId.WIFI_PWD, SettingType.EDIT
                    , R.string.wifi_password, R.string.wifi_des, R.drawable.bsdz_wifi));


        for (String key : allSetting.keySet()) {
            // Keys with no current value on this camera are skipped, so settings it does not
            // report never appear.
            String value = HisiCameraState.getInstance().getCurStateId(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            List<SettingOption> options = HisiCameraState.getInstance().getSettingOption(key);
            SettingType settingType = SettingType.TEXT;
            // hardcoded
            if (("1".equals(value) || "0".equals(value)) && (options == null || options.size() <= 2)){
                settingType = SettingType.CHECK;
            }else if (options != null && !options.isEmpty()){
                switch (options.size()){
                    case 0:
                        settingType = SettingType.TEXT;
                        break;
                    case 2:
                        SettingOption option = options.get(0);
                        if ("1".equalsIgnoreCase(option.value) || "0".equalsIgnoreCase(option.value)){
                            settingType = SettingType.CHECK;
                        }else {
                            settingType = SettingType.LIST;
                        }
                        break;
                    default:
                        settingType = SettingType.LIST;
                        break;
                }
            }else {
                continue;// 如果没有选项 就隐藏
            }

            // 兼容硬件的反闪烁选项
            String display = value;
            // Numeric anti-flicker values get "hz" joined on through PathUtil.join for display
            // only, and the raw value is stored alongside it.
            if (key.contains("ANTIFLICKER") && HisiCameraState.isNumeric(value)){
               display = PathUtil.join(value, "hz");
            }

            // Icon rows also receive a warning text for the parking-monitor, loop-recording-length
            // and G-sensor keys.
            if (allSetting.get(key) instanceof IconStringInfo) {
                SettingItem item = new SettingItem(SettingId.NONE, settingType,
                        ((IconStringInfo) allSetting.get(key)).stringId,
                        value,display, options, ((IconStringInfo) allSetting.get(key)).iconId);
                item.platformId = key;
                if (key.contains("GSR_PARKING")){
                    item.warning = R.string.note_parking;
                }
                else if (item.platformId.contains("Rec_Split_Time")){ //循环录制
                    item.warning = R.string.recycle_video_tips;
                } else if (item.platformId.contains("GSR_SENSITIVITY")){ // 碰撞感应
                    item.warning = R.string.note_gsensor;
                }
                settingItems.add(item);

            }
            // A table value is either an IconStringInfo or an Integer, so at most one of these two
            // branches adds a row per key.
            if (allSetting.get(key) instanceof Integer) {
                SettingItem item = new SettingItem(SettingId.NONE, settingType,
                        (int) allSetting.get(key),
                        value,display, options);
                item.platformId = key;
                settingItems.add(item);
            }

        }

        String sdInfo = "";
        // The storage text is shown only when both sizes are positive. After refreshSdState finds
        // no size fields, both sizes are 0 and the row has no summary.
        if (CameraState.freeCardSize > 0D && CameraState.totalCardSize > 0D) {
            sdInfo = getSdInfo();
        }
        settingItems.add(new SettingItem(SettingId.FORMAT, SettingType.CTRL, R.string.camset_format
                , sdInfo, R.string.format_des, R.string.wifi_format_sd_success, R.string.wifi_format_sd_failure, R.drawable.bsdz_format));
        settingItems.add(new SettingItem(SettingId.RESET, SettingType.CTRL, R.string.camset_recovery
                , R.string.camset_recovery_question, R.string.wifi_system_reset_success, R.string.wifi_system_reset_failure, R.drawable.bsdz_reset));
        settingItems.add(new SettingItem(SettingId.CAM_VERSION, SettingType.TEXT, R.string.camera_version
                , camera.version, R.drawable.bsdz_dvr_set_camera_info));
    }


    @Override
    public LiveData<Boolean> modifyWifiName(String wifiName) {
        return baseSync(emitter -> {
            boolean ret = CameraCommand.setWifi( wifiName, null);
            emitter.onNext(ret);

        });
    }

    @Override
    public LiveData<Boolean> modifyWifiPwd(String password) {
        return baseSync(emitter -> {
            boolean ret = CameraCommand.setWifi(null, password);
            emitter.onNext(ret);
        });
    }

    @Override
    public LiveData<Boolean> reset() {
        return baseSync(emitter -> emitter.onNext(CameraCommand.reset()));
    }

    @Override
    public LiveData<Boolean> set(SettingId settingId, String settingField, SettingType type, SettingOption option) {
        return baseSync(emitter -> {
            // For "NORM_REC:MIRROR" this gives group NORM_REC and name MIRROR. A field that does
            // not split into exactly two parts fails without sending a command.
            String[] pair = settingField.split(":");
            if (pair.length != 2){
                emitter.onNext(false);
                return;
            }
            boolean ret;
            // COMMON parameters go through setCommonParam, and any other group is passed as the
            // mode argument to setCamParam.
            if ("COMMON".equals(pair[0])){
                ret = CameraCommand.setCommonParam(pair[1], option.value);
            }else {
                ret = CameraCommand.setCamParam(pair[0],pair[1], option.value);
            }
            emitter.onNext(ret);
        });
    }

    @Override
    public LiveData<Boolean> set(SettingId settingId, SettingOption option) {
        return set(settingId, null, null, option);
    }

    @Override
    public String getSdInfo() {
        // Sizes are labelled as megabytes: 1024 or more is shown in GB with one decimal, and
        // anything less in whole MB. For example, total 30528 and free 800 give "29.8 GB" and "800
        // MB".
        double total = CameraState.totalCardSize;
        double free = CameraState.freeCardSize;
        String totalG ;
        String freeG;
        if(total >= 1024){
            totalG = String.format("%.1f GB", total / 1024);
        }
        else{
            totalG = String.format("%.0f MB", total);
        }

        if(free >= 1024){
            freeG = String.format("%.1f GB", free / 1024);
        }
        else{
            freeG = String.format("%.0f MB", free);
        }

        // The free and total labels are read from the top activity's resources.
        return ActivityUtils.getTopActivity().getString(R.string.free_info) + freeG + "/" +ActivityUtils.getTopActivity().getString(R.string.total_info) + totalG;
    }

    /**
     * 切换P2P模式
     */
    @Override
    public LiveData<Boolean> change2p2p() {
        return baseSync(emitter -> {
            emitter.onNext(CameraCommand.enterP2p());
        });
    }

    @Override public LiveData<Boolean> format() {
        // Devices whose attribute text contains this marker use format type 1, which has no
        // fallback; all others use type 0.
        if (HisiCameraState.getInstance().deviceAttr.toString().toLowerCase().contains("qifen")){
            Timber.tag("HisiSetting").d("format device, use Type 1");
            return baseSync(createFormatTask(1));
        }else {
            return baseSync(createFormatTask(0));
        }

    }

    /**
     * After any successful format, the SD status and sizes in CameraState are refreshed before
     * true is emitted. Type 0 tries formatSD and falls back to formatSDNoParams, type 1 uses only
     * formatSD, and type 2 uses only formatSDNoParams. Any other type emits nothing.
     */
    public final void formatCard(int type, ObservableEmitter emitter){

        if (type == 0){
            boolean normalFormat = CameraCommand.formatSD();
            if (normalFormat) {
                refreshSdState();
            }
            if (! normalFormat){
                // The fallback's result replaces the first failure; if it also fails, the false
                // from formatSD is emitted below.
                if (CameraCommand.formatSDNoParams()){
                    refreshSdState();
                    emitter.onNext(true);
                    return;
                }
            }
            emitter.onNext(normalFormat);
        }else if (type == 1){
            boolean normalFormat = CameraCommand.formatSD();
            if (normalFormat) {
                refreshSdState();
            }
            emitter.onNext(normalFormat);

        }else if (type ==2){
            boolean result =CameraCommand.formatSDNoParams();
            if (result) {
                refreshSdState();
            }
            emitter.onNext(result);
        }
    }

    /**
     * Wraps formatCard so that baseSync runs the chosen type when it subscribes.
     */
    public final ObservableOnSubscribe createFormatTask(int type){
        return emitter -> formatCard(type, emitter);
    }

    /**
     * Maps the camera's SD status code into CameraState.sdState: 1 becomes 0, 4 becomes 1, 0 and 6
     * become -1, and any other code becomes 3. A missing map or sdstatus key leaves sdState as it
     * was.
     */
    public static void refreshSdState(){
        // 查询 SD 卡信息
        Map<String, String> sdState = CameraCommand.getSdState();
        if (sdState != null && sdState.containsKey("sdstatus")) {
            String sdStatus = sdState.get("sdstatus");
            if (sdStatus != null) {
                // A non-numeric status string throws NumberFormatException out of this method.
                switch (Integer.parseInt(sdStatus)) {
                    case 0: // 状态不正常
                        CameraState.sdState = -1;
                        break;
                    case 1: // 状态正常
                        CameraState.sdState = 0;
                        break;
                    case 4: // 正在格式化
                        CameraState.sdState = 1;
                        break;
                    case 6: // 未插入
                        CameraState.sdState = -1;
                        break;
                    default:
                        CameraState.sdState = 3;
                        break;
                }
            }
        }
        // A missing size field resets that size to 0, which hides the storage text in
        // initSettingItem.
        if (sdState != null && sdState.containsKey("sdfreespace") && sdState.get("sdfreespace") != null) {
            CameraState.freeCardSize = Double.parseDouble(sdState.get("sdfreespace"));
        } else {
            CameraState.freeCardSize = 0.0D;
        }
        if (sdState != null && sdState.containsKey("sdtotalspace") && sdState.get("sdtotalspace") != null) {
            CameraState.totalCardSize = Double.parseDouble(sdState.get("sdtotalspace"));
        } else {
            CameraState.totalCardSize = 0.0D;
        }
    }
}
