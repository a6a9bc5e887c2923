/*
 * Runs the voice-recognition screen. It reads launch options from the fragment arguments, builds
 * the view and hands it to the shared VoicePresenter. Presenter callbacks then show or hide the
 * listening animation, the user's recognized text and the reply text. When a result needs a
 * choice, it opens or refreshes a SpeechMultiFragment on top and forwards level, recognizing and
 * selection events to it while multiFragment is set. Most callbacks check the attached flag, which
 * onAttach sets and onDetach clears, and do nothing once the fragment has left its activity. A
 * disconnect callback is registered on the car connection in initView and removed in
 * onDestroyView.
 */
package net.fennora.sytaren.speech;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.inter.SpeechInterface;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.view.VoiceView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 语音识别界面
 */
public final class SpeechFragment extends BaseFragment implements IVoiceView, OnWrcKeyListener, SpeechInterface {
    // 语音界面view
    private net.fennora.sytaren.speech.view.SpeechView speechView;
    // 监听等待动画
    private VoiceView voiceView;
    // 头像显示
    private ImageView avatarIcon;
    // 自己说话内容显示
    private TextView selfChatText;
    // 说话或者需P展示内容
    private TextView otherChatText;
    // 需P布局
    private RelativeLayout otherLayout;
    // 帮助按钮
    private ImageView helpButton;
    // 语音P控
    private VoicePresenter presenter;
    // 中心layout
    private RelativeLayout transLayout;
    // 是否还在该页面
    private boolean attached = true;
    // 语音输入来源
    private SpeechSource source;
    // 语音多选子界面
    private SpeechMultiFragment multiFragment;
    // 是否需要触发真实镜像
    private boolean trueMirror;
    // 是否离开该界面后需要退出识别监听true:退出false:不退
    private boolean exitFlag = true;
    // 是否简单模式
    private boolean simpleUi = false;
    // speech来源
    private int speechFrom;

