/*
 * Shows the camera's menu settings as a list and keeps them in step with the device.
 * refreshSettingDataAndUI parses the saved menu XML on the disk I/O thread and sends one
 * get-parameter request per setting. It fills the shared repository list and then gives that list
 * to the adapter on the main thread. While the activity is resumed, its handler passes wrapper
 * status bundles to ParseGPCamStatus. Get-parameter replies overwrite the matching setting's
 * value, set-parameter replies show a success or failure notice, and socket errors disconnect and
 * leave the screen. The category list is written on the disk thread and read on the main thread.
 */
package com.calrorel.camera.lingtong.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.calrorel.camera.FilePathBuilder;
import com.calrorel.camera.lingtong.adapter.GpSettingItemAdapter;
import com.calrorel.camera.lingtong.data.GpRepository;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.kongzue.dialogx.dialogs.WaitDialog;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

import timber.log.Timber;

public class GpNewCameraSettingActivity extends BaseActivity {
    /**
     * Registered with the wrapper in onResume and removed in onPause, so status bundles arrive
     * only while the activity is resumed.
     */
    private final Handler m_FromWrapperHandler = new StatusMessageHandler(this);
    private RecyclerView recyclerView;
    private LinearLayout rootView;
    private GpSettingItemAdapter settingItemAdapter;
    /**
     * Set on the disk thread to the saved Menu.xml path, or to Default_Menu.xml when the wrapper
     * reports default mode.
     */
    private String m_strFilePath = "";
    private String TAG = "GpNewCameraSettingActivity";

    GPXMLParse m_GPXMLParse;

    /**
     * Cleared at the start of each refresh, replaced by the parser result on the disk thread, and
     * scanned by ParseGPCamStatus on the main thread.
     */
    private ArrayList<GPXMLParse.GPXMLCategory> m_xmlGategory = new ArrayList<>();


