/*
 * Shows a centered picker of four music sources, with icons tagged qplay, xmly, radio and local,
 * and reports the chosen tag once the selection stops changing. Callers mark the current source
 * with setCurrentMusicSource and step through the sources with switchNext. Each change moves the
 * highlight and restarts a 1500 ms countdown on TimeoutHandler. When the countdown ends,
 * handleTimeout passes the highlighted icon's tag to the listener and dismisses. dismiss and
 * onDismiss both clear the handler, and onDismiss also removes the theme listener that initView
 * registers.
 */
package net.fennora.sytaren.dialog;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * 无线模组音乐源切换弹窗
 */
public class WLModeKeyDialog extends EcMirrorDialog implements OnThemeChangedListener {

    /**
     * Index into sourceIcons; it starts at 0, the qplay icon.
     */
    private int selectedPosition = 0;
    private TimeoutHandler timeoutHandler;
    private List<ImageView> sourceIcons;
    private View rootView;
    private ImageView qqIcon, xmlyIcon, radioIcon, localIcon;
    private TextView qqName, xmlyName, radioName, localName;
    private OnSelectedSourceListener sourceListener;
    public WLModeKeyDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Static and handed the dialog by TimeoutHandler, so the handler refers to the dialog only
     * weakly. An out-of-range index sends nothing to the listener and goes to L.e, but the dialog
     * is dismissed either way.
     */
    static void handleTimeout(WLModeKeyDialog weakSelect) {
        if (weakSelect.selectedPosition >= 0 && weakSelect.selectedPosition < weakSelect.sourceIcons.size()) {
            if (weakSelect.sourceListener != null) {
                weakSelect.sourceListener.onSelectedSource((String) weakSelect.sourceIcons.get(weakSelect.selectedPosition).getTag());
            }
        } else {
            L.e("WLModeKeyDialog", "onTimeout() error ->>>> mSelectedPosition: " + weakSelect.selectedPosition);
        }
        weakSelect.dismiss();
    }

    /**
     * Removes pending messages and nulls the handler, so later updateSelection calls move the
     * highlight without scheduling a report.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        ThemeManager.get().removeThemeChangeListener(this);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * Leaves exactly one icon selected when the index is in range. Each call restarts the
     * countdown: switchNext at 0 ms and again at 1000 ms reports at 2500 ms, not at 1500 ms.
     */
    private void updateSelection() {
        for (ImageView icon : sourceIcons) {
            if (icon.isSelected())
                icon.setSelected(false);
        }
        if (selectedPosition >= 0 && selectedPosition < sourceIcons.size())
            sourceIcons.get(selectedPosition).setSelected(true);

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    /**
     * Must run before setCurrentMusicSource or switchNext, because both use sourceIcons; onCreate
     * calls it. The order in which icons are added fixes positions 0 to 3.
     */
    public void initView() {
        rootView = findViewById(R.id.cl_root);
        qqIcon = findViewById(R.id.iv_qq_icon);
        xmlyIcon = findViewById(R.id.iv_xmly_icon);
        radioIcon = findViewById(R.id.iv_radio_icon);
        localIcon = findViewById(R.id.iv_local_icon);
        qqName = findViewById(R.id.tv_qq_name);
        xmlyName = findViewById(R.id.tv_xmly_name);
        radioName = findViewById(R.id.tv_radio_name);
        localName = findViewById(R.id.tv_local_name);
        qqIcon.setTag("qplay");
        xmlyIcon.setTag("xmly");
        radioIcon.setTag("radio");
        localIcon.setTag("local");
        sourceIcons = new ArrayList<>();
        sourceIcons.add(qqIcon);
        sourceIcons.add(xmlyIcon);
        sourceIcons.add(radioIcon);
        sourceIcons.add(localIcon);
        timeoutHandler = new TimeoutHandler(this);
        // Registered here and removed in onDismiss; onThemeChanged uses the views found above.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        setContentView(R.layout.dialog_wl_mode_key, params);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
        qqIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_dock_ic_qqmusic_normal));
        xmlyIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_dock_ic_himalaya_normal));
        radioIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_dock_ic_radio_normal));
        localIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_dock_ic_music_normal));
        qqIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_wl_mode_key_icon));
        xmlyIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_wl_mode_key_icon));
        radioIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_wl_mode_key_icon));
        localIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_wl_mode_key_icon));
        int textColor = theme.color(R.color.c_t1);
        qqName.setTextColor(textColor);
        xmlyName.setTextColor(textColor);
        radioName.setTextColor(textColor);
        localName.setTextColor(textColor);
    }

    /**
     * Replaces the base show animator with only an L.d call.
     */
    @Override
    public void runShowAnimator() {
        L.d("WLModeKeyDialog", "runShowAnimator");
    }

    /**
     * A tag that matches no icon keeps the previous position, while null or empty selects position
     * 3, the local icon. Example: "radio" selects position 2.
     */
    public void setCurrentMusicSource(String source) {
        if (source != null && source.length() > 0) {
            for (int i = 0; i < sourceIcons.size(); i++) {
                if (source.equals(sourceIcons.get(i).getTag())) {
                    selectedPosition = i;
                    break;
                }
            }
        } else {
            selectedPosition = 3;
        }
        updateSelection();
    }

    public void setOnSelectedSourceListener(OnSelectedSourceListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    /**
     * Wraps past the last icon, so from position 3 it goes back to 0.
     */
    public void switchNext() {
        selectedPosition += 1;
        if (selectedPosition >= sourceIcons.size())
            selectedPosition = 0;
        updateSelection();
    }

    public interface OnSelectedSourceListener {
        void onSelectedSource(String source);
    }

    /**
     * Holds the dialog through a weak reference, so a pending message doesn't keep it alive; if
     * the dialog has been collected, the message does nothing.
     */
    private static class TimeoutHandler extends WeakReferenceHandler<WLModeKeyDialog> {

        public TimeoutHandler(WLModeKeyDialog rf) {
            super(rf);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is the only message updateSelection sends.
            if (msg.what == 1) {
                WLModeKeyDialog select = mWeakReferenceInstance.get();
                if (select != null) {
                    handleTimeout(select);
                }
            }
        }
    }
}
