/*
 * Shows a speech overlay made of a title that shows speech state and volume, a scrolling line of
 * recognized text and a close button, using a landscape or portrait layout picked from the current
 * orientation. onCreate maps the "speechSource" argument to a SpeechSource, initializes the shared
 * presenter with this layer as its view and registers for theme changes. The presenter's
 * IVoiceView callbacks then set the title state (0 in monitoring, 1 in the recognizing callbacks,
 * 2 after a result) and update the text. onResume changes visibility and width for particular
 * sources. The back action and the close button dismiss all speech, and the close path also
 * notifies an optional close listener.
 */
package net.fennora.sytaren.speech.mirror;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.inter.IVoicePresenter;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.view.MarqueeTextView;
import net.fennora.sytaren.speech.view.mirrortitle.MirrorSpeechTitle;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class SlideSpeechLayer extends SpeechBaseLayer implements IVoiceView {

    private LinearLayout rootLayout;
    /**
     * Title view that takes the speech state and volume and doubles as a tap target that ends
     * recognition.
     */
    private MirrorSpeechTitle speechTitle;
    private ImageView closeButton;
    /**
     * Marquee line that shows recognized text, read-only text and unsupported-action toasts.
     */
    private MarqueeTextView recognizedText;

    private IVoicePresenter presenter;
    /**
     * Kept as a field because onResume reads it after onCreate has set it.
     */
    private SpeechSource speechSource;
    /**
     * Notified by the close button and by clickClose; null means nobody is notified.
     */
    private OnSlideSpeechCloseLisenter closeListener;
    /**
     * Receives every volume passed to monitoring when set; null means no forwarding.
     */
    private OnSlideSpeechVolumeLisenter volumeListener;

    public void setOnSlideSpeechVolumeLisenter(OnSlideSpeechVolumeLisenter volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public String TAG() {
        return "SlideSpeechLayer";
    }

    @Override
    public int getLayoutId() {
        // Orientation is read once, when the layer asks for its layout, so a later rotation does
        // not swap the layout by itself.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.view_slide_speech_land;
        } else {
            return R.layout.view_slide_speech_port;
        }
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        speechTitle = (MirrorSpeechTitle) view.findViewById(R.id.mirror_tittle);
        recognizedText = (MarqueeTextView) view.findViewById(R.id.tv_recognized);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        speechTitle.setOnActionListener(titleActionListener);
        speechTitle.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // Falls back to GLOBAL for missing arguments or unknown values; "route" is matched
        // case-sensitively, the other names ignore case.
        speechSource = SpeechSource.GLOBAL;
        if (getArguments() != null) {
            String source = getArguments().getString("speechSource");
            if ("weixin".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.WEIXIN;
            } else if ("weixin_simple".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.SIMPLE_WEIXIN;
            } else if ("home_address".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.HOME_ADDRESS;
            } else if ("company_address".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.COMPANY_ADDRESS;
            } else if ("navi_simple".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.SIMPLE_NAVI;
            } else if ("search_music".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.SEARCH_MUSIC;
            } else if ("route".equals(source)) {
                speechSource = SpeechSource.ROUTE;
            } else if ("weixin_reply".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.WEIXIN_REPLY;
            } else if ("search_xmly".equalsIgnoreCase(source)) {
                speechSource = SpeechSource.SEARCH_XMLY;
            }
        }


        presenter = VoicePresenter.getPresenter();
        // Passes this layer as the view, so the presenter's callbacks arrive at the methods below.
        presenter.init(getContext(), this, speechSource, 2);
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy(true);
        }
        // Listeners are cleared after the presenter is destroyed so the title no longer refers to
        // this layer.
        speechTitle.setOnActionListener(null);
        speechTitle.setOnClickListener(null);
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Every themed element is set again on each change, including the title, which themes
        // itself.
        rootLayout.setBackgroundColor(theme.color(R.color.voice_bg));
        recognizedText.setTextColor(theme.color(R.color.c_t1));
        closeButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_icon_speech_cancel));
        speechTitle.onThemeChanged(theme);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recognized text and close button are made visible only for WEIXIN and WEIXIN_REPLY,
        // and nothing here hides them again. Other sources keep the visibility the layout gives
        // them.
        if (speechSource == SpeechSource.WEIXIN || speechSource == SpeechSource.WEIXIN_REPLY) {
            recognizedText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        // 横屏单唯一指令
        if (speechSource == SpeechSource.ROUTE &&
                OrientationManager.get().isLand(getContext())) {
            // For ROUTE in landscape the root shrinks to its content width; every other case keeps
            // the layout's width.
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.setLayoutParams(lp);
        }

        // Stops the safe-drive overlay each time the layer resumes.
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    @Override
    public void onlyReadAction(String text) {
        L.p(TAG(), "onlyReadAction = " + text);
        speechTitle.setSpeechState(2);
        recognizedText.setScrollText(text, 1);
    }

    @Override
    public void recognized(String text, int type) {
        L.p(TAG(), "recognized = " + text);
        speechTitle.setSpeechState(1);
        recognizedText.setScrollText(text, 1);
    }

    @Override
    public void recognizedSuccess(String text) {
        L.p(TAG(), "recognizedSuccess = " + text);
        speechTitle.setSpeechState(1);
        recognizedText.setScrollText(text, 2);
    }

    @Override
    public void recognizing() {
        L.p(TAG(), "recognizing = ");
        speechTitle.setSpeechState(1);
        // Clears the text as soon as recognition starts, so stale text is not left on screen.
        recognizedText.setScrollText("", 2);
    }

    @Override
    public void monitoring(int vol) {
        // Forces state 0 on every volume update before passing the volume to the title and then to
        // volumeListener.
        speechTitle.setSpeechState(0);
        speechTitle.setVoiceVolume(vol);

        if (volumeListener != null) {
            volumeListener.onVolumeChange(vol);
        }
    }

    @Override
    public void unsupportAction(String text, String toast, int delay, String tts) {
        L.p(TAG(), "unsupportAction = " + toast);
        speechTitle.setSpeechState(2);
        // Shows the toast string with plain setText instead of the scrolling call; text, delay and
        // tts are not used here.
        recognizedText.setText(toast);
    }

    @Override
    public void supportAction(String text, String executeView, SpeechConstant.CustomItem result,
                              List<SpeechConstant.ItemEntry> entries,
                              int playType, int playState) {
        L.p(TAG(), "supportAction = " + text + ",subTitle = " + executeView + ",customItem = " + result + ",items = " + entries);
        // Only the title state changes; the entries and custom item are logged but not shown.
        speechTitle.setSpeechState(2);
    }

    @Override
    public boolean speechSelect(int index) {
        // Selection is delegated to VoiceStateProxy, and its answer is returned unchanged.
        return VoiceStateProxy.get().speechSelect(index);
    }

    @Override
    public boolean goneTop() {
        return false;
    }

    @Override
    public void initFailed() {
        MToast.show(R.string.speech_init_failed);
        IFlytekUnZipUtil.deleteMd5File();
    }

    @Override
    public void actionComplete(boolean result) {
        actionComplete(result, false);
    }

    @Override
    public void actionComplete(boolean result, boolean isPost) {
        L.p(TAG(), "actionComplete = " + result);
        if (result) {
            // A successful completion closes all speech; a failed one keeps the overlay up.
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void dismissMyDialog() {
        List<SpeechChoiceActionListener> list = VoiceBridge.getImpl().getChoiceListener();
        // A non-empty list of choice listeners, even one holding null entries, means the layer
        // leaves the multi-choice page instead of closing all speech.
        if (list.size() > 0) {
            VoiceStateProxy.get().exitSpeechMultiPage(false);
        } else {
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void onInit() {

    }

    @Override
    public int getMulItemCount() {
        return 0;
    }

    @Override
    public int refreshMultiDialog(int pageIndex, int voicePageType) {
        // This layer keeps no list, so the refresh always reports 0.
        return 0;
    }

    @Override
    public void monitorSelect(boolean isSelect) {
        // 唯一界面不需要选择
    }

    @Override
    @SpeechChoiceActionListener.VoicePageTypeListener.VoicePageType
    public int getPageVoiceType() {
        return 0;
    }

    @Override
    public void resetMultiDialog() {
        // unSupported Action
    }

    @Override
    public void hiddenSpeechImage() {
        L.p(TAG(), "hiddenSpeechImage");
    }

    /**
     * The title's back action dismisses all speech without notifying closeListener.
     */
    private MirrorSpeechTitle.OnMirrorSpeechActionListener titleActionListener = new MirrorSpeechTitle.OnMirrorSpeechActionListener() {
        @Override
        protected void onBackClick(View v) {
            EngineManager.dismissAllSpeech();
        }
    };

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == speechTitle) {
                // A tap on the title ends recognition only when the title is in state 2 and the
                // presenter exists; taps in any other state do nothing.
                if (speechTitle.getSpeechState() == 2 && presenter != null) {
                    presenter.endASR();
                }
            } else if (v == closeButton) {
                // Speech is dismissed before the listener is told, so the listener runs after the
                // dismissal has been requested.
                EngineManager.dismissAllSpeech();
                if (closeListener != null) {
                    closeListener.clickeClose();
                }
            }
        }
    };

    /**
     * Removes this layer from the background through LayerManager and notifies the listener, but
     * unlike the close button it does not call dismissAllSpeech.
     */
    public void clickClose() {
        LayerManager.get().removeBackground(this);
        if (closeListener != null) {
            closeListener.clickeClose();
        }
    }

    /**
     * Callback for the volume values that monitoring receives.
     */
    public interface OnSlideSpeechVolumeLisenter {
        void onVolumeChange(int v);
    }

    /**
     * Callback for a close made through the close button or clickClose.
     */
    public interface OnSlideSpeechCloseLisenter {
        void clickeClose();
    }

    public void setOnSlideSpeechCloseLisenter(OnSlideSpeechCloseLisenter listener) {
        this.closeListener = listener;
    }
}
