/*
 * Backs a debug settings screen. onCreateView inflates the layout, onViewCreated looks up the
 * controls and fills the scale-ratio spinner, and onActivityCreated then sets each control from
 * DebugManager, Config, SpUtil or SoundMixTrack. Only after that does it attach the listener that
 * writes changes back, so setting the checkboxes does not trigger a write. onActivityCreated
 * relies on the fields filled in onViewCreated, so that call order must hold. Most state lives in
 * the DebugManager singleton, while the navigation speed is the static
 * Constant.EMULATOR_NAVIGATION_SPEED, shared with the rest of the process. Buttons also share log
 * files through a FileProvider, show a diagnostics dump and open sub-screens, and repeated taps on
 * the device-id rows unlock hidden options.
 */
package net.fennora.sytaren.system.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.debug.EnvironmentType;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.dialogs.WhichLogDialog;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.EcFps;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;

/**
 * debug 窗口
 */
@Deprecated
public class DebugFragment extends BaseFragment {
    /**
     * View references assigned in onViewCreated and null before it; onActivityCreated and
     * onThemeChanged dereference them without checks, so they rely on onViewCreated having run
     * first.
     */
    private TextView vAppInfo;
    private TextView vDeviceIdTitle;
    private TextView vDeviceId;
    private Button vCopyDeviceId;
    private CheckBox vAppLog;
    private Button vShareLog;
    private CheckBox vWriteAoaLog;
    private CheckBox vWritePXSJLog;
    private CheckBox vWritePXSJInstallLog;
    private CheckBox vWritePXSJUnInstallLog;
    private CheckBox vWritePXSJStartLog;
    private CheckBox vAllowPhoneIntoPxsj;
    private CheckBox vPXSJLogPrintFPS;
    private Button vViewPanicLog;
    private Button vShareIflytekLog;

    private CheckBox vDebugTouchCoord;
    private CheckBox vWriteVoice2File;
    private CheckBox vWritePxsjAudio2File;
    private CheckBox vEnableMVW;
    private CheckBox vEmulateNavigation;
    /**
     * A CheckBox despite its btn_ id; its checked state is stored inverted under the preference
     * key first_permission_request_for_debug.
     */
    private CheckBox vPermissionChecked;
    private Button vSoundMixCheck;
    private CheckBox vCbAudioFocusLog;
    private CheckBox vBlueToothCheck;
    private CheckBox vShowEncodeFps;
    /**
     * Holds three radio buttons that map one to one onto EcFps HIGH, MIDDLE and LOW, persisted
     * through SpUtil.
     */
    private RadioGroup vSettingEncodeFps;
    private CheckBox vBleLog;
    /**
     * Shows Config's sandbox flag; no listener is attached to it, and it is one of the rows the
     * five-tap unlock on the device id makes visible.
     */
    private CheckBox vEnvironment;
    private CheckBox vWriteIMLog;
    private CheckBox vWritrMDNSLog;
    private CheckBox vGroupOwnerIntentChecked;
    private LinearLayout vGroupOwnerIntentContainer;
    private TextView vGroupOwnerIntent;
    private Button vGroupOwnerIntentAdd;
    private Button vGroupOwnerIntentReduce;
    /**
     * Wrapper row for the wake-word threshold controls, made visible by the five-tap unlock on the
     * device id.
     */
    private LinearLayout vMvwWordIntentParent;
    private CheckBox vMvwWordIntentChecked;
    private LinearLayout vMvwWordIntentContainer;
    private TextView vMvwWordIntent;
    private Button vMvwWordIntentAdd;
    private Button vMvwWordIntentReduce;
    private Button btn_dump_sys;
    private CheckBox vIgnoreDeviceLevel, vIgnoreTwinspaceSwitch, vSupportVmMultiple, vDisableCarDesktop;
    private CheckBox vEnableTestDelay;
    private CheckBox vEnableSaveH264ToFile;
    private CheckBox vSplitMirror;
    private Button vLocalRomBtn;
    private TextView vLocalRomInfo;
    /**
     * Looked up and filled in initSpinner rather than in the main lookup block of onViewCreated.
     */
    private Spinner vRvScaleRatioSpinner;
    private Button btMvwSettingPage;
    private TextView tvCurrentSpeed;
    private Button vSpeedAdd;
    private Button vSpeedReduce;
    private Button vSelectEnvironment;

