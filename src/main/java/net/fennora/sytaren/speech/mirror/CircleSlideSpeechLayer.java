/*
 * Runs a speech layer in the full-screen mirror container that shows no recognized text of its
 * own: recognized and read-only text go to registered choice listeners, and voice states are only
 * logged. onCreate maps the "speechSource" argument to a SpeechSource, initializes the shared
 * presenter with VoiceStateProxy as its view and registers for theme changes, and onDestroy undoes
 * these steps. supportAction either hands map-type results to a separate multi-select page or
 * shows them in a VirtualMapMultiChoiceView inside the content container. That view then serves
 * the later refreshMultiDialog and speechSelect calls.
 */
package net.fennora.sytaren.speech.mirror;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.inter.IVoicePresenter;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class CircleSlideSpeechLayer extends SpeechBaseLayer implements IVoiceView {

    /**
     * Indeterminate indicator found under the mirror_tittle id; its drawable is replaced on every
     * theme change.
     */
    private ProgressBar progressBar;
    /**
     * Host that receives the multi-choice view created in supportAction.
     */
    private FrameLayout contentContainer;
    /**
     * Hidden once the multi-choice view is added, so the list takes its place.
     */
    private ViewGroup rootLayout;

    /**
     * Shared presenter obtained in onCreate and destroyed in onDestroy.
     */
    private IVoicePresenter presenter;
    /**
     * Stays null until the first non-map supportAction, so every method that uses it checks for
     * null first.
     */
    private VirtualMapMultiChoiceView multiChoiceView;

    @Override
    public String TAG() {
        return "CircleSlideSpeechLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_circle_slide_speech;
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        progressBar = (ProgressBar) view.findViewById(R.id.mirror_tittle);
        contentContainer = (FrameLayout) view.findViewById(R.id.sav_root);
        rootLayout = (ViewGroup) view.findViewById(R.id.ll_root);

        // Stays GLOBAL when there are no arguments, no "speechSource" key, or a value that matches
        // none of the names below. Matching ignores case except for "route", which must be exactly
        // lowercase.
        SpeechSource speechSource = SpeechSource.GLOBAL;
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
        // Hands the presenter VoiceStateProxy.get() instead of this layer as the view argument.
        presenter.init(getContext(), VoiceStateProxy.get(), speechSource, 2);
        // Removed again in onDestroy so the theme manager stops calling a destroyed layer.
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy(true);
        }
        if (multiChoiceView != null) {
            // Frees the choice view's resources in addition to destroying the presenter.
            multiChoiceView.destroy();
        }
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        progressBar.setIndeterminateDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_speech_state));
    }

    @Override
    public void onlyReadAction(String text) {
        L.p(TAG(), "onlyReadAction = " + text);
        // The state number only goes to the debug log; no view changes here.
        logVoiceState(2);
        // Read-only text is passed to the choice listeners instead of being shown in this layer.
        refreshChoiceText(text);
    }

    @Override
    public void recognized(String text, int type) {
        L.p(TAG(), "recognized = " + text);
        // Unlike recognizedSuccess, intermediate text is logged but not passed to the listeners.
        logVoiceState(1);
    }

    @Override
    public void recognizedSuccess(String text) {
        L.p(TAG(), "recognizedSuccess = " + text);
        logVoiceState(1);
        refreshChoiceText(text);
    }

    @Override
    public void recognizing() {
        L.p(TAG(), "recognizing = ");
        logVoiceState(1);
    }

    @Override
    public void unsupportAction(String text, String toast, int delay, String tts) {
        L.p(TAG(), "unsupportAction = " + toast);
        logVoiceState(2);
    }

    @Override
    public void supportAction(String text, String executeView, SpeechConstant.CustomItem result,
                              List<SpeechConstant.ItemEntry> entries,
                              int playType, int playState) {
        L.p(TAG(), "supportAction = " + text + ",subTitle = " + executeView + ",customItem = " + result + ",items = " + entries);
        logVoiceState(2);
        // A null result counts as non-map and takes the in-layer path.
        if (result != null && result.isMapType()) {
            // map-type results are shown on a separate multi-select page
            getView().setVisibility(View.GONE);
            VoiceBridge.getImpl().toSpeechSpecialMulSelectPage(text, entries, result, playType);
        } else {
            // Reuses the current choice view only while it is attached to a window. Otherwise a
            // new one is built, given the data and the current theme, and added to
            // contentContainer, and rootLayout is hidden.
            if (multiChoiceView != null && multiChoiceView.isAttachedToWindow()) {
                multiChoiceView.setItemData(entries, result, playType, playState);
            } else {
                multiChoiceView = new VirtualMapMultiChoiceView(getContext());
                multiChoiceView.setItemData(entries, result, playType, playState);
                multiChoiceView.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                multiChoiceView.setClickable(false);

                contentContainer.addView(multiChoiceView);
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pushes the text to each non-null listener in list order. The size check only skips the loop
     * for an empty list, and the list itself is assumed to be non-null.
     */
    private void refreshChoiceText(String text) {
        // 选择监听回调
        List<SpeechChoiceActionListener> listenerList = VoiceBridge.getImpl().getChoiceListener();
        if (listenerList.size() > 0) {
            for (int i = 0; i < listenerList.size(); i++) {
                SpeechChoiceActionListener listener = listenerList.get(i);
                if (listener != null) {
                    listener.refreshText(text);
                }
            }
        }
    }

    @Override
    public void monitorSelect(boolean isSelect) {
        // 唯一界面不需要选择
    }

    @Override
    public int refreshMultiDialog(int pageIndex, int voicePageType) {
        if (multiChoiceView != null) {
            return multiChoiceView.refreshItemData(pageIndex, voicePageType);
        }
        // Returns -2 when no choice view has been created yet; otherwise it returns whatever the
        // view reports.
        return -2;
    }

    @Override
    public int getPageVoiceType() {
        return 0;
    }

    @Override
    public void resetMultiDialog() {
        // unSupported Action
    }

    @Override
    public int getMulItemCount() {
        return 0;
    }

    @Override
    public boolean speechSelect(int index) {
        if (multiChoiceView != null) {
            multiChoiceView.setSelectedByVoice(index);
        }
        // Returns true whether or not a choice view exists to take the selection.
        return true;
    }

    @Override
    public void initFailed() {
        MToast.show(R.string.speech_init_failed);
        // Shows a failure toast, then deletes the MD5 file through IFlytekUnZipUtil.
        IFlytekUnZipUtil.deleteMd5File();
    }

    @Override
    public void actionComplete(boolean result) {
        // Delegates with isPostStop set to false, and the two-argument form ignores that flag.
        actionComplete(result, false);
    }

    @Override
    public void actionComplete(boolean result, boolean isPostStop) {
        L.p(TAG(), "actionComplete = " + result);
        // Only a successful result closes all speech; a failed one leaves the layer open.
        if (result) {
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void dismissMyDialog() {
        List<SpeechChoiceActionListener> list = VoiceBridge.getImpl().getChoiceListener();
        // Any entry in the list counts, even a null one, so the layer leaves the multi-choice page
        // instead of closing all speech.
        if (list.size() > 0) {
            VoiceStateProxy.get().exitSpeechMultiPage(false);
        } else {
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void monitoring(int vol) {
        // unSupported Action
    }

    @Override
    public void hiddenSpeechImage() {
        L.p(TAG(), "hiddenSpeechImage");
    }

    @Override
    public void onInit() {

    }

    /**
     * Logs at debug level, while the callbacks above log their text through L.p.
     */
    private void logVoiceState(int state) {
        L.d(TAG(), "voiceState = " + state);
    }

}
