/*
 * Binds a type-3 setting row and acts on taps. The click handler decodes the tapped setting's ID
 * into the adapter's curSettingId, then asks for confirmation before sending 0x208 or 0x207
 * through resetSetting, or opens the Wi-Fi name or password screen for 0x300 and 0x301 with the
 * setting passed as JSON under the key setting. resetSetting sends the setting ID with a zero byte
 * and, for 0x206, also clears stored preferences and the app's data directory through
 * deleteRecursive. Views are looked up once here and filled by
 * GpSettingItemAdapter.onBindViewHolder.
 */
package com.calrorel.camera.lingtong.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.calrorel.camera.lingtong.GpWifiPasswordActivity;
import com.calrorel.camera.lingtong.GpWifissidActivity;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

import java.io.File;

import timber.log.Timber;

public final class SettingSystemViewHolder extends RecyclerView.ViewHolder {
    public final GpSettingItemAdapter adapter;
    public final TextView valueText;
    public final ImageView iconView;
    public final TextView desText;
    public final TextView titleText;


    public SettingSystemViewHolder(GpSettingItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        valueText = view.findViewById(R.id.tv_setting_value);
        iconView = view.findViewById(R.id.iv_setting_icon);
        desText = view.findViewById(R.id.tv_setting_des);
        titleText = view.findViewById(R.id.tv_setting_title);
        view.setOnClickListener(v -> {
            try {
                // Integer.decode reads the hex ID, e.g. 0x208 gives 520, and the switch uses that
                // value; any exception in the handler is printed and the tap does nothing more.
                adapter.setCurSettingId(Integer.decode(adapter.settings.get(getAdapterPosition()).strXMLSettingID.toLowerCase()));
                switch (adapter.getCurSettingId()) {
                    case 0x208://恢复出厂设置
                        NoticeDialog noticeDialog = new NoticeDialog(ActivityUtils.getTopActivity());
                        noticeDialog.setTitle(ActivityUtils.getTopActivity().getString(R.string.notice));
                        noticeDialog.setMessage(ActivityUtils.getTopActivity().getString(R.string.camset_recovery_question));
                        noticeDialog.setOnCancelClickListener(view.getContext().getString(R.string.cancel), null);
                        noticeDialog.setOnConfirmClickListener(view.getContext().getString(R.string.confirm), () -> {
                            WaitDialog.show(view.getContext().getString(R.string.please_wait));
                            // The position is read again when the user confirms, and the command
                            // result is kept in the adapter's static resetCmdIndex.
                            GpSettingItemAdapter.resetCmdIndex = resetSetting(adapter.settings.get(getAdapterPosition()));
                        });
                        noticeDialog.show();
                        return;
                    case 0x207://格式化SD卡
                        NoticeDialog tipDialog = new NoticeDialog(ActivityUtils.getTopActivity());
                        tipDialog.setTitle(ActivityUtils.getTopActivity().getString(R.string.notice));
                        tipDialog.setMessage(ActivityUtils.getTopActivity().getString(R.string.format_des));
                        tipDialog.setOnCancelClickListener(view.getContext().getString(R.string.cancel), null);
                        tipDialog.setOnConfirmClickListener(view.getContext().getString(R.string.confirm), () -> {
                            WaitDialog.show(view.getContext().getString(R.string.please_wait));
                            // Formatting uses the same confirmed send, but its result is not
                            // stored.
                            resetSetting(adapter.settings.get(getAdapterPosition()));
                        });
                        tipDialog.show();
                        return;
                    case 0x300: //WiFi名称
                        Intent ssidIntent = new Intent(ActivityUtils.getTopActivity(), GpWifissidActivity.class);
                        // The target screen receives the whole setting serialized with Gson, not
                        // just its ID.
                        ssidIntent.putExtra("setting", GsonUtils.toJson(adapter.settings.get(getAdapterPosition())));
                        ActivityUtils.getTopActivity().startActivity(ssidIntent);
                        break;
                    case 0x301: //WiFi密码
                        Intent passwordIntent = new Intent(ActivityUtils.getTopActivity(), GpWifiPasswordActivity.class);
                        passwordIntent.putExtra("setting", GsonUtils.toJson(adapter.settings.get(getAdapterPosition())));
                        ActivityUtils.getTopActivity().startActivity(passwordIntent);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //下发系统设置命令，清除缓存时同时删除本地数据
    public final int resetSetting(GPXMLParse.GPXMLSetting selectSys) {
        // Integer.decode accepts the 0x prefix that the XML IDs carry.
        int settingId = Integer.decode(selectSys.strXMLSettingID);
        byte[] values = new byte[1];
        values[0] = 0x00;
        // Unlike sendSetting this passes 0 as the second argument, with a single zero byte as
        // data, and the command goes out before any local data is touched.
        int res = CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingId, 0, values);
        if (0x208 == settingId) {
            Timber.tag("TAG111").e("handleMessage: 222");
        }
        if (0x206 == settingId) {//清除缓存
            // commit writes the cleared preferences synchronously before files are removed.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BsdzApplication.getApplication());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            // The parent of the cache directory is the app's data directory; every entry in it
            // except lib and shared_prefs is deleted, so the preferences folder survives with its
            // contents already cleared.
            File dataDir = new File(BsdzApplication.getApplication().getCacheDir().getParent());
            if (dataDir.exists()) {
                String[] children = dataDir.list();
                for (String child : children) {
                    if (!child.equals("lib") && !child.equals("shared_prefs")) {
                        deleteRecursive(new File(dataDir, child));
                    }
                }
            }
        }
        // Returns the camera library's result for the command whether or not local data was
        // removed.
        return res;
    }

    /**
     * Deletes children before their directory, since File.delete removes only empty directories,
     * and stops at the first failure with false; e.g. a folder holding one file deletes the file,
     * then the folder, and returns true.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }
}