    @Override
    public String getSelfTag() {
        // Used as the log tag throughout and as the caller tag handed to the QR scan screen.
        return "DebugFragment";
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to parent
        // itself.
        return inflater.inflate(R.layout.fragment_debug, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow delegates to the host activity's own back handling.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> mActivity.onBackPressed());
        vAppInfo = view.findViewById(R.id.tv_app_info);
        vDeviceIdTitle = view.findViewById(R.id.tv_uuid);
        vDeviceId = view.findViewById(R.id.tv_device_id);
        vCopyDeviceId = view.findViewById(R.id.btn_copy_device_id);
        btn_dump_sys = view.findViewById(R.id.btn_dump_sys);
        vAppLog = view.findViewById(R.id.cb_app_log);
        vShareLog = view.findViewById(R.id.btn_share_log);
        vViewPanicLog = view.findViewById(R.id.btn_view_panic_log);
        vWriteAoaLog = view.findViewById(R.id.cb_write_aoa_log);
        vWritePXSJLog = view.findViewById(R.id.cb_write_pxsj_log);
        vWritePXSJInstallLog = view.findViewById(R.id.cb_write_pxsj_install_log);
        vWritePXSJUnInstallLog = view.findViewById(R.id.cb_write_pxsj_uninstall_log);
        vWritePXSJStartLog = view.findViewById(R.id.cb_write_pxsj_start_log);
        vPXSJLogPrintFPS = view.findViewById(R.id.cb_log_print_pxsj_fps);
        vDebugTouchCoord = view.findViewById(R.id.cb_enable_debug_touch_coord);
        vWriteVoice2File = view.findViewById(R.id.cb_write_voice_file);
        vWritePxsjAudio2File = view.findViewById(R.id.cb_write_pxsj_audio_file);
        vAllowPhoneIntoPxsj = view.findViewById(R.id.cb_allow_phone_into_pxsj);
        vEmulateNavigation = view.findViewById(R.id.cb_emulate_navigation);
        vEnableMVW = view.findViewById(R.id.cb_enable_mvw);
        vPermissionChecked = view.findViewById(R.id.btn_permission_checked);
        // Forced visible whatever the layout's default visibility is.
        vPermissionChecked.setVisibility(View.VISIBLE);
        vSoundMixCheck = view.findViewById(R.id.btn_sound_mix_check);
        vCbAudioFocusLog = view.findViewById(R.id.cb_audio_focus_log);
        vBlueToothCheck = view.findViewById(R.id.cb_bluetooth_pair);
        vWriteIMLog = view.findViewById(R.id.cb_im_log);
        vEnvironment = view.findViewById(R.id.cb_environment);
        vWritrMDNSLog = view.findViewById(R.id.cb_mdsn_log);
        vSplitMirror = view.findViewById(R.id.cb_split_mirror);
        vIgnoreDeviceLevel = view.findViewById(R.id.cb_ignore_device_level);
        vIgnoreTwinspaceSwitch = view.findViewById(R.id.cb_ignore_twinspace_switch);
        vLocalRomBtn = view.findViewById(R.id.btn_local_rom);
        vLocalRomInfo = view.findViewById(R.id.tv_local_rom);
        vSupportVmMultiple = view.findViewById(R.id.cb_support_vm_multiple);
        vDisableCarDesktop = view.findViewById(R.id.cb_disable_car_desktop);
        vEnableTestDelay = view.findViewById(R.id.cb_enable_test_delay);
        vEnableSaveH264ToFile = view.findViewById(R.id.cb_enable_save_h264_to_file);
        vShowEncodeFps = view.findViewById(R.id.cb_show_encode_fps);
        vSettingEncodeFps = view.findViewById(R.id.rg_setting_fps);
        vShareIflytekLog = view.findViewById(R.id.btn_share_iflytek_log);
        // The test-delay and H.264 dump rows appear only in sandbox builds; the H.264 row can also
        // be revealed later by the five-tap gesture on the device id.
        vEnableTestDelay.setVisibility(Config.get().isSandbox() ? View.VISIBLE : View.GONE);
        vEnableSaveH264ToFile.setVisibility(Config.get().isSandbox() ? View.VISIBLE : View.GONE);
        vBleLog = view.findViewById(R.id.cb_ble_log);
        vGroupOwnerIntentChecked = view.findViewById(R.id.cb_group_owner_intent);
        vGroupOwnerIntentContainer = view.findViewById(R.id.ll_group_owner_intent);
        vGroupOwnerIntent = view.findViewById(R.id.tv_group_owner_intent);
        vGroupOwnerIntentAdd = view.findViewById(R.id.btn_group_owner_intent_add);
        vGroupOwnerIntentReduce = view.findViewById(R.id.btn_group_owner_intent_reduce);
        vMvwWordIntentParent = view.findViewById(R.id.ll_mvm_word_parent);
        vMvwWordIntentChecked = view.findViewById(R.id.cb_mvm_word_intent);
        vMvwWordIntentContainer = view.findViewById(R.id.ll_mvm_word_intent);
        vMvwWordIntent = view.findViewById(R.id.tv_mvm_word_intent);
        vMvwWordIntentAdd = view.findViewById(R.id.btn_mvm_word_intent_add);
        vMvwWordIntentReduce = view.findViewById(R.id.btn_mvm_word_intent_reduce);
        btMvwSettingPage = view.findViewById(R.id.btn_mvm_word_page);
        tvCurrentSpeed = view.findViewById(R.id.tv_speed_adjust);
        vSpeedAdd = view.findViewById(R.id.btn_speed_adjust_add);
        vSpeedReduce = view.findViewById(R.id.btn_speed_adjust_reduce);
        vSelectEnvironment = view.findViewById(R.id.select_environment);
        // Runs after inflation because initSpinner looks up its own spinner from the same view.
        initSpinner(view);
    }

    /**
     * Fills the spinner with five fixed ratios, selects the stored one, then stores whatever the
     * user picks. Example: a stored 2.0 gives indexOf 2, so the third entry shows. A stored value
     * outside the list gives -1, and any exception setSelection raises for it is logged instead of
     * propagating.
     */
    private void initSpinner(View view) {
        // indexOf compares the boxed Float by exact value, so the stored ratio matches only if
        // DebugManager returns exactly one of these five numbers.
        List<Float> scaleRatio = Arrays.asList(1F, 1.5F, 2.0F, 2.5F, 3.0F);
        vRvScaleRatioSpinner = view.findViewById(R.id.spinner_rv_scale_ratio);
        vRvScaleRatioSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, scaleRatio));
        float rvScaleRatio = DebugManager.get().getRvScaleRatio();
        try {
            vRvScaleRatioSpinner.setSelection(scaleRatio.indexOf(rvScaleRatio), true);
        } catch (Exception e) {
            L.e(getSelfTag(), e);
        }
        // Attached after the initial selection; position indexes the same list given to the
        // adapter, so every value written is one of the five ratios.
        vRvScaleRatioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugManager.get().setRvScaleRatio(scaleRatio.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires every control in three phases: click actions for the log buttons, then values read
     * from storage into each control, then the change listeners, followed by the steppers, tap
     * unlocks and dialogs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vShareLog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Writes a marker to both logs before the picker opens, with the VM bridge call
                // carrying a FLUSH LOG tag and a true flag.
                L.e(getSelfTag(), "share log", true);
                VMBridge.getImpl().writeLog(getSelfTag() + " share log, [FLUSH LOG]", true);
                // DialogFactory may return null, in which case the click does nothing; otherwise
                // the picker is dismissed before the chosen file goes to shareFile.
                final WhichLogDialog dialog = DialogFactory.createPhoneDialog(WhichLogDialog.class);
                if (dialog != null) {
                    dialog.setListener(file -> {
                        dialog.dismiss();
                        shareFile(file);
                    });
                    dialog.show();
                }
            }
        });
        vViewPanicLog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new PanicLogFragment());
            }
        });
        // Each box is set to the currently stored value here; listeners are added further down, so
        // these calls do not write anything back.
        vAppLog.setChecked(DebugManager.get().isWriteLog());
        vWriteAoaLog.setChecked(DebugManager.get().isWriteAoaLog());
        // Unlike its neighbours, this box reflects Config's sandbox flag rather than a
        // DebugManager value.
        vEnvironment.setChecked(Config.get().isSandbox());

        vWritePXSJLog.setChecked(DebugManager.get().isWritePxsjLog());
        vWritePXSJInstallLog.setChecked(DebugManager.get().isWritePxsjInstallLog());
        vWritePXSJUnInstallLog.setChecked(DebugManager.get().isWritePxsjUnInstallLog());
        vWritePXSJStartLog.setChecked(DebugManager.get().isWritePxsjStartLog());
        vPXSJLogPrintFPS.setChecked(DebugManager.get().isPrintPxsjLogFPS());
        vDebugTouchCoord.setChecked(DebugManager.get().isDebugTouchCoord());
        vWriteVoice2File.setChecked(DebugManager.get().isWriteVoice2File());
        vWritePxsjAudio2File.setChecked(DebugManager.get().isWritePxsjAudio2File());
        vAllowPhoneIntoPxsj.setChecked(DebugManager.get().isAllowPhoneIntoPxsj());
        vEmulateNavigation.setChecked(DebugManager.get().isEmulateNavigation());
        vEnableMVW.setChecked(DebugManager.get().isEnableMVW());
        vBlueToothCheck.setChecked(DebugManager.get().isCloseBlueToothPair());
        vWriteIMLog.setChecked(DebugManager.get().isWriteIMLog());
        vWritrMDNSLog.setChecked(DebugManager.get().isEnableMdnsLog());
        vEnableTestDelay.setChecked(DebugManager.get().isEnableTestDelay());
        vSplitMirror.setChecked(DebugManager.get().isSplitMirrorEnabled());
        vIgnoreDeviceLevel.setChecked(DebugManager.get().ignoreDeviceLevel());
        vIgnoreTwinspaceSwitch.setChecked(DebugManager.get().ignoreTwinspaceSwitch());
        // The ROM path is shown as plain text and replaced later by the QR scan callback.
        vLocalRomInfo.setText(DebugManager.get().getVmLocalRomPath());
        vSupportVmMultiple.setChecked(DebugManager.get().supportVmMultiple());
        vDisableCarDesktop.setChecked(DebugManager.get().disableCarDesktop());
        vEnableSaveH264ToFile.setChecked(DebugManager.get().isEnableSaveH264ToFile());
        vShowEncodeFps.setChecked(DebugManager.get().showEncodeFps());
        // Checks the radio matching the stored encoder frame rate before the group's listener
        // exists, so nothing is written back; the default branch leaves the group with no
        // selection.
        EcFps ecFps = SpUtil.getEcFps();
        switch (ecFps) {
            case HIGH:
                ((RadioButton) vSettingEncodeFps.findViewById(R.id.rb_fps_high)).setChecked(true);
                break;
            case MIDDLE:
                ((RadioButton) vSettingEncodeFps.findViewById(R.id.rb_fps_middle)).setChecked(true);
                break;
            case LOW:
                ((RadioButton) vSettingEncodeFps.findViewById(R.id.rb_fps_low)).setChecked(true);
                break;
            default:
                break;
        }
        vBleLog.setChecked(DebugManager.get().isWriteBleLog());

        // From here each toggle stores its new state straight into DebugManager on every change.
        vAppLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteLog(isChecked));

        vWriteAoaLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteAoaLog(isChecked));

        vWritePXSJLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWritePxsjLog(isChecked));

        vWritePXSJInstallLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWritePxsjInstallLog(isChecked));

        vWritePXSJUnInstallLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWritePxsjUnInstallLog(isChecked));

        vWritePXSJStartLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWritePxsjStartLog(isChecked));
        vPXSJLogPrintFPS.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setPrintPxsjLogFPS(isChecked));
        vWriteIMLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteIMLog(isChecked));
        vWritrMDNSLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteMDNSLog(isChecked));
        vIgnoreDeviceLevel.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setIgnoreDeviceLevel(isChecked));
        vIgnoreTwinspaceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setIgnoreTwinspaceSwitch(isChecked));
        vSupportVmMultiple.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setSupportVmMultiple(isChecked));
        vDisableCarDesktop.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setDisableCarDesktop(isChecked));
        vEnableTestDelay.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setEnableTestDelay(isChecked));
        vSplitMirror.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setSplitMirrorEnabled(isChecked));
        vEnableSaveH264ToFile.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setEnableSaveH264ToFile(isChecked));
        vDebugTouchCoord.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setDebugTouchCoord(isChecked));
        vWriteVoice2File.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteVoice2File(isChecked));
        vWritePxsjAudio2File.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWritePxsjAudio2File(isChecked));
        vAllowPhoneIntoPxsj.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setAllowPhoneIntoPxsj(isChecked));
        vEmulateNavigation.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setEmulateNavigation(isChecked));

        // A scanned QR code supplies the local ROM path, which is shown and stored as the raw
        // scanned text without any check here.
        vLocalRomBtn.setOnClickListener(v -> {
            ActivityBridge.getImpl().toQrFragment(getSelfTag(), new OnQrScanExecuteListener() {
                @Override
                public void onScanCallBack(String content) {
                    vLocalRomInfo.setText(content);
                    DebugManager.get().setVmLocalRomPath(content);
                }
            });
        });

        // One listener serves both speed buttons: the add button raises the shared static speed by
        // 10 and any other view lowers it by 10. Example: 60 becomes 70 on add and 50 on reduce.
        // No bound is applied here, and the value outlives this fragment because it is static.
        OnSingleClickListener o = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (v.getId() == vSpeedAdd.getId()) {
                    Constant.EMULATOR_NAVIGATION_SPEED += 10;
                } else {
                    Constant.EMULATOR_NAVIGATION_SPEED -= 10;
                }

                updateEmulatorSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
            }
        };
        // Shows the current speed once before any click.
        updateEmulatorSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
        vSpeedReduce.setOnClickListener(o);
        vSpeedAdd.setOnClickListener(o);

        vEnableMVW.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setEnableMVW(isChecked));
        vBlueToothCheck.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setCloseBlueToothPair(isChecked));
        // The show-FPS flag is stored only while the overlay permission is held. Without it the
        // box is reset to unchecked and the permission screen is requested, so the user must tick
        // the box again after granting.
        vShowEncodeFps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (SettingsCompat.hasSystemAlertWindowPermission(getContext())) {
                DebugManager.get().setShowEncodeFps(isChecked);
            } else {
                buttonView.setChecked(false);
                SettingsCompat.requestOverLay(getActivity());
            }
        });
        // Maps the checked radio id to EcFps; an id matching none of the three, such as -1 after
        // the group is cleared, stores nothing.
        vSettingEncodeFps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (checkedId == R.id.rb_fps_high) {
                    SpUtil.setEcFps(EcFps.HIGH);
                } else if (checkedId == R.id.rb_fps_middle) {
                    SpUtil.setEcFps(EcFps.MIDDLE);
                } else if (checkedId == R.id.rb_fps_low) {
                    SpUtil.setEcFps(EcFps.LOW);
                }
            }
        });
        // Stores the inverse of the check state under the first-request key, then logs what
        // DangerPermissionCheckHelper reports next to the new state.
        vPermissionChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SpUtil.put(mActivity, "first_permission_request_for_debug", !isChecked);
            L.d("DebugFragment", "is first request = " + DangerPermissionCheckHelper.isFirstRequest() + ", isChecked = " + isChecked);
        });
        vBleLog.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setWriteBleLog(isChecked));
        // Audio-focus logging is kept in SoundMixTrack rather than DebugManager, so it is read and
        // written there.
        vCbAudioFocusLog.setChecked(SoundMixTrack.getInstance().isEnableLog());
        vCbAudioFocusLog.setOnCheckedChangeListener((buttonView, isChecked) -> SoundMixTrack.getInstance().enableLog(isChecked));
        vSoundMixCheck.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new SoundMixFragment());
            }
        });
        // The device-id row shows the value from AppUtil.getImei, the same value the copy button
        // places on the clipboard.
        vAppInfo.setText(DebugManager.getFormatVersionInfo(getContext()));
        vDeviceId.setText(AppUtil.getImei(getContext()));

        // mHints keeps the last ten click times, oldest first. Each click shifts the array left
        // and appends the current uptime, so if mHints[5] is within 3000 ms, the last five clicks
        // (indices 5 to 9) all fell inside three seconds. Example: taps at 0, 500, 1000, 1500 and
        // 2000 ms unlock on the fifth tap. The array is then cleared, so another five taps are
        // needed, and nothing happens unless the host is a BaseActivity.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            long[] mHints = new long[10];

            @Override
            public void onClick(View v) {
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHints[5] <= 3000 && getActivity() instanceof BaseActivity) {
                    mHints = new long[10];
                    vEnableSaveH264ToFile.setVisibility(View.VISIBLE);
                    vMvwWordIntentParent.setVisibility(View.VISIBLE);
                    vEnvironment.setVisibility(View.VISIBLE);
                }
            }
        };
        vDeviceId.setOnClickListener(clickListener);
        // Uses the same sliding window but compares with mHints[2], so eight clicks (indices 2 to
        // 9) within 3000 ms toggle the OTA debug flag. The array is then cleared and the device id
        // is read again for display.
        final View.OnClickListener debugClickListener = new View.OnClickListener() {
            long[] mHints = new long[10];

            @Override
            public void onClick(View v) {
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHints[2] <= 3000) {
                    mHints = new long[10];
                    DebugManager.get().setDebugOTA(!DebugManager.get().isDebugOTA());
                    vDeviceId.setText(AppUtil.getImei(getContext()));
                }
            }
        };
        vDeviceIdTitle.setOnClickListener(debugClickListener);
        // Copies the id under the clip label DEVICE_ID and confirms with a toast; it does nothing
        // if the fragment has no activity at the time of the click.
        vCopyDeviceId.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("DEVICE_ID", AppUtil.getImei(getContext())));
                    CToast.show("已复制DeviceId");
                }
            }
        });
        // Builds one text report from three sources: the PXCService, MediaProjectService and
        // MusicPlayerStatusManager dumps, each on its own line. It then adds the live thread count
        // and one line per thread with its state, and shows everything in a virtual dialog when
        // the factory returns one.
        btn_dump_sys.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                StringBuilder builder = new StringBuilder(PXCService.getInstance(mActivity).dump());
                builder.append("\n").append(MediaProjectService.getInstance().dump());
                builder.append("\n").append(MusicPlayerStatusManager.dump());
                builder.append("\n").append("Threads: ");
                // getAllStackTraces captures the threads alive at this moment; only the keys are
                // used, not the stack traces.
                Set<Thread> thread = Thread.getAllStackTraces().keySet();
                if (thread != null) {
                    builder.append(thread.size()).append("\n");
                    for (Thread t : thread) {
                        builder.append(t).append(":").append(t.getState()).append("\n");
                    }
                }
                if (builder.length() > 0) {
                    EcDebugDialog dialog = VirtualDialogFactory.create(EcDebugDialog.class);
                    if (dialog != null) {
                        dialog.setText(builder.toString());
                        dialog.show();
                    }
                }
            }
        });
        // Zips the iFlytek active directory off the main thread while a loading indicator shows.
        // The zip callback hops back to the main thread to hide the indicator and share, because
        // views and startActivity need the main thread.
        vShareIflytekLog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorLoadingUtils.show(getContext());
                CBThreadPoolExecutor.runOnSubThread(() -> {
                    final File activeDir = IFlytekUnZipUtil.getActiveDir();
                    // The File handed to run is passed unchanged to shareFile, which checks the
                    // fragment is still attached.
                    FileStorageManager.zipDir(activeDir, "Active.zip", new FileStorageManager.ZipRunnable<File>() {
                        @Override
                        public void run(File dir) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                MirrorLoadingUtils.dismiss();
                                shareFile(dir);
                            });
                        }
                    });
                });
            }
        });
        btMvwSettingPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new ThresholdWordAdjustFragment());
            }
        });
        // The container's visibility follows the enable box, both when the screen is set up and on
        // every change.
        boolean isGroupIntentEnabled = DebugManager.get().enableChangeGroupOwnerIntent();
        vGroupOwnerIntentContainer.setVisibility(isGroupIntentEnabled ? View.VISIBLE : View.GONE);
        vGroupOwnerIntentChecked.setChecked(isGroupIntentEnabled);
        vGroupOwnerIntentChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vGroupOwnerIntentContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                DebugManager.get().setChangeGroupOwnerIntentEnabled(isChecked);
            }
        });
        vGroupOwnerIntent.setText(String.format("%s", DebugManager.get().getGroupOwnerIntent()));
        // Add returns early once the stored value reaches 15. Example: 14 becomes 15, then further
        // clicks do nothing. The value is re-read from DebugManager before each step.
        vGroupOwnerIntentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupOwnerIntent = DebugManager.get().getGroupOwnerIntent();
                if (groupOwnerIntent >= 15) return;
                groupOwnerIntent++;
                DebugManager.get().setOwnerIntent(groupOwnerIntent);
                vGroupOwnerIntent.setText(String.format("%s", groupOwnerIntent));
            }
        });
        // Reduce returns early at -1. Example: 0 becomes -1, then further clicks do nothing.
        vGroupOwnerIntentReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupOwnerIntent = DebugManager.get().getGroupOwnerIntent();
                if (groupOwnerIntent <= -1) return;
                groupOwnerIntent--;
                DebugManager.get().setOwnerIntent(groupOwnerIntent);
                vGroupOwnerIntent.setText(String.format("%s", groupOwnerIntent));
            }
        });

        // The threshold controls follow the same show-on-enable pattern as the group-owner stepper
        // above.
        boolean isMvwWordIntentEnabled = DebugManager.get().enableChangeMvwWordIntent();
        vMvwWordIntentContainer.setVisibility(isMvwWordIntentEnabled ? View.VISIBLE : View.GONE);
        vMvwWordIntentChecked.setChecked(isMvwWordIntentEnabled);
        vMvwWordIntentChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vMvwWordIntentContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                DebugManager.get().setChangeMvwWordIntentEnabled(isChecked);
            }
        });
        vMvwWordIntent.setText(String.format("%s", DebugManager.get().getMvwWordIntent()));
        // Steps by 50 and checks the cap before stepping, so a value starting on a multiple of 50
        // stays between 500 and 1500. Example: 1450 goes to 1500, and the next add returns early.
        vMvwWordIntentAdd.setOnClickListener(v -> {
            int mvwWordIntent = DebugManager.get().getMvwWordIntent();
            if (mvwWordIntent >= 1500) return;
            mvwWordIntent += 50;
            DebugManager.get().setMvwWordIntent(mvwWordIntent);
            vMvwWordIntent.setText(String.format("%s", mvwWordIntent));
        });
        // Mirrors the add button. Example: 550 goes to 500, and further clicks return early.
        vMvwWordIntentReduce.setOnClickListener(v -> {
            int mvwWordIntent = DebugManager.get().getMvwWordIntent();
            if (mvwWordIntent <= 500) return;
            mvwWordIntent -= 50;
            DebugManager.get().setMvwWordIntent(mvwWordIntent);
            vMvwWordIntent.setText(String.format("%s", mvwWordIntent));
        });

        vSelectEnvironment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showSingleChoiceItemsDialog();
            }
        });
    }

    /**
     * The label is the fixed Chinese prefix for emulated navigation speed followed by the number,
     * e.g. the prefix then 70.
     */
    private void updateEmulatorSpeed(int speed) {
        String destText = "模拟导航速度：" + String.valueOf(speed);
        tvCurrentSpeed.setText(destText);
    }

    /**
     * Sends a file through ACTION_SEND using a FileProvider content URI. isAdded is checked first
     * because callers can reach here after the fragment is detached, notably the background zip
     * callback, and mActivity and startActivity need an attached fragment.
     */
    private void shareFile(File file) {
        if (!isAdded()) {
            L.e("DebugFragment", "share error, not attached to Activity");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The authority is the package name plus .fileprovider and has to match the provider
            // declared for this app. getUriForFile throws for a file outside that provider's
            // paths, and the catch below logs it.
            Uri uri = FileProvider.getUriForFile(mActivity.getApplicationContext(), mActivity.getPackageName() + ".fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app temporary read access to the content URI; without it the
            // target could not open the stream.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Every file is sent as text/plain, the zipped archive included.
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } catch (Exception e) {
            L.e(getSelfTag(), "shareFile()  e == " + e);
        }
    }

    /**
     * Recolors the listed labels with the theme's main text color after the base class has handled
     * the change; controls left out of this list keep the colors they already have.
     */
    @Override
    public void onThemeChanged(final Theme theme) {
        super.onThemeChanged(theme);
        vAppInfo.setTextColor(theme.color(R.color.C_Text_Main));
        vDeviceIdTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vDeviceId.setTextColor(theme.color(R.color.C_Text_Main));
        vCopyDeviceId.setTextColor(theme.color(R.color.C_Text_Main));
        vAppLog.setTextColor(theme.color(R.color.C_Text_Main));
        vShareLog.setTextColor(theme.color(R.color.C_Text_Main));
        vWritePXSJLog.setTextColor(theme.color(R.color.C_Text_Main));
        vWritePXSJInstallLog.setTextColor(theme.color(R.color.C_Text_Main));
        vWritePXSJUnInstallLog.setTextColor(theme.color(R.color.C_Text_Main));
        vWritePXSJStartLog.setTextColor(theme.color(R.color.C_Text_Main));
        vViewPanicLog.setTextColor(theme.color(R.color.C_Text_Main));
        vWriteAoaLog.setTextColor(theme.color(R.color.C_Text_Main));
        vEnvironment.setTextColor(theme.color(R.color.C_Text_Main));
        vDebugTouchCoord.setTextColor(theme.color(R.color.C_Text_Main));
        vWriteVoice2File.setTextColor(theme.color(R.color.C_Text_Main));
        vEmulateNavigation.setTextColor(theme.color(R.color.C_Text_Main));
        vEnableMVW.setTextColor(theme.color(R.color.C_Text_Main));
        vPermissionChecked.setTextColor(theme.color(R.color.C_Text_Main));
        vSoundMixCheck.setTextColor(theme.color(R.color.C_Text_Main));
        vCbAudioFocusLog.setTextColor(theme.color(R.color.C_Text_Main));
        vBlueToothCheck.setTextColor(theme.color(R.color.C_Text_Main));
        vShowEncodeFps.setTextColor(theme.color(R.color.C_Text_Main));
        vBleLog.setTextColor(theme.color(R.color.C_Text_Main));
        btn_dump_sys.setTextColor(theme.color(R.color.C_Text_Main));
        vLocalRomBtn.setTextColor(theme.color(R.color.C_Text_Main));
        vLocalRomInfo.setTextColor(theme.color(R.color.C_Text_Main));
        vWriteIMLog.setTextColor(theme.color(R.color.C_Text_Main));
        vEnableTestDelay.setTextColor(theme.color(R.color.C_Text_Main));
        vEnableSaveH264ToFile.setTextColor(theme.color(R.color.C_Text_Main));
        vWritrMDNSLog.setTextColor(theme.color(R.color.C_Text_Main));
        vShareIflytekLog.setTextColor(theme.color(R.color.C_Text_Main));
        vGroupOwnerIntentChecked.setTextColor(theme.color(R.color.C_Text_Main));
        vGroupOwnerIntent.setTextColor(theme.color(R.color.C_Text_Main));
    }

    /**
     * Builds the choice list from EnvironmentType.values() in declaration order and preselects the
     * current type, or index 0 if none matches. Pressing OK stores the type at the checked
     * position; cancel or dismissal stores nothing. The title says the switch takes effect after a
     * restart.
     */
    private void showSingleChoiceItemsDialog() {
        EnvironmentType currentType = DebugManager.get().getEnvironmentType();
        int whichItem = 0;
        EnvironmentType[] values = EnvironmentType.values();
        final String[] items = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            EnvironmentType type = values[i];
            items[i] = type.description();
            if (type == currentType) whichItem = i;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("切换环境（重启后生效）")
                .setSingleChoiceItems(items, whichItem, null)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        // The choice is read from the list view because the item click listener is
                        // null; the position indexes the same values array used to build the
                        // items.
                        int checkedItemPosition = alertDialog.getListView().getCheckedItemPosition();
                        DebugManager.get().setEnvironmentType(values[checkedItemPosition]);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Returns false on every call; on this screen, back navigation starts from the back arrow
     * wired in onViewCreated.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
