/*
 * Runs a mirrored voice-interaction layer. It owns a title bar, a marquee of recognized text and a
 * space container, and it turns presenter callbacks into title states and text. A supported action
 * either sends map-type items to the bridge's special multi-select page or mounts a
 * SpeechMultiLayer as choiceListener. Page, selection and wake-word queries are then answered
 * through choiceListener. onCreate reads the arguments and registers the cancel and theme
 * listeners. onResume starts or reuses the shared VoicePresenter, and onDestroy unregisters the
 * listeners and destroys the presenter when toDestroyPresenter is still set, using the flags that
 * earlier callbacks left behind.
 */
package net.fennora.sytaren.speech.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.inter.SpeechInterface;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.speech.view.MarqueeTextView;
import net.fennora.sytaren.speech.view.mirrortitle.MirrorSpeechTitle;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

public class SpeechLayer extends SpeechBaseLayer implements IVoiceView, SpeechInterface, OnTxzCancelListener, MVWListener {
    /**
     * Current multi-choice view. supportAction sets it to a new SpeechMultiLayer, and
     * actionComplete drops it to null when not waiting for another layer. While it is null, the
     * page, wake-word and selection queries fall back to their defaults.
     */
    private SpeechChoiceActionListener choiceListener;
    private VoicePresenter presenter;
    private MirrorSpeechTitle title;
    FrameLayout spaceContainer;
    private MarqueeTextView recognizedText;
    ImageView closeButton;
    private LinearLayout speechContainer;
    private SpeechSource source;
    /**
     * Read from the "speechFrom" argument, and 0 when the argument is missing. The value 32
     * selects the cached-audio path in onResume; any other value is passed to presenter.init.
     */
    private int speechFrom;
    private OnResumeListener resumeListener;
    /**
     * Passed to VoicePresenter.destroy in onDestroy. dismissMyDialog clears it, and
     * actionComplete(true, x) overwrites it with x.
     */
    private boolean stopTts = true;
    /**
     * True while a multi-select page is taking over from this layer, and onDestroy then skips
     * switching the car side to background. supportAction sets it; resetState, dismissMyDialog,
     * exitMultiPageAndReset and actionComplete(true, …) clear it.
     */
    private boolean switchMulSel = false;
    private LinearLayout backgroundContainer;

    /**
     * Used by the close/space click. Clearing the flag first lets onDestroy run its background
     * check, and VoiceStateProxy is then told to exit the multi page with true.
     */
    private static void exitMultiPageAndReset(SpeechLayer layer) {
        layer.switchMulSel = false;
        VoiceStateProxy.get().exitSpeechMultiPage(true);
    }

    @Override
    public void actionComplete(boolean isWaitToOtherLayer) {
        // oneShotInit is only set during the cached-audio start in onResume. Completion callbacks
        // that arrive then return early, so neither cancelSpeech nor the choice-view teardown runs
        // mid-start.
        if (oneShotInit) {
            L.e(TAG(), "oneShotInit skip destroy");
            return;
        }
        actionComplete(isWaitToOtherLayer, false);
    }

    @Override
    public String TAG() {
        return "SpeechLayer";
    }