    // 传入baseActivity
    private BaseActivity baseActivity;
    // 监听断开的回掉
    private RemoveableRunnable disconnectCallback = new RemoveableRunnable() {
        // Runs when the car connection reports a disconnect. Every fragment change here is posted
        // through runOnUiThread rather than made on the calling thread, and nothing happens once
        // the fragment has detached.
        @Override
        public void run() {
            boolean flagCarMic = PXCService.getInstance(baseActivity).getPXCForCar().isSupportMic(false);
            L.d("SpeechFragment", "dismiss speech when pxc disconnect ,flagCarMic:" + flagCarMic + ",isAttached:" + attached);
            // If the car side reports microphone support, every speech fragment is popped.
            // Otherwise only a SpeechMultiFragment on top of the stack is closed, and this screen
            // stays open.
            if (flagCarMic && attached) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityBridge.getImpl().popAllSpeechFragment();
                    }
                });
            } else if (attached) {
                final BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
                if (fragment instanceof SpeechMultiFragment) {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SpeechMultiFragment) fragment).exitSpeechMultiFragment();
                        }
                    });
                }
            }
        }
    };
    // 语音界面点击监听
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The activity back press is issued first and SpeechHelpFragment is added after it, so
            // the help screen is added only after this screen has been asked to close.
            if (v.getId() == R.id.iv_speech_help) {
                baseActivity.onBackPressed();
                ActivityBridge.getImpl().addFragment(new SpeechHelpFragment());
            } else if (v.getId() == R.id.rl_other) {
                // Tapping the reply area asks the presenter to interrupt and resume listening. The
                // presenter is null until initView has run.
                if (presenter != null) {
                    presenter.breakAndContinueListening();
                }
            }
        }
    };

    /**
     * 语音调取异常结束回掉
     */
    @Override
    public void actionComplete(boolean unsupport) {
        // Delegates with destroy set to false, so an unsupported ending stores false in exitFlag
        // and passes false to the presenter's destroy.
        actionComplete(unsupport, false);
    }

    /**
     * 关闭当前较多选结果界面
     */
    @Override
    public void dismissMyDialog() {
        // Closes the choice screen if one was opened by supportAction. The reference is not
        // cleared here, unlike in actionComplete.
        if (attached) {
            if (multiFragment != null) {
                multiFragment.exitSpeechMultiFragment();
            }
        }
    }

    /**
     * 界面控件初始化
     */
    public void findView(View view) {
        // Every view the callbacks touch is bound here, so presenter callbacks that reach a view
        // will throw before this has run. initView calls it before the presenter starts.
        helpButton = (ImageView) view.findViewById(R.id.iv_speech_help);
        helpButton.setOnClickListener(clickListener);
        voiceView = (VoiceView) view.findViewById(R.id.speech_voice);
        voiceView.setVoiceViewOnclickable(true);
        // Tapping the listening animation ends recognition through the presenter.
        voiceView.setOnClickListenerVoice(new VoiceView.OnVoiceViewClickListener() {
            @Override
            public void OnVoiceViewClick() {
                if (presenter != null) {
                    presenter.endASR();
                }
            }
        });
        avatarIcon = (ImageView) view.findViewById(R.id.iv_icon);
        selfChatText = (TextView) view.findViewById(R.id.tv_chat_self);
        otherChatText = (TextView) view.findViewById(R.id.tv_chat_other);
        otherLayout = (RelativeLayout) view.findViewById(R.id.rl_other);
        otherLayout.setOnClickListener(clickListener);
        // A non-empty stored "avatar" path is always loaded through Glide into a rounded target
        // sized by the x120 dimension, with full disk caching. When the path is empty, the
        // fallback icon depends on login: speech_user_default without a token,
        // general_icon_im_user_circle with one.
        String avatarPath = SpUtil.getString(baseActivity, "avatar", "");
        if (TextUtils.isEmpty(Accounts.getToken(baseActivity))) {
            if (TextUtils.isEmpty(avatarPath)) {
                avatarIcon.setImageResource(R.drawable.speech_user_default);
            } else {
                GlideRoundImageViewTarget target = new GlideRoundImageViewTarget(avatarIcon, (int) getResources().getDimension(R.dimen.x120), R.drawable.speech_user_default);
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.speech_user_default).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(baseActivity).asBitmap().load(avatarPath).apply(requestOptions).into(target);
            }
        } else if (TextUtils.isEmpty(avatarPath)) {
            avatarIcon.setImageResource(R.drawable.general_icon_im_user_circle);
        } else {
            GlideRoundImageViewTarget target = new GlideRoundImageViewTarget(avatarIcon, (int) getResources().getDimension(R.dimen.x120), R.drawable.speech_user_default);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.speech_user_default).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(baseActivity).asBitmap().load(avatarPath).apply(requestOptions).into(target);
        }
        // A tap on the surrounding layout closes the screen through the activity back press.
        transLayout = (RelativeLayout) view.findViewById(R.id.rl_tran);
        transLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                baseActivity.onBackPressed();
            }
        });
    }

    /**
     * 隐藏语音图片
     */
    @Override
    public void hiddenSpeechImage() {
        // Only an animation that is currently visible is switched to invisible, and nothing
        // happens after detach.
        if (attached) {
            if (voiceView.getVisibility() == View.VISIBLE) {
                voiceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化失败
     */
    @Override
    public void initFailed() {
        // Shows the failure toast and then calls IFlytekUnZipUtil.deleteMd5File. No view state is
        // changed here.
        CToast.show(R.string.speech_init_failed);
        IFlytekUnZipUtil.deleteMd5File();
    }

    /**
     * view初始化，开始相关监听
     */
    public void initView(View view) {
        findView(view);
        // The presenter is a shared instance obtained from VoicePresenter. When speechFrom is 32
        // and arguments exist, it is set up without UI on mActivity and recognition starts at once
        // on the "cacheByte" array with fixed extra values. Every other case uses the normal init
        // with the stored source and speechFrom.
        presenter = VoicePresenter.getPresenter();
        if (speechFrom == 32 && getArguments() != null) {
            presenter.initWithoutUI((BaseActivity) mActivity, VoiceStateProxy.get(), source, 32);
            byte[] cacheByte = getArguments().getByteArray("cacheByte");
            presenter.startASR(cacheByte, 16000, 1);
        } else {
            presenter.init(baseActivity, VoiceStateProxy.get(), source, speechFrom);
        }
        // 注册断开连接回掉
        PXCService.getInstance(baseActivity).getPXCForCar().addDisconnectCallBack(disconnectCallback);
    }

    /**
     * 语音识别监听是否还在工作
     */
    @Override
    public void monitorSelect(boolean isTimeOut) {
        // Forwarded only to an open choice screen.
        if (attached) {
            if (multiFragment != null) {
                multiFragment.monitorSelect(isTimeOut);
            }
        }
    }

    /**
     * Each level update hides the user's last text and shows the avatar and the animation. It then
     * feeds the value to the animation and to any open choice screen, so a new round of listening
     * clears the old recognized text.
     */
    @Override
    public void monitoring(int value) {
        if (attached) {
            if (selfChatText.getVisibility() == View.VISIBLE) {
                selfChatText.setVisibility(View.INVISIBLE);
            }
            if (avatarIcon.getVisibility() == View.INVISIBLE) {
                avatarIcon.setVisibility(View.VISIBLE);
            }
            if (voiceView.getVisibility() == View.INVISIBLE) {
                voiceView.setVisibility(View.VISIBLE);
            }
            voiceView.recordingVoice(value);
            if (multiFragment != null) {
                multiFragment.monitoring(value);
            }
        }
    }

    /**
     * The host is cast to BaseActivity here, so a host of any other type throws
     * ClassCastException. attached becomes true again if the fragment is re-attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
        baseActivity = (BaseActivity) activity;
    }

    /**
     * The center key always closes this screen and returns 1.
     */
    @Override
    public int onCenterKey(int subsection) {
        baseActivity.onBackPressed();
        return 1;
    }

    /**
     * 界面创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The source defaults to GLOBAL. Because the "speechSource" lookup falls back to GLOBAL's
        // own value, a missing key keeps GLOBAL.
        source = SpeechSource.GLOBAL;
        Bundle bundle = getArguments();
        if (bundle != null) {
            simpleUi = bundle.getBoolean("showSimpleUI", false);
            source = SpeechSource.getSourceFromString(bundle.getString("speechSource", source.getValue()));
            trueMirror = bundle.getBoolean("needTrueMirror", false);
            // getInt yields 0 when "speechFrom" is missing, and speechFrom also stays 0 when there
            // are no arguments, so the UI path in initView is taken.
            speechFrom = getArguments().getInt("speechFrom");
        }
        // initView receives the inner SpeechView, not the inflated root, so every id lookup in
        // findView searches inside speechView.
        View result = LayoutInflater.from(baseActivity).inflate(R.layout.fragment_speech, null, false);
        speechView = (net.fennora.sytaren.speech.view.SpeechView) result.findViewById(R.id.speechView);
        initView(speechView);
        if (simpleUi) {
            speechView.disablePack();
        }
        // When "needTrueMirror" is set, the app is brought to the foreground and true mirroring is
        // switched off while speech is shown. onDestroyView switches it back on.
        if (trueMirror) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).switchForegroundIfOnBackground();
            }
            MediaProjectService.getInstance().setTrueMirror(false);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed with exitFlag unless VoiceStateProxy reports isWaitToLayer.
        // exitFlag stays true unless actionComplete stored a destroy value.
        super.onDestroyView();
        // 退出释放语音监听
        if (!VoiceStateProxy.get().isWaitToLayer()) {
            VoicePresenter.getPresenter().destroy(exitFlag);
        }
        // Unregistering here pairs with the registration in initView, so the disconnect callback
        // cannot act on this fragment after its view is gone.
        PXCService.getInstance(baseActivity).getPXCForCar().removeDisconnectCallBack(disconnectCallback);
        // Mirroring is restored and an analytics action is logged only when the activity is a
        // BaseActivity that is not showing.
        if (trueMirror && mActivity instanceof BaseActivity && !((BaseActivity) mActivity).isShowing()) {
            MediaProjectService.getInstance().setTrueMirror(true);
            MobclickAgent.onAction(NewMotion.GLOBAL_MIRROR, "Speech");
        }
    }

    /**
     * Clearing attached makes the guarded callbacks return without touching views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public boolean onLeftDownKey(int subsection) {
        // Only subsection -95 closes the screen. The method returns false in every case.
        if (subsection == -95) {
            baseActivity.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onMiniLeftKey(int subsection) {
        // Same -95 check as onLeftDownKey, but this method always returns true.
        if (subsection == -95) {
            baseActivity.onBackPressed();
        }
        return true;
    }

    /**
     * Always returns -1.
     */
    @Override
    public int onMiniCenterKey(int subsection) {
        return -1;
    }

    @Override
    public boolean onMiniRightKey(int keyCode) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onRightDownKey(int subsection) {
        // Only subsection -95 ends recognition, and only when the presenter exists. The method
        // always returns false.
        if (subsection == -95) {
            if (presenter != null) {
                presenter.endASR();
            }
        }
        return false;
    }

    /**
     * 语音界面切换皮肤
     */
    @Override
    public void onThemeChanged(Theme theme) {
        // speechView is null until onCreateView runs, so a theme change arriving earlier is
        // ignored.
        if (speechView != null) {
            speechView.onThemeChanged(theme);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 需要用户选择后P回应
     */
    @Override
    public void onlyReadAction(String action) {
        // Hides the animation and shows the action as the reply. A null or empty action is shown
        // as "...".
        if (!attached) {
            return;
        }
        if (voiceView.getVisibility() == View.VISIBLE) {
            voiceView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(action)) {
            action = "...";
        }
        otherChatText.setText(action);
    }

    @Override
    public void recognized(String recognized, int speechType) {
        // Puts the animation into its end state and makes it visible again, then tells any open
        // choice screen that recognition ended.
        if (attached) {
            voiceView.recognizeEnd();
            if (voiceView.getVisibility() == View.INVISIBLE) {
                voiceView.setVisibility(View.VISIBLE);
            }
            if (multiFragment != null) {
                multiFragment.recognizeEnd();
            }
        }
    }

    @Override
    public void recognizedSuccess(String text) {
        // A null result is shown as blank text. The animation is hidden while the user's text and
        // avatar are made visible.
        if (!attached) {
            return;
        }
        if (text == null) {
            text = "";
        }
        L.i("SpeechFragment", "recognizedSuccess------------" + text);
        if (voiceView.getVisibility() == View.VISIBLE) {
            voiceView.setVisibility(View.INVISIBLE);
        }
        if (selfChatText.getVisibility() == View.INVISIBLE) {
            selfChatText.setVisibility(View.VISIBLE);
        }
        if (avatarIcon.getVisibility() == View.INVISIBLE) {
            avatarIcon.setVisibility(View.VISIBLE);
        }
        selfChatText.setText(text);
    }

    @Override
    public void recognizing() {
        // Switches the animation into its recognizing state, mirrored on any open choice screen.
        if (attached) {
            voiceView.recognizingVoice();
            if (multiFragment != null) {
                multiFragment.recognizingVoice();
            }
        }
    }

    @Override
    public int refreshMultiDialog(int num, int type) {
        // Returns -2 when detached or when no choice screen exists. Otherwise it returns whatever
        // the choice screen's refreshItemData reports.
        if (!attached) {
            return -2;
        }
        // 刷新数据
        if (multiFragment != null) {
            return multiFragment.refreshItemData(num, type);
        }
        return -2;
    }

    /**
     * 重置多选界面到第一条
     */
    @Override
    public void resetMultiDialog() {
        // Unlike most callbacks, this one has no attached check.
        if (multiFragment != null) {
            multiFragment.resetSelectIndex();
        }
    }

    /**
     * 语音在多选界面进行选择
     */
    @Override
    public boolean speechSelect(int num) {
        // Returns true even when no choice screen exists and nothing was selected.
        if (multiFragment != null) {
            multiFragment.setSelectedByVoice(num);
        }
        return true;
    }

    /**
     * 界面支持响应
     */
    @Override
    public void supportAction(String action, String code, SpeechConstant.CustomItem message, List<SpeechConstant.ItemEntry> itemList, int scope, int num) {
        // If a SpeechMultiFragment is already on top, the stored multiFragment is refreshed in
        // place and no new fragment is added. Otherwise a new one is created and pushed at the
        // end.
        if (!attached) {
            return;
        }
        BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
        if (!TextUtils.isEmpty(code)) {
            if (topFragment instanceof SpeechMultiFragment) {
                multiFragment.refreshData(action, code, message, itemList);
                return;
            } else {
                multiFragment = SpeechMultiFragment.newInstance(action, code, message, itemList);
            }
        } else {
            // With an empty code, the title is the speech_multi_result_show string with "###"
            // replaced by the item count; for example, 3 items put "3" in its place. A null
            // itemList throws NullPointerException on this path.
            if (topFragment instanceof SpeechMultiFragment) {
                multiFragment.refreshData(action,
                        baseActivity.getResources().getString(R.string.speech_multi_result_show).replace("###", "" + itemList.size()),
                        message,
                        itemList);
                return;
            } else {
                multiFragment = SpeechMultiFragment.newInstance(action,
                        baseActivity.getResources().getString(R.string.speech_multi_result_show).replace("###", "" + itemList.size()),
                        message,
                        itemList);
            }
        }
        // Reached only when a new choice screen was created above.
        ActivityBridge.getImpl().addFragment(multiFragment);
    }

    /**
     * 界面不支持
     */
    @Override
    public void unsupportAction(String message, String type, int result, String tips) {
        // Hides the animation and shows the message as the reply text.
        if (!attached) {
            return;
        }
        if (voiceView.getVisibility() == View.VISIBLE) {
            voiceView.setVisibility(View.INVISIBLE);
        }
        otherChatText.setText(message);
    }

    @Override
    public void actionComplete(boolean unsupport, boolean destroy) {
        // Ends the animation first. An unsupported ending stores destroy in exitFlag and pops
        // every speech fragment. If this fragment is no longer added after the pop, the presenter
        // is destroyed here with that flag. A supported ending only closes the choice screen and
        // drops the reference.
        if (!attached) {
            return;
        }
        voiceView.recognizeEnd();
        // 操作主动完成
        if (unsupport) {
            exitFlag = destroy;
            ActivityBridge.getImpl().popAllSpeechFragment();
            if (!this.isAdded()) {
                VoicePresenter.getPresenter().destroy(exitFlag);
            }
        } else {
            if (multiFragment != null) {
                multiFragment.exitSpeechMultiFragment();
                multiFragment = null;
            }
        }
    }

    /**
     * Always reports 4.
     */
    @Override
    public int getMulItemCount() {
        return 4;
    }

    @Override
    @SpeechChoiceActionListener.VoicePageTypeListener.VoicePageType
    public int getPageVoiceType() {
        // Always reports page type 0.
        return 0;
    }

    @Override
    public String getSelfTag() {
        return "SpeechFragment";
    }

    /**
     * Returns true, marking this screen's background as transparent.
     */
    @Override
    public boolean isBackgroundTransparent() {
        return true;
    }

    @Override
    public void onInit() {

    }

    /**
     * Returns false for every back press.
     */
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
