/*
 * Lets the user pick one value for a single camera setting. The setting is chosen by the intent's
 * position in GpRepository's setting list. The rows list the setting's value names, and the row
 * whose ID matches the current default value is preselected. A tap sends that value's hex ID
 * through CamWrapper after showing a wait dialog, and stores it as the new local default.
 * ParseGPCamStatus turns command result bundles into a success toast, a failure toast, or a
 * disconnect and return to the main screen. The wrapper handler is registered with CamWrapper only
 * while the activity is resumed.
 */
package com.calrorel.camera.lingtong.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.camera.data.SettingStaticTable;
import com.calrorel.camera.lingtong.data.GpRepository;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GpCameraSubSettingActivity extends BaseActivity {

    private final String TAG = "GpCameraSubSetting";
    /**
     * Runs on the main looper. It is handed to CamWrapper in onResume, and in onPause its queued
     * messages are removed and CamWrapper's handler is set to null.
     */
    private final Handler m_FromWrapperHandler = new FromWrapperHandler(this, Looper.getMainLooper());
    /**
     * Loaded in initView. Its strXMLSettingDefaultValue is rewritten locally after each send, and
     * getCheckPos reads it back.
     */
    private GPXMLParse.GPXMLSetting settingItem;
    /**
     * Value names in XML order, so a list position is also an index into
     * settingItem.aryListGPXMLValues.
     */
    private List<String> mMenuItem;
    private ListView mListView;

    /**
     * List row whose Checkable state lives entirely in its checkbox. The row layout is inflated
     * into this view itself, since attachToRoot is true.
     */
    public class ChoiceListItemView extends LinearLayout implements Checkable {
        public final CheckBox checkBox;
        public final TextView titleView;

        public ChoiceListItemView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            View inflate = LayoutInflater.from(context).inflate(R.layout.bsdz_dv_sub_item, this, true);
            titleView = inflate.findViewById(R.id.tv_sub_item);
            checkBox = inflate.findViewById(R.id.cb_sub_item);
        }

        @Override
        public boolean isChecked() {
            return this.checkBox.isChecked();
        }

        @Override
        public void setChecked(boolean checked) {
            this.checkBox.setChecked(checked);
            if (checked) {
                this.checkBox.setBackgroundResource(R.drawable.bsdz_bg_sub_checked);
            } else {
                this.checkBox.setBackgroundResource(R.drawable.bsdz_bg_sub_nomal);
            }
        }

        @Override
        public void toggle() {
            this.checkBox.toggle();
        }

        /**
         * Shows the label that SettingStaticTable maps the raw value name to, not the name itself.
         */
        public void setName(String name) {
            this.titleView.setText(SettingStaticTable.getValue(name));
        }
    }

    /**
     * Reads CmdType, CmdMode, CmdID and Data from a result bundle. Type 2 with mode 0x04 and ID 1
     * dismisses the wait dialog and toasts success on the main thread. For type 3, Data must hold
     * at least two bytes.
     */
    final void ParseGPCamStatus(Bundle bundle) {
        int cmdType = bundle.getInt("CmdType");
        int cmdMode = bundle.getInt("CmdMode");
        int cmdId = bundle.getInt("CmdID");
        byte[] byteArray = bundle.getByteArray("Data");

        if (cmdType == 2) {
            if (cmdMode == 0x04) {
                Timber.tag(TAG).e("GPSOCK_MODE_Menu ... ");
                if (cmdId == 1) {
                    ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                        WaitDialog.dismiss();
                        showShortToast(getString(R.string.set_success));
                    });
                }
            }
        } else if (cmdType == 3) {
            // Little-endian error code from the first two data bytes
            int errorCode = (byteArray[0] & 0xFF) + ((byteArray[1] & 0xFF) << 8);
            // For example, bytes C0 FF give 0xC0 + (0xFF << 8) = 192 + 65280 = 65472. That code
            // and 65473, which the logs label lost connection and socket closed, disconnect the
            // camera and go back to the main screen.
            if (errorCode == 65472) {
                Timber.tag(TAG).e("Error_LostConnection ...");
                CamWrapper.getComWrapperInstance().GPCamDisconnect();
                WaitDialog.dismiss();
                BsdzApplication.getInstance().gotoMain();
            } else if (errorCode == 65473) {
                Timber.tag(TAG).e("Error_SocketClosed ... ");
                CamWrapper.getComWrapperInstance().GPCamDisconnect();
                WaitDialog.dismiss();
                BsdzApplication.getInstance().gotoMain();
            }
            // This check is not tied to the error codes above, so a failed command with ID 1 shows
            // the failure toast even after a disconnect.
            if (cmdId == 1) {
                ToastUtil.showShortToast(this, getString(R.string.set_failure));
            }
        }
    }


    /**
     * Shows the wait dialog, which ParseGPCamStatus dismisses, and sends the parameter 200 ms
     * later. new Handler() uses the calling thread's looper, so this must run on a looper thread
     * such as the UI thread.
     */
    private void SendSetParameter(int settingId, int size, byte[] data) {
        WaitDialog.show(R.string.please_wait);
        new Handler().postDelayed(() -> CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingId, size, data), 200L);
    }

    /**
     * The position is an index into GpRepository's m_xmlSetting list, which initView reads.
     */
    public static void actionStart(Context context, int position) {
        Intent intent = new Intent(context, (GpCameraSubSettingActivity.class));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Takes the tapped row's name, then finds the first value with that name and uses its ID, so
     * when names repeat, the first one's ID wins. If nothing matches, the value stays 0.
     */
    private void setSettingValue(int position) {
        final int settingId;
        int valueId = 0;
        String strXMLValueName = settingItem.aryListGPXMLValues.get(position).strXMLValueName;
        Timber.tag("设置值").e(strXMLValueName);
        if (!this.settingItem.aryListGPXMLValues.isEmpty()) {
            int index = 0;
            while (true) {
                if (index >= this.settingItem.aryListGPXMLValues.size()) {
                    break;
                } else if (strXMLValueName.equals(this.settingItem.aryListGPXMLValues.get(index).strXMLValueName)) {
                    // Drops the first two characters and parses the rest as hex, so "0x0A" becomes
                    // 10. Only the low byte is sent in the one-byte payload.
                    valueId = Integer.valueOf(this.settingItem.aryListGPXMLValues.get(index).strXMLValueID.substring(2), 16);
                    break;
                } else {
                    index++;
                }
            }
        }
        settingId = Integer.valueOf(this.settingItem.strXMLSettingID.substring(2), 16);
        // Wrapping the payload in an array lets the confirm callback send it and then set it to
        // null.
        final byte[][] data = {new byte[]{(byte) valueId}};
        final int finalValue = valueId;
        if (settingId != 2 || finalValue != 0) {
            SendSetParameter(settingId, 1, data[0]);
            // Stored in the same form as the XML IDs, so 10 becomes "0x0A", which getCheckPos
            // matches case-insensitively.
            settingItem.strXMLSettingDefaultValue = String.format("0x%02X", finalValue);
            data[0] = null;
        } else {
            // Setting 2 with value 0 needs a confirmation first
            new NoticeDialog(ActivityUtils.getTopActivity()).setMessage(R.string.notice).setOnConfirmClickListener(getString(R.string.ok), () -> {
                SendSetParameter(settingId, 1, data[0]);
                settingItem.strXMLSettingDefaultValue = String.format("0x%02X", finalValue);
                data[0] = null;
            }).show();
        }
    }

    /**
     * Compares the trimmed default value with each trimmed value ID, ignoring case, and returns
     * the first match. When nothing matches it returns 0, so the result is never negative.
     */
    public int getCheckPos() {
        for (int i = 0; i < settingItem.aryListGPXMLValues.size(); i++) {
            if (settingItem.strXMLSettingDefaultValue.trim().equalsIgnoreCase(settingItem.aryListGPXMLValues.get(i).strXMLValueID.trim())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        mListView = findViewById(R.id.listView);
        int position = getIntent().getIntExtra("position", 0);
        // The intent position must be a valid index into the repository list, or this get throws.
        settingItem = GpRepository.getInstance().getM_xmlSetting().get(position);
        setTitle(SettingStaticTable.getValue(this.settingItem.strXMLSettingName));
        mMenuItem = new ArrayList<>();
        for (GPXMLParse.GPXMLValue item : settingItem.aryListGPXMLValues) {
            mMenuItem.add(item.strXMLValueName);
        }
        if (!mMenuItem.isEmpty()) {
            mListView.setAdapter(new ChoiceListAdapter(this, this, mMenuItem));
            int checkpos = getCheckPos();
            if (checkpos >= 0) {
                // The row is clicked before the listener below is set, so preselecting the current
                // value does not send a command.
                mListView.performItemClick(mListView.getChildAt(checkpos), checkpos, mListView.getItemIdAtPosition(checkpos));
            }
            mListView.setOnItemClickListener((AdapterView<?> adpterview, View view, int position1, long id) -> setSettingValue(position1));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_mstar_sub_setting);
        init();
        // initView needs the content view set first, because it looks up the list view.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping queued messages before detaching from CamWrapper keeps wrapper results from
        // being handled while the activity is paused. onResume registers the handler again.
        m_FromWrapperHandler.removeCallbacksAndMessages(null);
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 1);
    }
}
