/*
 * Lets the user set a new Wi-Fi password on the camera through CamWrapper. onCreate calls init,
 * initView and initEvent in that order. initView finds the views and reads the setting item from
 * the "setting" intent extra as JSON, and initEvent needs those views. The password must pass the
 * length and match checks and be confirmed, and is then sent as a set-parameter command. The reply
 * reaches ParseGPCamStatus on the main thread, which closes the wait dialog and reports success or
 * failure.
 */
package com.calrorel.camera.lingtong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

public class GpWifiPasswordActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mCbShowPassword;
    private EditText mEtPassword;
    private CheckBox mCbShowPasswordConfirm;
    private EditText mEtPasswordConfim;
    private GPXMLParse.GPXMLSetting settingItem;
    private TextView mTvComplete;

    private final String TAG = GpWifiPasswordActivity.class.getSimpleName();

    /**
     * Bound to the main looper, so ParseGPCamStatus runs on the UI thread. It holds this activity
     * until onDestroy clears its messages.
     */
    private Handler m_FromWrapperHandler = new GpWifiPasswordHandler(this, Looper.getMainLooper());

    /**
     * Reads the reply fields from the bundle. CmdType 2 with CmdMode 4 and CmdID 1 counts as a
     * successful set. CmdType 3 carries a 16-bit error status in the first two Data bytes.
     */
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
            WaitDialog.dismiss();
            // Little-endian decode, and masking with 0x00ff stops negative bytes from
            // sign-extending. Example: Data bytes 0xC1, 0xFF give 0x00C1 + 0xFF00 = 0xFFC1.
            int iErrorStutus = (0x00ff & Err[0]) + ((0x00ff & Err[1]) << 8);
            // The two lost-connection codes disconnect the session and return to the main screen.
            // Other codes skip this step.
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
            // Any CmdType 3 reply for command 1 shows the failure toast, including the two
            // connection errors above.
            if (CmdID == 1) {
                ToastUtil.showShortToast(GpWifiPasswordActivity.this, getString(R.string.set_failure));
            }
        }
    }

    private int SendSetParameter(int MenuID, int iByteCount, byte[] bData) {
        int iRet = CamWrapper.getComWrapperInstance().GPCamSendSetParameter(MenuID, iByteCount, bData);
        return iRet;
    }

    private void checkCameraSetting() {
        String wifiPassword = mEtPassword.getText().toString();
        String strWifiPasswordConfirm = mEtPasswordConfim.getText().toString();
        // Length is checked before the confirmation field, so a short password reports too short
        // even when the two entries differ.
        if (!TextUtils.isEmpty(wifiPassword) &&
                wifiPassword.length() >= 8) {
            if (!TextUtils.isEmpty(strWifiPasswordConfirm)
                    && strWifiPasswordConfirm.equals(wifiPassword)) {
                NoticeDialog noticeDialog = new NoticeDialog(this);
                noticeDialog.setMessage(R.string.change_wifi_info_tips)
                        .setOnConfirmClickListener(getString(R.string.confirm), () -> {
                            int iTreeLevel = settingItem.i32TreeLevel;
                            // Keeps the bits of the tree level between SettingLevel and
                            // CategoryLevel: (iTreeLevel mod 2^CategoryLevel) / 2^SettingLevel.
                            int iMode = iTreeLevel - (iTreeLevel / (1 << GPXMLParse.CategoryLevel)) * (1 << GPXMLParse.CategoryLevel);
                            iMode = iMode / (1 << GPXMLParse.SettingLevel);
                            // The setting ID without its first two characters is parsed as hex.
                            // For example, "0x0205" gives "0205", which is 517.
                            int MenuID = Integer.valueOf(settingItem.strXMLSettingID.substring(2).toString(), 16);
                            int iByteCount = wifiPassword.length();
                            byte[] bSetData = new byte[iByteCount];
                            // This String.getBytes overload stores the low 8 bits of each char.
                            // The byte count therefore equals the character count, and any char
                            // above 0xFF loses its high bits.
                            wifiPassword.getBytes(0, iByteCount, bSetData, 0);
                            WaitDialog.show(getString(R.string.setting));
                            SendSetParameter(MenuID, iByteCount, bSetData);
                        }).setOnCancelClickListener(getString(R.string.cancel), null)
                        .show();

            } else {
                Toast.makeText(this, getString(R.string.password_not_same), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.password_too_short), Toast.LENGTH_SHORT).show();
        }
    }

    private void initEvent() {
        mTvComplete.setOnClickListener(this);
        // Checked masks the password, and unchecked shows it as plain text.
        mCbShowPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        mCbShowPasswordConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtPasswordConfim.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mEtPasswordConfim.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        // Registers the reply handler with CamWrapper. onDestroy passes null with the same second
        // argument to unregister it.
        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 1);

    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.wifi_password);
        settingItem = GsonUtils.fromJson(this.getIntent().getStringExtra("setting"), GPXMLParse.GPXMLSetting.class);

        mEtPasswordConfim = findViewById(R.id.et_confirm_password);
        mCbShowPasswordConfirm = findViewById(R.id.cb_confirm_show_password);

        mTvComplete = findViewById(R.id.right_text);
        mTvComplete.setText(R.string.complete_);
        mTvComplete.setVisibility(View.VISIBLE);

        mEtPassword = findViewById(R.id.et_password);
        mCbShowPassword = findViewById(R.id.cb_show_password);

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
        setContentView(R.layout.bsdz_activity_novatek_password_setting);
        init();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop queued replies so none are handled after the activity is gone.
        m_FromWrapperHandler.removeCallbacksAndMessages(null);
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 1);
    }
}