    @Override
    public void onInit() {

    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    /**
     * With stopTts false, onDestroy calls destroy(false). toDestroyPresenter is forced true so a
     * live presenter is still destroyed, and the choice view, if any, exits its page without
     * resetting.
     */
    @Override
    public void dismissMyDialog() {
        L.p(TAG(), "dismissMyDialog = ");
        stopTts = false;
        switchMulSel = false;
        toDestroyPresenter = true;
        if (null != choiceListener) {
            choiceListener.exitSpeechMultiPage(false);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout is picked once, by the orientation at inflate time.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_speech_land;
        }
        return R.layout.layer_speech_port;
    }

    @Override
    public int getMulItemCount() {
        // The page size comes from the choice view's PageDataInfo. 4 is used when no choice view
        // is mounted.
        if (choiceListener != null) {
            return choiceListener.getPageInfo().countInPage;
        }
        return 4;
    }

    @Override
    public List<String> getMvwWords() {
        // Only a SpeechMultiChoiceMirrorView supplies wake words; any other listener, or none,
        // yields null.
        if (choiceListener instanceof SpeechMultiChoiceMirrorView) {
            return ((SpeechMultiChoiceMirrorView) choiceListener).getMvwWords();
        }
        return null;
    }

    public PageDataInfo getPageInfo() {
        if (choiceListener != null) {
            return choiceListener.getPageInfo();
        }
        return null;
    }

    @Override
    public int getPageVoiceType() {
        return 0;
    }

    @Override
    public String getStatFriendlyName() {
        if (choiceListener instanceof SpeechMultiChoiceMirrorView) {
            return ((SpeechMultiChoiceMirrorView) choiceListener).getStatFriendlyName();
        }
        return "";
    }

    @Override
    public void hiddenSpeechImage() {
        L.p(TAG(), "hiddenSpeechImage");
    }

    @Override
    public void initFailed() {
        MToast.show(R.string.speech_init_failed);
        IFlytekUnZipUtil.deleteMd5File();
    }

    @Override
    public void monitorSelect(boolean isManual) {
        L.p(TAG(), "monitorSelect = ");
        // Clears the marquee and puts the title in state 0, the same state monitoring uses while
        // volume updates arrive.
        recognizedText.setScrollText("", 2);
        title.setSpeechState(0);
    }

    @Override
    public void monitoring(int percent) {
        title.setSpeechState(0);
        title.setVoiceVolume(percent);
    }

    @Override
    public boolean mvwSuccess(String result, IProcessInterceptor processInterceptor) {
        if (choiceListener instanceof SpeechMultiChoiceMirrorView) {
            return ((SpeechMultiChoiceMirrorView) choiceListener).mvwSuccess(result, processInterceptor);
        }
        return false;
    }


    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        title = rootView.findViewById(R.id.mirror_tittle);
        spaceContainer = rootView.findViewById(R.id.space);
        recognizedText = rootView.findViewById(R.id.tv_recognized);
        closeButton = rootView.findViewById(R.id.iv_close);
        speechContainer = rootView.findViewById(R.id.ll_speech);
        backgroundContainer = rootView.findViewById(R.id.ll_bg);

        // One listener serves both the close button and the empty space, debounced under the key
        // "speechAction" with 600. Either click exits the multi page, clears VoiceStateProxy's
        // wait-to-add-layer flag, and only then dismisses all speech.
        OnSingleClickListener listener = new OnSingleClickListener("speechAction", 600) {
            @Override
            public void onSingleClick(View v) {
                if (v == closeButton || v == spaceContainer) {
                    exitMultiPageAndReset(SpeechLayer.this);
                    VoiceStateProxy.get().setWaitToAddLayer(false);
                    cancelSpeech();
                }
            }
        };
        spaceContainer.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);

        title.setOnClickListener(titleClickListener);
        title.setOnActionListener(titleActionListener);
        // Source defaults to GLOBAL. With arguments, the "speechSource" string, which itself
        // defaults to GLOBAL's value, is mapped back through SpeechSource.getSourceFromString.
        source = SpeechSource.GLOBAL;
        Bundle bundle = getArguments();
        if (null != bundle) {
            String fromStr = bundle.getString("speechSource", source.getValue());
            source = SpeechSource.getSourceFromString(fromStr);
            speechFrom = bundle.getInt("speechFrom");
            boolean needTrueMirror = bundle.getBoolean("needTrueMirror", false);
            // When requested, this calls setTrueMirror(false) and brings the app forward if it is
            // in background. On DA products with at most one layer counted, it also switches the
            // car side to background.
            if (needTrueMirror) {
                MediaProjectService.getInstance().setTrueMirror(false);
                CheckFrontAppUtils.switchForegroundIfOnBackground();
                if (MediaProjectService.getInstance().isDAProduct()) {
                    int layerCount = LayerManager.get().getLayerCount();
                    if (layerCount <= 1) {
                        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2Background("switchTrueMirror -- getLayerCount() <= 1 ");
                    }
                }
            }
        }
        adjustForSpeechTitle();
        title.setSpeechState(2);