    /**
     * CmdType 2 is a normal reply and 3 is an error reply; CmdMode and CmdID then pick the reply
     * kind. Only menu mode, and mode 0 with id 2, change any state; the other modes are only
     * logged.
     */
    final void ParseGPCamStatus(Bundle bundle) {
        int iCmdIndex = bundle.getInt("CmdIndex");
        int iCmdType = bundle.getInt("CmdType");
        int iCmdMode = bundle.getInt("CmdMode");
        int iCmdID = bundle.getInt("CmdID");
        int iDataSize = bundle.getInt("DataSize");
        byte[] Data = bundle.getByteArray("Data");
        if (iCmdType == 2)
        {
            switch (iCmdMode) {
                case 0:
                    // Reloads the whole settings list, without the extra loading dialog that the
                    // first load shows.
                    if (iCmdID == 2) {
                        refreshSettingDataAndUI(false);
                    }
                    break;
                case 1:
                    Timber.tag(TAG).e("GPSOCK_MODE_Record ... ");
                    break;
                case 2:
                    Timber.tag(TAG).e("GPSOCK_MODE_CapturePicture ... ");
                    break;
                case 3:
                    Timber.tag(TAG).e("GPSOCK_MODE_Playback ... ");
                    break;
                case 4:
                    Timber.tag(TAG).e("GPSOCK_MODE_Menu ... ");
                    // Id 0 is a get-parameter reply: the first four data bytes name the setting
                    // and the bytes after them carry its value.
                    if (iCmdID == 0) {
                        if (Data == null || Data.length < 4) {
                            Timber.tag(TAG).e("CamWrapper.GPSOCK_Menu_CMD_GetParameter, invalid data");
                            break;
                        }
                        // setting id, little-endian
                        int iMenuID = (Data[0] & 0xFF) | (Data[1] & 0xFF) << 8 | ((Data[2] & 0xFF) << 16) | ((Data[3] & 0xFF) << 24);

                        if (null == m_xmlGategory) {
                            Timber.tag(TAG).e("CamWrapper.GPSOCK_Menu_CMD_GetParameter, null == m_xmlGategory");
                            break;
                        }
                        // The audio check runs on every setting visited, before the id match. So
                        // the audio flag is taken from the value that was stored before this reply
                        // is applied.
                        for (int i = 0; i < m_xmlGategory.size(); i++) {
                            for (int iSettingCnt = 0; iSettingCnt < m_xmlGategory.get(i).aryListGPXMLSettings.size(); iSettingCnt++) {
                                GPXMLParse.GPXMLSetting gpMenuSetting = m_xmlGategory.get(i).aryListGPXMLSettings.get(iSettingCnt);
                                // Ids are hex text after a two-character prefix, for example
                                // "0x0205" gives 517. Text that is not hex throws
                                // NumberFormatException.
                                int iGPXMLSettingID = (int) Long.parseLong(gpMenuSetting.strXMLSettingID.substring(2).toString(), 16);
                                if (GpRepository.getInstance().getAudioSetting() != null && GpRepository.getInstance().getAudioSetting().strXMLSettingID != null) {
                                    if (gpMenuSetting.strXMLSettingID.equals(GpRepository.getInstance().getAudioSetting().strXMLSettingID)) {
                                        // Stored values are "0x"-prefixed hex, and a parsed value
                                        // of 1 sets audio on; for example "0x01" gives true.
                                        int audioStatus = Integer.parseInt(gpMenuSetting.strXMLSettingDefaultValue.trim().substring(2), 16);
                                        GpRepository.getInstance().setAudio(audioStatus == 1, gpMenuSetting);
                                    }
                                }
                                if (iGPXMLSettingID == iMenuID)//match
                                {
                                    // A one-byte value is stored as two-digit hex text; for
                                    // example DataSize 5 with byte 10 stores "0x0A".
                                    if (1 == iDataSize - 4) {
                                        if (Data.length > 4)
                                            gpMenuSetting.strXMLSettingDefaultValue = String.format("0x%02X", Data[4] & 0xFF);
                                    } else {
                                        // Other payloads are read as text; the count subtracts the
                                        // four id bytes and is then clamped to the bytes present.
                                        // Example: DataSize 10 gives 10 - 4 = 6 characters.
                                        int iSettingDataCnt = iDataSize - 4;
                                        // Example: DataSize 10 with only 8 bytes present gives
                                        // min(6, 4) = 4 characters. A DataSize below 4 gives 0
                                        // characters.
                                        iSettingDataCnt = Math.max(0, Math.min(iSettingDataCnt, Data.length - 4));
                                        char[] tempData = new char[iSettingDataCnt];
                                        for (int i1 = 0; i1 < iSettingDataCnt; i1++)
                                            tempData[i1] = (char) (Data[i1 + 4] & 0xFF);
                                        gpMenuSetting.strXMLSettingDefaultValue = String.valueOf(tempData);
                                    }
                                    // Exits only the inner loop, so later categories are still
                                    // scanned and the audio check still runs on them.
                                    break;
                                }
                            }
                        }
                    } else if (iCmdID == 1) {
                        WaitDialog.dismiss();
                        if (iCmdIndex == GpSettingItemAdapter.resetCmdIndex) {
                            WaitDialog.show(com.garsavex.resource.R.string.reset_success_and_refresh);
                        } else {
                            WaitDialog.show(com.garsavex.resource.R.string.refresh_status);
                        }
                        // The adapter records the setting that was last changed, with -1 meaning
                        // none. Ids 519 and 520 get their own toasts and any other id gets a
                        // generic success toast. The id is reset to -1 afterwards, so a later
                        // reply does not repeat the toast.
                        int curSettingId = settingItemAdapter.getCurSettingId();
                        if (curSettingId != -1) {
                            switch (curSettingId) {
                                case 519: {
                                    showShortToast(com.garsavex.resource.R.string.wifi_format_sd_success);
                                }
                                break;
                                case 520: {
                                    showShortToast(com.garsavex.resource.R.string.wifi_system_reset_success);
                                }
                                break;
                                default:
                                    showShortToast(com.garsavex.resource.R.string.set_success);
                                    break;
                            }
                        }
                        settingItemAdapter.setCurSettingId(-1);

                        // Every set reply asks the wrapper to fetch Menu.xml again.
                        CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
                        break;
                    }
                    break;
                case 255:
                    Timber.tag(TAG).e("GPSOCK_MODE_Vendor ... ");
                    break;
                default:
                    break;
            }
        } else if (iCmdType == 3) // error
        {
            // The error code is the first two data bytes read little-endian, or 0 when fewer than
            // two bytes are present. For example, 0xC1 0xFF gives 193 + 65280 = 65473.
            long GPErrorCode = (Data != null && Data.length >= 2) ? (Data[0] & 0xFF) + ((Data[1] & 0xFF) << 8) : 0;
            switch ((int) GPErrorCode) {
                case 65534:
                    Timber.tag(TAG).e("Error_InvalidCommand ... ");
                    break;
                case 65529:
                    Timber.tag(TAG).e("Error_GetFileListFail ... ");
                    break;
                case 65528:
                    Timber.tag(TAG).e("Error_GetThumbnailFail ... ");
                    break;
                case 65531:
                    Timber.tag(TAG).e("Error_NoStorage ... ");
                    break;
                case 65527:
                    Timber.tag(TAG).e("Error_FullStorage ... ");
                    break;
                case 65530:
                    Timber.tag(TAG).e("Error_WriteFail ... ");
                    break;
                case 65532:
                    Timber.tag(TAG).e("Error_ModeError ... ");
                    break;
                // Socket-closed and lost-connection errors both drop the camera link and return to
                // the main screen; the other codes are only logged.
                case 65473:
                    Timber.tag(TAG).e("Error_SocketClosed ... ");
                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                    Timber.tag("TAG111").e("handleMessage: 333");
                    BsdzApplication.getInstance().gotoMain();
                    break;
                case 65472:
                    Timber.tag(TAG).e("Error_LostConnection ...");
                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                    Timber.tag("TAG111").e("handleMessage: 444");
                    BsdzApplication.getInstance().gotoMain();
                    break;
                case 65533:
                    Timber.tag(TAG).e("Error_RequestTimeOut ... ");
                    break;
                case 65535:
                    Timber.tag(TAG).e("Error_ServerIsBusy ... ");
                    break;

                default:
                    break;
            }

            // An error on a set command shows the failure toast that matches the success one and
            // clears the recorded setting id. Errors for other ids end here.
            if (iCmdID == 1) {
                WaitDialog.dismiss();
                int curSettingId = settingItemAdapter.getCurSettingId();
                if (curSettingId != -1) {
                    switch (curSettingId) {
                        case 519: {
                            showShortToast(com.garsavex.resource.R.string.wifi_format_sd_failure);
                        }
                        break;
                        case 520: {
                            showShortToast(com.garsavex.resource.R.string.wifi_system_reset_failure);
                        }
                        break;
                        default:
                            showShortToast(com.garsavex.resource.R.string.set_failure);
                            break;
                    }
                }
                settingItemAdapter.setCurSettingId(-1);
            } else
                return;
        }
    }

