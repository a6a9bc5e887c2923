/*
 * Lists camera settings parsed from XML and sends changed values back through CamWrapper. setDatas
 * replaces the list, and each setting's type picks its row: 1 a switch, 2 a value row, 3 a system
 * row, 4 a title-only row, anything else an empty LinearLayout. Binding shows names through
 * SettingStaticTable and reads strXMLSettingDefaultValue as the current value. sendSetting flips a
 * two-choice setting, sends it and writes the sent value back into strXMLSettingDefaultValue, so
 * the next bind shows it. curSettingId and the static resetCmdIndex are shared with
 * SettingSystemViewHolder, which sets them on taps.
 */
package com.calrorel.camera.lingtong.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.calrorel.camera.data.SettingStaticTable;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

import timber.log.Timber;

public class GpSettingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<GPXMLParse.GPXMLSetting> settings = new ArrayList<>();
    public final int Reflash_All_Setting_ID = 0x208;
    public final int ClearBuff_Setting_ID = 0x206;
    public final int time_Setting_ID = 0x205;
    /**
     * Decoded ID of the setting last sent or tapped; -1 until then.
     */
    public int curSettingId = -1;
    public static int resetCmdIndex = -1;//重置命令下发标识


    @Override
    public int getItemViewType(int position) {
        // An empty list yields type 0, which onCreateViewHolder turns into an empty row.
        if (!settings.isEmpty()) {
            return settings.get(position).getSettingType();
        }
        return 0x00;
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GPXMLParse.GPXMLSetting setting = settings.get(holder.getAbsoluteAdapterPosition());
        String des = setting.getDesValue();
        Timber.tag("type_setting").e(GsonUtils.toJson(setting));
        if (holder instanceof SwitchSettingViewHolder) {
            SwitchSettingViewHolder switchSettingViewHolder = (SwitchSettingViewHolder) holder;
            switchSettingViewHolder.titleView.setText(SettingStaticTable.getValue(setting.strXMLSettingName));
            // The default value is parsed as hex after its first two characters, e.g. 0x01 gives 1
            // and checks the switch while 0x00 leaves it off; a value shorter than two characters
            // throws.
            int selectPos = Integer.parseInt(setting.strXMLSettingDefaultValue.trim().substring(2, setting.strXMLSettingDefaultValue.trim().length()), 16);
            switchSettingViewHolder.switchButton.setChecked(selectPos == 1);
            switchSettingViewHolder.iconView.setBackgroundResource(setting.getIconId(setting.strXMLSettingName));
            return;
        }
        if (holder instanceof SettingItemViewHolder) {
            SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) holder;
            settingItemViewHolder.titleView.setText(SettingStaticTable.getValue(setting.strXMLSettingName));
            // Shows the name of the entry whose ID matches the default value, or of the first
            // entry when none does.
            settingItemViewHolder.valueView.setText(SettingStaticTable.getValue(setting.aryListGPXMLValues.get(getCheckPos(setting)).strXMLValueName));
            settingItemViewHolder.iconView.setBackgroundResource(setting.getIconId(setting.strXMLSettingName));
            // A name containing this text always gets the recycle_video_tips string as its
            // description.
            if (setting.strXMLSettingName.contains("循环录影")) {
                des = BsdzApplication.getAppContext().getString(R.string.recycle_video_tips);
            }
            if (!TextUtils.isEmpty(des)) {
                settingItemViewHolder.descView.setText(des);
            }
            return;
        }
        if (holder instanceof SettingSystemViewHolder) {
            // Firmware rows show the trimmed current value and other rows are cleared first;
            // WifiName and Password rows then show the default value instead.
            if (setting.strXMLSettingName.contains("固件")) {
                (((SettingSystemViewHolder) holder).valueText).setText(setting.strXMLSettingCurrent.trim());
            } else {
                (((SettingSystemViewHolder) holder).valueText).setText("");
            }
            if (setting.strXMLSettingName.contains("WifiName")) {
                (((SettingSystemViewHolder) holder).valueText).setText(setting.strXMLSettingDefaultValue);
            }
            if (setting.strXMLSettingName.contains("Password")) {
                (((SettingSystemViewHolder) holder).valueText).setText(setting.strXMLSettingDefaultValue);
            }
            Timber.tag("TAG333").e("onBindViewHolder3: %s", setting.strXMLSettingName);
            SettingSystemViewHolder settingSysItemViewHolder = (SettingSystemViewHolder) holder;
            settingSysItemViewHolder.iconView.setBackgroundResource(setting.getIconId(setting.strXMLSettingName));
            settingSysItemViewHolder.titleText.setText(SettingStaticTable.getValue(setting.strXMLSettingName));
            if (!TextUtils.isEmpty(des)) {
                settingSysItemViewHolder.desText.setText(des);
            }
            // Version rows show the eighth semicolon-separated field of the current value, e.g.
            // a;b;c;d;e;f;g;h shows h; fewer than eight fields throws.
            if (setting.strXMLSettingName.contains("Version")) {
                String version = setting.strXMLSettingCurrent;
                String[] ver = version.split("\\;");
                settingSysItemViewHolder.valueText.setText(ver[7]);
            }
            return;
        }
        if (holder instanceof SettingSysItemViewHolder) {
            SettingSysItemViewHolder sysItemViewHolder = (SettingSysItemViewHolder) holder;
            sysItemViewHolder.titleText.setText(SettingStaticTable.getValue(setting.strXMLSettingName));
            return;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0x02) {
            return new SettingItemViewHolder(View.inflate(parent.getContext(), R.layout.gp_settting_item_value, null));
        }
        if (viewType == 0x03) {
            return new SettingSystemViewHolder(this, View.inflate(parent.getContext(), R.layout.gp_setting_item_system, null));

        }
        if (viewType == 0x01) {
            return new SwitchSettingViewHolder(this, View.inflate(parent.getContext(), R.layout.gp_setting_item_switch, null));

        }
        if (viewType == 0x04) {
            return new SettingSysItemViewHolder(View.inflate(parent.getContext(), R.layout.gp_settting_sys_item, null));
        }
        // Unknown types get a bare LinearLayout that onBindViewHolder leaves untouched.
        return new LinearViewHolder(new LinearLayout(BsdzApplication.getInstance()));
    }

    public void setDatas(ArrayList<GPXMLParse.GPXMLSetting> list) {
        // The given entries are copied into the owned list, so later changes to the caller's list
        // are not seen until setDatas runs again.
        settings.clear();
        settings.addAll(list);
        notifyDataSetChanged();
    }

    public final void sendSetting(GPXMLParse.GPXMLSetting mSettingSelect) {
        // Starts from the current value name, then, when the default value equals the ID of the
        // first or second entry, switches to the other entry's name; at least two entries are
        // needed.
        String currentValueName = mSettingSelect.strXMLSettingCurrent;

        //当前为第一或第二档位时切换到另一档位
        if (mSettingSelect.aryListGPXMLValues.get(0).strXMLValueID.equals(mSettingSelect.strXMLSettingDefaultValue)) {
            currentValueName = mSettingSelect.aryListGPXMLValues.get(1).strXMLValueName;
        }
        if (mSettingSelect.aryListGPXMLValues.get(1).strXMLValueID.equals(mSettingSelect.strXMLSettingDefaultValue)) {
            currentValueName = mSettingSelect.aryListGPXMLValues.get(0).strXMLValueName;
        }

        // Finds the entry with the chosen name and parses its ID as hex after two prefix
        // characters; if no name matches, 0 is sent. Example: entries 0x00 Off and 0x01 On with
        // default 0x00 choose On and send 1.
        int data = 0;
        if (!mSettingSelect.aryListGPXMLValues.isEmpty()) {
            for (int i = 0; i < mSettingSelect.aryListGPXMLValues.size(); i++) {
                if (currentValueName.equals(mSettingSelect.aryListGPXMLValues.get(i).strXMLValueName)) {
                    //根据档位名称获取档位的16进制的值
                    data = Integer.valueOf(mSettingSelect.aryListGPXMLValues.get(i).strXMLValueID.substring(2), 16);
                    break;
                }
            }
        }

        // The setting ID follows the same prefix rule, e.g. 0x205 gives 517.
        final int settingID = Integer.valueOf(mSettingSelect.strXMLSettingID.substring(2), 16);
        final int fvalue = data;

        // The byte sits in a one-element array of arrays so the dialog callback can send it and
        // then clear the reference.
        final byte[][] bValue = {{(byte) data}};

        curSettingId = settingID;

        //设置项0x02取值为0时需弹框确认
        if (curSettingId == 0x02 && fvalue == 0) {
            // For setting 0x02 with value 0 the command and the cached value change only after the
            // user confirms the notice dialog.
            NoticeDialog noticeDialog = new NoticeDialog(ActivityUtils.getTopActivity());
            noticeDialog.setMessage(R.string.notice)
                    .setOnConfirmClickListener(ActivityUtils.getTopActivity().getString(R.string.ok), () -> {
                        sendSettingParameter(settingID, bValue, mSettingSelect, fvalue);
                    }).show();
        } else {
            CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, 1, bValue[0]);
            //缓存当前下发值
            mSettingSelect.strXMLSettingDefaultValue = String.format("0x%02X", fvalue);
            bValue[0] = null;
        }
        // The wait dialog is shown in both branches, including while the confirmation dialog is
        // open.
        WaitDialog.show(R.string.please_wait);
    }

    /**
     * Sends one value byte and caches it as two-digit uppercase hex with a 0x prefix, e.g. 10
     * becomes 0x0A, which getCheckPos matches regardless of case.
     */
    public final void sendSettingParameter(int SettingID, byte[][] bValue, GPXMLParse.GPXMLSetting mSettingSelect, int fvalue) {
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(SettingID, 1, bValue[0]);
        //缓存当前下发值
        mSettingSelect.strXMLSettingDefaultValue = String.format("0x%02X", fvalue);
        bValue[0] = null;
    }

    /**
     * Returns the index of the first entry whose ID equals the default value, ignoring case and
     * surrounding spaces; 0 when nothing matches or the list is empty.
     */
    public int getCheckPos(GPXMLParse.GPXMLSetting setting) {
        for (int x = 0; x < setting.aryListGPXMLValues.size(); x++) {
            if (setting.strXMLSettingDefaultValue.trim().equalsIgnoreCase(setting.aryListGPXMLValues.get(x).strXMLValueID.trim())) {
                return x;
            }
        }
        return 0;
    }


    public int getCurSettingId() {
        return curSettingId;
    }

    public void setCurSettingId(int curSettingId) {
        this.curSettingId = curSettingId;
    }
}
