/*
 * Presents a volume slider with minus and plus buttons, where every change to the bar goes through
 * one seek bar listener. That listener updates the percent label and button enablement, stores the
 * value under "tts_setting_volume", and schedules a debounced send through a main-thread handler.
 * The buttons only move the bar, so their changes travel the same path. onCreate registers the
 * listeners before initData restores the stored value, so the restore also runs through the
 * listener whenever it changes the bar.
 */
package net.fennora.sytaren.system.layer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_SET_VOLUME;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.SpUtil;

public class MirrorSetVolumeLayer extends BaseLayer {

    private TextView tv_info, tv_volume;
    private SeekBar vSeekBar;

    private ImageView iv_less, iv_add;
    /**
     * Debounces volume sends: only a message with what 1 is acted on, and each progress change
     * first removes the pending one. Only the last change in a burst reaches sendCurrentVolume.
     * For example, dragging through 40, 45 and 50 within 600 ms yields a single send, 600 ms after
     * 50.
     */
    private final Handler mDelaySendVolumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ECP_P2C_AUDIO_SET_VOLUME.sendCurrentVolume(MainApplication.getInstance());
            }
        }
    };

    @Override
    public String TAG() {
        return "MirrorSetVolumeLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_volume_setting;
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        initView(contentView);
        registListener();
        initData();
    }

    private void registListener() {
        vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes from the buttons and from initData are stored
                // and sent the same way as drags.
                verifyEnable(progress);
                tv_volume.setText(String.format("%s%%", progress));
                SpUtil.put(getContext(), "tts_setting_volume", progress);
                mDelaySendVolumeHandler.removeMessages(1);
                // The delay is 300 * 2 = 600 ms.
                mDelaySendVolumeHandler.sendEmptyMessageDelayed(1, 300 * 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_less.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Steps down by 10 and clamps at 0, e.g. 5 becomes -5 and then 0. setProgress then
                // fires onProgressChanged if the value changed, which updates the label, storage
                // and send.
                int volume = vSeekBar.getProgress() - 10;
                if (volume < 0) volume = 0;
                vSeekBar.setProgress(volume);
            }
        });

        iv_add.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Steps up by 10 and clamps at 100, e.g. 95 becomes 105 and then 100.
                int volume = vSeekBar.getProgress() + 10;
                if (volume > 100) volume = 100;
                vSeekBar.setProgress(volume);
            }
        });
    }

    private void initData() {
        // Falls back to 100 when no volume has been stored.
        int volume = SpUtil.getInt(getContext(), "tts_setting_volume", 100);
        tv_volume.setText(String.format("%s%%", volume));
        vSeekBar.setProgress(volume);
    }

    /**
     * Disables only the button that cannot move further: minus at 0 and plus at 100. Both are
     * enabled in between.
     */
    private void verifyEnable(int progress) {
        if (progress == 0) {
            iv_less.setEnabled(false);
            iv_add.setEnabled(true);
        } else if (progress == 100) {
            iv_less.setEnabled(true);
            iv_add.setEnabled(false);
        } else {
            iv_less.setEnabled(true);
            iv_add.setEnabled(true);
        }
    }

    private void initView(View contentView) {
        tv_info = contentView.findViewById(R.id.tv_info);
        vSeekBar = contentView.findViewById(R.id.seek_bar);
        tv_volume = contentView.findViewById(R.id.tv_volume);
        iv_less = contentView.findViewById(R.id.iv_less);
        iv_add = contentView.findViewById(R.id.iv_add);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        iv_add.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_btn_add));
        iv_less.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_btn_reduce));
        vSeekBar.setProgressDrawable(theme.drawable(getContext(), R.drawable.theme_seek_bar_bg));
        tv_info.setTextColor(theme.color(R.color.c_t13));
        tv_volume.setTextColor(theme.color(R.color.c_t12));
    }
}
