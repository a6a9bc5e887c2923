/*
 * Screen that shows and changes the photo quality setting. onCreate reads the stored quality index
 * from the application's device settings, then builds the views, which check the matching radio
 * button and show its label and size text. Changes in the radio group go to
 * PhotoQualityCheckListener. Device notifications go to PhotoQualityNotifyListener, which is
 * registered only between onStart and onStop.
 */
package com.jieli.running2.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrorel.gkdnavi.BaseActivity;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.util.ClientManager;
import com.garsavex.resource.R;

public class DevicePhotoQualityActivity extends BaseActivity {
    String tag = getClass().getSimpleName();

    Button device_setting_return_btn;
    RadioGroup radioGroup;
    TextView photoQulityTextView;
    private TextView timeTextView;

    /**
     * Read in onCreate before initView runs, because initView uses it to pick which radio button
     * to check.
     */
    int currentQualityIndex;
    int selectLevel = 0;

    BsdzApplication mApplication;

    @Override
    public void initView() {
        super.initView();
        device_setting_return_btn = findViewById(R.id.device_setting_return_btn);
        device_setting_return_btn.setOnClickListener(v -> finish());
        radioGroup = findViewById(R.id.photo_qulity_radio_group);
        // The index must be within the radio group's children and the quality name array;
        // otherwise the button is null or the array lookup throws.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(currentQualityIndex);
        radioButton.setChecked(true);
        photoQulityTextView = findViewById(R.id.photo_qulity_value);
        timeTextView = findViewById(R.id.recording_time);

        String[] qulity = getResources().getStringArray(R.array.bsdz_photo_qulity);
        int currentLevel = mApplication.getDeviceSettingInfo().getPhotoQualityIndex();
        RadioButton rb = (RadioButton) radioGroup.getChildAt(currentLevel);
        rb.setChecked(true);

        // The second value is 240 times one more than the level, so level 0 shows 240 and level 2
        // shows 720.
        String param = String.format(getString(R.string.photo_qulity_value), qulity[currentLevel], 240 * (currentLevel + 1));
        photoQulityTextView.setText(param);
        // The recorded time shown is a fixed text, not read from the device.
        String time = String.format(getString(R.string.recorded_time), "12:12:12");
        timeTextView.setText(time);

        // The listener is given the level read here, so it starts from the quality stored when the
        // screen opened.
        radioGroup.setOnCheckedChangeListener(new PhotoQualityCheckListener(this, qulity, currentLevel));
    }

    private final OnNotifyListener onNotifyListener = new PhotoQualityNotifyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_fragment_device_setting_photo_qulity);
        mApplication = BsdzApplication.getApplication();
        currentQualityIndex = mApplication.getDeviceSettingInfo().getPhotoQualityIndex();

        // mApplication is assigned above because initView reads device settings from it.
        init();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
    }
}
