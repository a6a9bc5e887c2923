/*
 * Lets the user rename the camera's Wi-Fi network through CamWrapper. onCreate parses the setting
 * item from the "setting" intent extra before initView, since initView fills the field from it.
 * initEvent then registers the reply handler. A changed name of at least three characters is sent
 * as a set-parameter command after confirmation, and the camera's reply reaches ParseGPCamStatus
 * on the main thread.
 */
package com.calrorel.camera.lingtong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

public class GpWifissidActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtSsid;
    private TextView mTvComplete;
    /**
     * SSID of the phone's current Wi-Fi connection, read in initView. It serves as fallback text
     * and is used to skip sending an unchanged name.
     */
    private String mLastSsid;
    private GPXMLParse.GPXMLSetting settingItem;

    private final String TAG = GpWifissidActivity.class.getSimpleName();

    private Handler m_FromWrapperHandler = new GpWifissidHandler(this, Looper.getMainLooper());

    final void ParseGPCamStatus(Bundle bData) {
        int CmdType;
        int CmdMode;
        int CmdID;
        byte[] Err;
        CmdType = bData.getInt("CmdType");
        CmdMode = bData.getInt("CmdMode");
        CmdID = bData.getInt("CmdID");
        Err = bData.getByteArray("Data");

        if (CmdType == 2) {
            if (CmdMode == 4) {
                Log.e(TAG, "GPSOCK_MODE_Menu ... ");
                if (CmdID == 1) {
                    //设置成功
                    ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                        WaitDialog.dismiss();
                        showShortToast(getString(R.string.set_success));
                    });

                }

            }
        } else if (CmdType == 3) {
            // Low byte first: bytes 0xC0, 0xFF give 0x00C0 + 0xFF00 = 0xFFC0. The 0x00ff mask
            // stops negative bytes from sign-extending.
            int iErrorStutus = (0x00ff & Err[0]) + ((0x00ff & Err[1]) << 8);
            switch (iErrorStutus) {
                case 0xFFC1:
                    Log.e(TAG, "Error_SocketClosed ... ");
                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                    hidepDialog();
                    BsdzApplication.getInstance().gotoMain();
                    break;
                case 0xFFC0:
                    Log.e(TAG, "Error_LostConnection ...");
                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                    hidepDialog();
                    BsdzApplication.getInstance().gotoMain();
                    break;
            }
            // In this screen the wait dialog is dismissed on an error reply only when CmdID is 1.
            if (CmdID == 1) {
                WaitDialog.dismiss();
                ToastUtil.showShortToast(GpWifissidActivity.this, getString(R.string.set_failure));
            }
        }
    }

    private int SendSetParameter(int MenuID, int iByteCount, byte[] bData) {
        int iRet = CamWrapper.getComWrapperInstance().GPCamSendSetParameter(MenuID, iByteCount, bData);
        return iRet;
    }

    private void checkCameraSetting() {
        String ssid = mEtSsid.getText().toString();
        // A name equal to the current Wi-Fi SSID returns without a message or command.
        if (ssid.equals(mLastSsid)) {
            return;
        }
        // Names that are empty or shorter than three characters get a toast instead of a command.
        if (!TextUtils.isEmpty(ssid) &&
                ssid.length() >= 3) {

            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.setMessage(R.string.change_wifi_info_tips)
                    .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                        int iTreeLevel = settingItem.i32TreeLevel;
                        int iMode = iTreeLevel - (iTreeLevel / (1 << GPXMLParse.CategoryLevel)) * (1 << GPXMLParse.CategoryLevel);
                        iMode = iMode / (1 << GPXMLParse.SettingLevel);
                        // Drops the first two characters of the setting ID and parses the rest as
                        // hex, so "0x0205" yields 517.
                        int MenuID = Integer.valueOf(settingItem.strXMLSettingID.substring(2).toString(), 16);
                        int iByteCount = ssid.length();
                        byte[] bSetData = new byte[iByteCount];
                        // Low 8 bits per char, so the payload length matches ssid.length().
                        ssid.getBytes(0, iByteCount, bSetData, 0);
                        WaitDialog.show(getString(R.string.setting));
                        SendSetParameter(MenuID, iByteCount, bSetData);
                    }).setOnCancelClickListener(getString(R.string.cancel), null)
                    .show();
        } else {
            Toast.makeText(this, getString(R.string.ssid_too_short), Toast.LENGTH_SHORT).show();
        }
    }

    private void initEvent() {
        mTvComplete.setOnClickListener(this);

        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 1);

    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.wifi_ssid);
        mTvComplete = findViewById(R.id.right_text);
        mTvComplete.setText(R.string.complete_);
        mTvComplete.setVisibility(View.VISIBLE);

        mEtSsid = findViewById(R.id.et_ssid);
        mLastSsid = WifiUtil.getInstance().currentSSid(mContext);


        // Shows the setting's default value, falling back to the current SSID when that value is
        // empty. With no setting item the field keeps its layout text.
        if (settingItem!=null){
        mEtSsid.setText(settingItem.strXMLSettingDefaultValue);
            if (settingItem.strXMLSettingDefaultValue.isEmpty())
                mEtSsid.setText(mLastSsid);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            checkCameraSetting();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_wifi_name);
        // Must come before initView, which reads settingItem.
        settingItem = GsonUtils.fromJson(this.getIntent().getStringExtra("setting"), GPXMLParse.GPXMLSetting.class);
        init();
        initView();
        initEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop queued replies and unregister from CamWrapper so nothing reaches this activity
        // after it is destroyed.
        m_FromWrapperHandler.removeCallbacksAndMessages(null);
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 1);
    }
}