    /**
     * Reads a little-endian 32-bit id from the first four bytes, or returns -1 when fewer than
     * four bytes are present. For example, bytes 1, 2, 0, 0 give 1 + 512 = 513.
     */
    private int data2settingId(byte[] data){
        if(data != null && data.length >= 4){
            return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
        }
        return -1;
    }

    private void refreshSettingDataAndUI(boolean isFirst) {
        // Both lists are cleared on the calling thread, before the background task starts, so the
        // adapter's list is empty until updateUI runs.
        GpRepository.getInstance().getM_xmlSetting().clear();

        m_xmlGategory.clear();

        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            // On the first load, after 100 ms the loading dialog is posted again from the main
            // thread.
            if(isFirst){
                SystemClock.sleep(100);
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    WaitDialog.show(getString(com.garsavex.resource.R.string.loading));
                });
            }
            StringBuilder stringBuilder = new StringBuilder();
            String SaveDir = IGPCamera.strSaveDirectory;
            final String menuXmlFileName = "/" + "Menu.xml";
            m_strFilePath = FilePathBuilder.appendPair(stringBuilder, SaveDir, menuXmlFileName);
            // In default mode the title gets a trailing asterisk and the default menu file is
            // parsed instead of the downloaded one.
            if (CamWrapper.bIsDefault) {
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    setTitle(getString(com.garsavex.resource.R.string.app_name) + "*");
                });

                final String menuDefaultXmlFileName = "/" + "Default_Menu.xml";
                m_strFilePath = SaveDir + menuDefaultXmlFileName;
            }
            m_GPXMLParse = new GPXMLParse();

            m_xmlGategory = m_GPXMLParse.GetGPXMLInfo(m_strFilePath);
            // Every category is processed except the one whose name equals the literal in the
            // check.
            for (int i = 0; i < m_xmlGategory.size(); i++)
                if (!m_xmlGategory.get(i).strXMLCategoryName.equals("产品信息"))
                    for (int iSettingCnt = 0; iSettingCnt < m_xmlGategory.get(i).aryListGPXMLSettings.size(); iSettingCnt++) {
                        int iGPXMLSettingID = (int) Long.parseLong(m_xmlGategory.get(i).aryListGPXMLSettings.get(iSettingCnt).strXMLSettingID.substring(2), 16);
                        // One request is sent per setting; its reply is handled later by
                        // ParseGPCamStatus on the main thread.
                        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(iGPXMLSettingID);
                        // The whole category is walked again for each of its settings, but the
                        // contains check adds a setting only if the list does not already hold it.
                        for (GPXMLParse.GPXMLSetting setting : m_xmlGategory.get(i).aryListGPXMLSettings) {
                            if (!GpRepository.getInstance().getM_xmlSetting().contains(setting)) {
                                Timber.tag("TAG444").e("refreshSettingDataAndUI: %s", setting);
                                // The first time the list is empty, a header entry built from the
                                // device-setting string is added, so it always comes first.
                                if (GpRepository.getInstance().getM_xmlSetting().isEmpty()) {
                                    GpRepository.getInstance().getM_xmlSetting().add(new GPXMLParse.GPXMLSetting(getString(com.garsavex.resource.R.string.device_setting), "", "", "", "", 0, new ArrayList<>()));
                                }
                                if (setting.strXMLSettingName.equals("记录仪Wi-Fi名称")) {
                                    // A second header entry is inserted right before the setting
                                    // whose name matches this literal.
                                    GpRepository.getInstance().getM_xmlSetting().add(new GPXMLParse.GPXMLSetting(getString(com.garsavex.resource.R.string.be_current), "", "", "", "", 0, new ArrayList<>()));
                                }
                                if (setting.strXMLSettingName.equals("WifiName")) {
                                    // The WifiName entry shows the phone's current SSID instead of
                                    // the value from the file. Any name that contains "Format" is
                                    // shortened to exactly "Format".
                                    setting.strXMLSettingDefaultValue = WifiUtil.getInstance().currentSSid(GpNewCameraSettingActivity.this);
                                }
                                if (setting.strXMLSettingName.contains("Format")) {
                                    setting.strXMLSettingName = "Format";
                                }
                                GpRepository.getInstance().getM_xmlSetting().add(setting);
                            }
                        }
                    }
            try {
                // The two-second pause comes before the list is handed to the adapter, so values
                // from replies handled during that time are already in place.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                // Runs on the main thread because it touches the dialog and the adapter.
                WaitDialog.dismiss();
                updateUI();
            });
        });

    }

    private void updateUI() {
        settingItemAdapter.setDatas(GpRepository.getInstance().getM_xmlSetting());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Timber.tag(TAG).e("onBackPressed GPCamClearCommandQueue");
        // Clears the wrapper's pending commands after the normal back handling runs.
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final View bsdzLayoutIncludeHead = LayoutInflater.from(this).inflate(com.garsavex.resource.R.layout.bsdz_layout_include_head, layout, false);
        rootView = new LinearLayout(this);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootView.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingItemAdapter = new GpSettingItemAdapter();
        recyclerView.setAdapter(settingItemAdapter);
        rootView.addView(bsdzLayoutIncludeHead);
        rootView.addView(recyclerView);
        rootView.setBackgroundColor(ColorUtils.getColor(com.garsavex.resource.R.color.dark_black));
        setContentView(rootView);
        WaitDialog.show(getString(com.garsavex.resource.R.string.loading));
        refreshSettingDataAndUI(true);
        TextView textView = bsdzLayoutIncludeHead.findViewById(com.garsavex.resource.R.id.head_title);
        textView.setText(getString(com.garsavex.resource.R.string.setting));
        View back = bsdzLayoutIncludeHead.findViewById(com.garsavex.resource.R.id.back);
        // The back arrow runs the back handling, which clears the command queue, and then goBack.
        back.setOnClickListener(v -> {
            onBackPressed();
            goBack();
        });
        topMarginStatusBar(rootView);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Passing a null handler stops status delivery to this screen while it is paused.
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 1);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Shows the repository list again without asking the camera for values.
        updateUI();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the handler, so status bundles that arrive from now on reach
        // ParseGPCamStatus.
        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 1);


    }

    /**
     * Pads the view by the status bar's top inset and the navigation bar's bottom inset, keeping
     * its left and right padding. The insets are returned unconsumed, so child views still receive
     * them.
     */
    public void topMarginStatusBar(View linearLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout, (v, windowInsets) -> {
            Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets navigationBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int topPadding = statusBars.top;
            int bottomPadding = navigationBars.bottom;
            v.setPadding(v.getPaddingLeft(), topPadding, v.getPaddingRight(), bottomPadding);
            return windowInsets;
        });
    }


}
