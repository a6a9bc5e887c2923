/*
 * Shows the voice help list with two exits: closing it, or closing it and reopening the speech
 * dialog through VoiceBridge. The activity captured in onAttach is cast to BaseActivity for each
 * back press and for switchForegroundIfOnBackground, so the host must be a BaseActivity. The left
 * and right down keys call performClick on the on-screen buttons, so key and touch input share one
 * listener.
 */
package net.fennora.sytaren.speech;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.adapter.SpeechHelpAdapter;
import net.fennora.sytaren.theme.Theme;

/**
 * 语音帮助界面
 */
public final class SpeechHelpFragment extends BaseFragment implements OnWrcKeyListener {
    /**
     * Set in onAttach and null before it. Every cast to BaseActivity uses it.
     */
    private Context context;
    // 语音帮助结果列表
    private ListView helpList;
    private SpeechHelpAdapter helpAdapter;
    // 关闭
    private ImageView closeButton;
    // 查看麦语音
    private ImageView speechButton;
    // 标题
    private TextView titleView;

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The close button only issues the activity back press.
            if (v.getId() == R.id.iv_close) {
                ((BaseActivity) context).onBackPressed();
            } else if (v.getId() == R.id.iv_speech) {
                ((BaseActivity) context).onBackPressed();
                // Closes first and then asks VoiceBridge to show the speech dialog with -100, 1
                // and no extra data.
                VoiceBridge.getImpl().showSpeechDialog(-100, 1, null);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * The center key also closes and reopens the speech dialog, but with -1 and 16. It always
     * returns 0.
     */
    @Override
    public int onCenterKey(int keyCode) {
        ((BaseActivity) context).onBackPressed();
        VoiceBridge.getImpl().showSpeechDialog(-1, 16, null);
        return 0;
    }

    @Override
    public String getSelfTag() {
        return "SpeechHelpFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, binds both buttons to the shared listener and fills the list
        // from a SpeechHelpAdapter. It then brings the app to the foreground.
        View result = LayoutInflater.from(context).inflate(R.layout.fragment_speech_help, null);
        closeButton = (ImageView) result.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);
        speechButton = (ImageView) result.findViewById(R.id.iv_speech);
        speechButton.setOnClickListener(clickListener);
        helpList = (ListView) result.findViewById(R.id.lv_help_list);
        titleView = (TextView) result.findViewById(R.id.tv_title);
        helpAdapter = new SpeechHelpAdapter(context);
        helpList.setAdapter(helpAdapter);
        ((BaseActivity) context).switchForegroundIfOnBackground();
        return result;
    }

    @Override
    public boolean onLeftDownKey(int keyCode) {
        // Reuses the close button's listener. closeButton is null before onCreateView, so the key
        // handler needs the view to exist.
        closeButton.performClick();
        return false;
    }

    @Override
    public boolean onMiniLeftKey(int keyCode) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int keyCode) {
        return 0;
    }

    @Override
    public boolean onMiniRightKey(int keyCode) {
        return false;
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        // Reuses the speech button's listener, so this key closes the help screen and reopens the
        // speech dialog.
        speechButton.performClick();
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the title color follows the theme.
        titleView.setTextColor(theme.color(R.color.C_Text_Main));
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onRightUpKey(int keyCode) {
        return false;
    }

    @Override
    public boolean onLeftUpKey(int keyCode) {
        return false;
    }
}