        if (EngineManager.getSettings().supportBluetoothVoice() && !(getContext() instanceof Activity)) {
            closeButton.setVisibility(View.GONE);
        }
        // Both registrations are undone in onDestroy, so the add and remove calls must stay
        // paired.
        EngineManager.getInstance().addCancelListener(this);
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineManager.getInstance().removeCancelListener(this);
        VoiceStateProxy.get().setWaitToAddLayer(false);
        L.d(TAG(), "destroyVoicePresenter: " + toDestroyPresenter + ",toSwitchMulSel = " + switchMulSel);
        // On DA products the car side goes to background once no layers remain, unless a
        // multi-select page is taking over.
        if (MediaProjectService.getInstance().isDAProduct() && !switchMulSel) {
            int layerCount = LayerManager.get().getLayerCount();
            if (layerCount == 0) {
                PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background("SpeechLayer --onDestroy ");
            }
        }
        // The shared presenter is destroyed only if no other layer is meant to keep it and it is
        // still alive. The current stopTts value is passed through.
        if (toDestroyPresenter && VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().destroy(stopTts);
        }
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onDomainCancel(boolean isWaitOtherLayer) {
        // A cancel that waits for another layer leaves the presenter alive; otherwise onDestroy
        // will destroy it after the mirror back press.
        toDestroyPresenter = !isWaitOtherLayer;
        LayerManager.get().pressMirrorBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter = VoicePresenter.getPresenter();
        if (null != presenter) {
            // 来源为32时，直接用缓存的录音数据启动识别
            if (speechFrom == 32 && getArguments() != null) {
                // oneShotInit brackets the synchronous setup so actionComplete(boolean) calls made
                // during it are ignored. The presenter is initialized without UI, then given the
                // "cacheByte" bytes with 16000 and 1.
                oneShotInit = true;
                presenter.initWithoutUI(getContext(), VoiceStateProxy.get(), source, 32);
                byte[] data = getArguments().getByteArray("cacheByte");
                presenter.startASR(data, 16000, 1);
                oneShotInit = false;
            } else {
                // A fresh init runs only when the shared presenter is not alive and no layer
                // hand-off is pending. Resuming during a hand-off therefore keeps the running
                // session.
                if (!VoicePresenter.getPresenter().isAlive() && !VoiceStateProxy.get().isWaitToLayer()) {
                    presenter.init(getContext(), VoiceStateProxy.get(), source, speechFrom);
                }
            }
        }
        if (resumeListener != null) {
            resumeListener.onResume();
        }


        // Each resume stops the safe-drive overlay and reports the voice state as active.
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        VoiceStateProxy.get().onVoiceState(true);

        // On LHU builds the soft keyboard is hidden using the root view's window token.
        if (Config.isLHU()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(speechContainer.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        recognizedText.setTextColor(theme.color(R.color.c_t1));
        speechContainer.setBackgroundColor(theme.color(R.color.voice_bg));
        closeButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_icon_speech_cancel));
        title.onThemeChanged(theme);
        if (choiceListener instanceof SpeechMultiChoiceMirrorView) {
            ((SpeechMultiChoiceMirrorView) choiceListener).onThemeChanged(theme);
        }
        // With VR text display supported, the background drawable depends on the context: an
        // Activity gets the phone variant, and any other context gets the default one.
        if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText()) {
            if (getContext() instanceof Activity) {
                backgroundContainer.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
            } else {
                backgroundContainer.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
            }
        }
    }

    @Override
    public void onlyReadAction(String tts) {
        L.d(TAG(), "onlyReadAction = " + tts);
        title.setSpeechState(2);
        recognizedText.setScrollText(tts, 1);
    }

    @Override
    public void recognized(String text, int type) {
        L.p(TAG(), "recognized = " + text);
        title.setSpeechState(1);
        recognizedText.setScrollText(text, 1);
    }

    @Override
    public void recognizedSuccess(String iat) {
        L.p(TAG(), "recognizedSuccess = " + iat);
        title.setSpeechState(1);
        recognizedText.setScrollText(iat, 2);
    }


    @Override
    public void recognizing() {
        L.p(TAG(), "recognizing = ");
        title.setSpeechState(1);
        recognizedText.setScrollText("", 2);
    }

    /**
     * Returns the choice view's result unchanged and switches the title to state 2 for any
     * non-zero result. -2 is returned when no choice view is mounted.
     */
    @Override
    public int refreshMultiDialog(int curPage, int curSelect) {
        L.p(TAG(), "refreshMultiDialog = " + curSelect);
        if (null != choiceListener) {
            int refreshItemData = choiceListener.refreshItemData(curPage, curSelect);
            if (refreshItemData != 0) {
                title.setSpeechState(2);
            }
            return refreshItemData;
        }
        return -2;
    }

    @Override
    public void resetMultiDialog() {
        L.p(TAG(), "resetMultiDialog = ");
        if (null != choiceListener) {
            choiceListener.resetSelectIndex();
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        switchMulSel = false;
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.resumeListener = onResumeListener;
    }

    @Override
    public boolean speechSelect(int index) {
        L.p(TAG(), "speechSelect = " + index);
        if (null != choiceListener) {
            choiceListener.setSelectedByVoice(index);
        }
        // Returns true even when no choice view is mounted to receive the index.
        return true;
    }


    @Override
    public void supportAction(String action, String tts, SpeechConstant.CustomItem customItem,
                              List<SpeechConstant.ItemEntry> list, int total, int page) {
        L.p(TAG(), "supportAction = " + action + ",subTitle = " + tts + ",customItem = " + customItem + ",items = " + list);
        title.setSpeechState(2);
        if (MediaProjectService.getInstance().isDAProduct()) {
            DialogFactory.dismissAll();
        }
        // Map-type items are shown by the bridge instead of an in-layer list. The space container
        // is detached and the background shrinks to wrap its content. With VR text supported and a
        // hand-off pending, the presenter is kept alive (toDestroyPresenter false, switchMulSel
        // true) before all speech is dismissed.
        if (customItem != null && customItem.isMapType()) {
            String keyWords = customItem.keyWords;
            backgroundContainer.removeView(spaceContainer);
            ViewGroup.LayoutParams layoutParams = backgroundContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backgroundContainer.setLayoutParams(layoutParams);
            if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText() && VoiceStateProxy.get().isWaitToLayer()) {
                toDestroyPresenter = false;
                switchMulSel = true;
                EngineManager.dismissAllSpeech();
            }
            VoiceBridge.getImpl().toSpeechSpecialMulSelectPage(keyWords, list, customItem, total);
            return;
        }
        // A choice view already attached is just refilled. Otherwise a new SpeechMultiLayer is
        // created, filled and added to the space container. The container is made non-clickable so
        // a tap there no longer reaches the cancel listener.
        if (choiceListener instanceof SpeechMultiLayer && ((SpeechMultiLayer) choiceListener).isAttachedToWindow()) {
            choiceListener.setItemData(list, customItem, total, page);
        } else {
            choiceListener = new SpeechMultiLayer(getContext(), customItem, list);
            choiceListener.setItemData(list, customItem, total, page);
            spaceContainer.setClickable(false);
            spaceContainer.addView((SpeechMultiLayer) choiceListener);
            adjustForSpeechTitle();
            SpeechMultiLayer speechMultiLayer = (SpeechMultiLayer) choiceListener;
            if (speechMultiLayer != null) {
                speechMultiLayer.clearAnimation();
                // Y moves from 1.0 to 0.0 of the view's own height, so a list 300 px tall starts
                // 300 px below its place. It slides up over 400 ms and stays put because fillAfter
                // is set.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                speechMultiLayer.startAnimation(animation);
            }
        }

        // Marks the hand-off so onDestroy skips the background switch. Unlike the map branch,
        // toDestroyPresenter is left as it is.
        if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText() && VoiceStateProxy.get().isWaitToLayer()) {
            switchMulSel = true;
        }
        if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText()) {
            backgroundContainer.setBackgroundColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_dock));
        }

        if (choiceListener instanceof SpeechMultiChoiceMirrorView) {
            ((SpeechMultiChoiceMirrorView) choiceListener).onThemeChanged(ThemeManager.get().getTheme(getContext()));
        }
    }

    @Override
    public void unsupportAction(String action, String subTitle, int iType, String freeType) {
        L.p(TAG(), "unsupportAction = " + subTitle);
        title.setSpeechState(2);
        recognizedText.setScrollText(subTitle, 1);
    }


    /**
     * Shared cancel path for the close and space clicks, the title back action and
     * actionComplete(true, …). It logs the wait-to-layer flag, then dismisses all speech.
     */
    final void cancelSpeech() {
        L.d(TAG(), "isWaitToMap = " + VoiceStateProxy.get().isWaitToLayer());
        EngineManager.dismissAllSpeech();
    }


    /**
     * Does nothing unless VR text display is supported. In that case it hides the speech row and
     * gives the space container a 24 dp top margin. It is called on create, when a choice view is
     * added, and when one is cleared.
     */
    private void adjustForSpeechTitle() {
        if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText()) {
            speechContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceContainer.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dp2px(getContext(), 24);
            spaceContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Read in onDestroy. onDomainCancel and the map-type hand-off clear it; dismissMyDialog sets
     * it again.
     */
    private boolean toDestroyPresenter = true;
    /**
     * Set only around the cached-audio start in onResume; the one-argument actionComplete checks
     * it.
     */
    private boolean oneShotInit = false;

    @Override
    public void actionComplete(boolean isWaitToOtherLayer, boolean stopTts) {
        L.p(TAG(), "actionComplete = " + isWaitToOtherLayer + ",stopTTS:" + stopTts);
        // When waiting for another layer, the stopTts given here is kept for onDestroy and speech
        // is cancelled. Otherwise a mounted choice view exits its page, the space container
        // becomes clickable again so a tap can cancel, and the reference is dropped.
        if (isWaitToOtherLayer) {
            switchMulSel = false;
            this.stopTts = stopTts;
            cancelSpeech();
        } else {
            if (null != choiceListener) {
                adjustForSpeechTitle();
                choiceListener.exitSpeechMultiPage(false);
                spaceContainer.setClickable(true);
                choiceListener = null;
            }
        }
    }

    private final OnSingleClickListener titleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // A title tap ends recognition only in title state 2, and only after onResume has
            // fetched the presenter.
            if (v == title && title.getSpeechState() == 2 && presenter != null) {
                presenter.endASR();
            }
        }
    };

    private final MirrorSpeechTitle.OnMirrorSpeechActionListener titleActionListener = new MirrorSpeechTitle.OnMirrorSpeechActionListener() {
        @Override
        protected void onBackClick(View v) {
            cancelSpeech();
        }
    };

    /**
     * Invoked in each onResume after the presenter has been set up.
     */
    public interface OnResumeListener {
        void onResume();
    }
}
