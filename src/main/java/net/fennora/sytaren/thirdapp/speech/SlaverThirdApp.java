/*
 * Turns recognized speech into launching or closing a third-party app. dispatchMvw matches a wake
 * word against the known app names. process handles two cases: a fresh command, where it finds the
 * action and app name from the semantic result or from the raw text and searches with SpeechTask,
 * and a follow-up in multi-select mode, where it picks a listed item by spoken serial, by a first
 * or last phrase, or by paging. Both paths leave the chosen app in selectedItem, which is shared
 * with the inner SlaverThirdAppResult. Its doAction later reads that field, opens the app through
 * a confirmation dialog once the true-mirror check calls back, and then clears it. newSession also
 * clears the selection.
 */
package net.fennora.sytaren.thirdapp.speech;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.SpeechDisableUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppBaseEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.present.LandScapeHolder;
import net.fennora.sytaren.thirdapp.present.TxzAppTools;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;

public class SlaverThirdApp extends VoiceSlaver implements MvwForSlaverListener {

    private static   String                tag                    = SlaverThirdApp.class.getSimpleName();
    private          Context               context                = null;
    private          List<ThirdAppSpeechItem> speechItems            = null;
    private          ThirdAppSpeechItem     selectedItem           = null;
    private          TxzAppTools           appTools;
    /**
     * Whole-string, case-insensitive match: an optional pronoun, an optional 想 and 要, one of three
     * verbs, then QQ音乐; both "我想打开QQ音乐" and "进入qq音乐" match.
     */
    private static final Pattern qqMusicPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)QQ音乐$", Pattern.CASE_INSENSITIVE);

    @Override
    public ProcessResult dispatchMvw(String rawWord) {
        AppInfo findApp = null;
        final List<AppInfo> allAppInfos = AppInfoManager.getInstance().getAllAppInfos();
        for (AppInfo info : allAppInfos) {
            if (info != null && info.getName() != null && info.getName().equalsIgnoreCase(rawWord)) {
                findApp = info;
                break;
            }
        }
        final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        SlaverThirdAppResult result = new SlaverThirdAppResult();
        if (findApp != null && topActivity instanceof BaseActivity) {
            L.d(tag, "findapp = " + findApp);
            // The opened page is recorded before the screen check, so it is set even when the
            // launch is then refused with a spoken notice.
            ActivityStackManager.getInstance().setOpenedPage(findApp.getEcpAppPage());
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                result.resultCode = ProcessResultCode.TTS;
                result.tts = topActivity.getString(R.string.open_app_no_operation);
                return result;
            }
            selectedItem = new ThirdAppSpeechItem();
            selectedItem.setName(findApp.getName());
            selectedItem.setPackageName(findApp.getPackage_name());
            result.resultCode = ProcessResultCode.Succeed;

        }
        return result;
    }

    @Override
    public IBaseController initSlaverTools() {
        // Created lazily on first use and then reused, so newSession can forward to the same
        // instance.
        if (null == appTools) {
            appTools = new TxzAppTools();
        }
        return appTools;
    }

    @Override
    public void newSession() {
        super.newSession();
        // Clears any pending selection so that a later doAction from a new session cannot open an
        // app chosen earlier.
        selectedItem = null;
        if (null != appTools) {
            appTools.newSession();
        }
    }

    public SlaverThirdApp(Context context) {
        this.context = context;
    }

    @Override
    public ProcessResult process(SRData result, boolean isMulSelect) {
        SlaverThirdAppResult ret = new SlaverThirdAppResult();
        // Both early exits return a result with code None and no TTS.
        if (!VoiceBridge.getImpl().supportThirdApp()) {
            L.d(tag, "skip result when not support！");
            return ret;
        }
        if (SpeechDisableUtils.isSpeechDisableForCarOnPhone()) {
            L.d(tag, "skip result when isSpeechDisableForCarOnPhone！");
            return ret;
        }
        if (isMulSelect) {
            // A failed recognition means an ASR error, empty text, or text made only of dots.
            // mSelectTimes counts these failures; the first returns the empty None result, and at
            // 2 the list is exited with a not-recognized prompt.
            if (result.getASRError() != 0 || TextUtils.isEmpty(result.getRawText()) || TextUtils.isEmpty(result.getRawText().replaceAll("\\.", ""))) {
                mSelectTimes ++;
                if (mSelectTimes >= 2) {
                    // 连续两次识别失败，退出多选界面
                    ret.resultCode = ProcessResultCode.Exit;
                    ret.tts = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 0);
                    return ret;
                } else {
                    return ret;
                }
            }
            String serial = result.getResult().getResultObject().getSerial();
            AppInfoManager appInfoManager = AppInfoManager.getInstance();
            if (!TextUtils.isEmpty(serial)) {
                // A positive serial is a 1-based position; for example, serial 3 with 5 listed
                // items selects index 2.
                int index = Integer.parseInt(serial);
                if (index > 0 && speechItems != null && index <= speechItems.size()) {
                    ret.selectedIndex = index - 1;
                    selectedItem = speechItems.get(index - 1);
                    AppBaseEntity appInfo = appInfoManager.getAppInfo(selectedItem.getPackageName());
                    // The spoken item must still be known to AppInfoManager; otherwise the
                    // selection is dropped and the not-added prompt is spoken.
                    if (appInfo != null) {
                        // A screen that is off or locked only speaks a notice; here the code is
                        // Succeed, while the first and last branches below use TTS for the same
                        // case.
                        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                            ret.tts = context.getString(R.string.open_app_no_operation);
                            ret.resultCode = ProcessResultCode.Succeed;
                            selectedItem = null;
                            return ret;
                        }
                        ret.tts = getMulSelectString();
                        ret.switchEasyConnect = true;
                        ret.resultCode = ProcessResultCode.Succeed;
                    } else {
                        selectedItem = null;
                        ret.tts = context.getString(R.string.speech_understand_app_not_add);
                        ret.resultCode = ProcessResultCode.Succeed;
                    }
                    return ret;
                } else if (index != 0 && speechItems != null && Math.abs(index) <= speechItems.size()) {
                    ret.selectedIndex = speechItems.size() - Math.abs(index);
                    selectedItem = speechItems.get(speechItems.size() - Math.abs(index));
                    AppBaseEntity appInfo = appInfoManager.getAppInfo(selectedItem.getPackageName());
                    if (appInfo != null) {
                        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                            ret.tts = context.getString(R.string.open_app_no_operation);
                            ret.resultCode = ProcessResultCode.Succeed;
                            selectedItem = null;
                            return ret;
                        }
                        ret.tts = getMulSelectString();
                        ret.switchEasyConnect = true;
                        ret.resultCode = ProcessResultCode.Succeed;
                    } else {
                        selectedItem = null;
                        ret.tts = context.getString(R.string.speech_understand_app_not_add);
                        ret.resultCode = ProcessResultCode.Succeed;
                    }
                    return ret;
                }
            }
            // Reached when the serial is empty or out of range; the raw text is then checked
            // against the first, last and paging phrases.
            Matcher select_first = SpeechUtils.select_first_pattern.matcher(result.getRawText());
            Matcher select_last = SpeechUtils.select_last_pattern.matcher(result.getRawText());
            Matcher next_page = SpeechUtils.next_page_pattern.matcher(result.getRawText());
            Matcher prev_page = SpeechUtils.prev_page_pattern.matcher(result.getRawText());
            if (select_first.matches()) {
                ret.selectedIndex = 0;
                if (speechItems != null) selectedItem = speechItems.get(0);
                AppBaseEntity appInfo = selectedItem != null ? appInfoManager.getAppInfo(selectedItem.getPackageName()) : null;
                if (appInfo != null) {
                    if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                        ret.tts = context.getString(R.string.open_app_no_operation);
                        ret.resultCode = ProcessResultCode.TTS;
                        selectedItem = null;
                        return ret;
                    }
                    ret.tts = getMulSelectString();
                    ret.switchEasyConnect = true;
                    ret.resultCode = ProcessResultCode.Succeed;
                } else {
                    selectedItem = null;
                    ret.tts = context.getString(R.string.speech_understand_app_not_add);
                    ret.resultCode = ProcessResultCode.TTS_With_NotSure;
                }
                return ret;
            } else if (select_last.matches() && speechItems != null) {
                selectedItem =  speechItems.get(speechItems.size() -1);
                ret.selectedIndex = speechItems.size() - 1;
                AppBaseEntity appInfo = appInfoManager.getAppInfo(selectedItem.getPackageName());
                if (appInfo != null) {
                    if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                        ret.tts = context.getString(R.string.open_app_no_operation);
                        ret.resultCode = ProcessResultCode.TTS;
                        selectedItem = null;
                        return ret;
                    }
                    ret.tts = getMulSelectString();
                    ret.switchEasyConnect = true;
                    ret.resultCode = ProcessResultCode.Succeed;
                } else {
                    selectedItem = null;
                    ret.tts = context.getString(R.string.speech_understand_app_not_add);
                    ret.resultCode = ProcessResultCode.TTS_With_NotSure;
                }
                return ret;
            } else if (next_page.matches() && speechItems != null) {
                //多选界面翻页了, 重新搜索
                ret.resultCode = ProcessResultCode.MultiRefresh;
                ret.switchEasyConnect = true;
                ret.refreshPage = 1;
                return ret;
            } else if (prev_page.matches() && speechItems != null) {
                //多选界面翻页了, 重新搜索
                ret.resultCode = ProcessResultCode.MultiRefresh;
                ret.switchEasyConnect = true;
                ret.refreshPage = -1;
                return ret;
            }
        } else {
            String rawText = result.getRawText();
            // The single-command path runs when the focus is app, or the text starts with 打开, 启动
            // or 关闭, or matches the QQ music pattern, but never for the exact text 开始导航.
            if (!"开始导航".equals(rawText) && ("app".equalsIgnoreCase(result.getFocus()) || rawText.startsWith("打开") || rawText.startsWith("启动") || rawText.startsWith("关闭") || qqMusicPattern.matcher(rawText).matches())) {
                String action = null;
                String query = null;

                // Action and name come from the semantic result first; if reading them throws,
                // both stay null and the raw-text parsing below may supply them.
                try {
                    action = result.getResult().getAction().getOperation();
                    query = result.getResult().getResultObject().getName();
                } catch (Exception e) {
                    L.e(tag, e);
                }
                try {
                    // 非 app 领域时从原始文本中取出动作和应用名
                    if (!"app".equalsIgnoreCase(result.getFocus())) {
                        if (rawText.startsWith("打开") || rawText.startsWith("启动")) {
                            action = "launch";
                            query = rawText.substring(2);
                        } else if (qqMusicPattern.matcher(rawText).matches()) {
                            action = "launch";
                            query = "QQ音乐";
                        } else if (rawText.startsWith("关闭")) {
                            action = "close";
                            query = rawText.substring(2);
                        } else {
                            query = rawText;
                        }
                    }
                    if ("launch".equalsIgnoreCase(action) && !TextUtils.isEmpty(query)) {
                        if (AppInfoManager.getInstance().isSupportApp()) {
                            // The search result is kept in speechItems, so a later multi-select
                            // process call resolves serials and phrases against it.
                            speechItems = SpeechTask.executeAppEvent(context, query);
                            L.d(tag, "speechItems = " + (speechItems == null ? "null" : speechItems.toString()));
                            if (speechItems == null || speechItems.size() == 0) {
                                ret.tts = context.getString(R.string.speech_understand_app_no_pack);
                                ret.resultCode = ProcessResultCode.Exit;
                                return ret;
                            } else {
                                Matcher immediate_action = SpeechUtils.immediate_action_pattern.matcher(result.getRawText());
                                // find rather than matches lets the immediate-action phrase appear
                                // anywhere in the text. A single result or such a phrase selects
                                // the first item directly.
                                if (speechItems.size() == 1 || immediate_action.find()) {
                                    //多选界面数据只有一项时,直接发送点击回调
                                    selectedItem = speechItems.get(0);
                                    final AppBaseEntity appInfo = AppInfoManager.getInstance().getAppInfo(selectedItem.getPackageName());
                                    if (appInfo != null) {
                                        ret.selectedIndex = 0;
                                        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                                            ret.tts = context.getString(R.string.open_app_no_operation);
                                            ret.resultCode = ProcessResultCode.Exit;
                                            selectedItem = null;
                                            return ret;
                                        }
                                        // Uses the outer context, while the multi-select branch
                                        // uses getMulSelectString instead.
                                        ret.tts = getExecutableString(context);
                                        ret.switchEasyConnect = true;
                                        ret.resultCode = ProcessResultCode.Succeed;
                                        MirrorBasePresentation.resetLaunchLayerPage();
                                        return ret;
                                    }
                                }
                                // Reached both when the first item is not known to AppInfoManager
                                // and when several items were found without an immediate-action
                                // phrase; both end with the not-added prompt and Exit.
                                selectedItem = null;
                                ret.tts = context.getString(R.string.speech_understand_app_not_add);
                                ret.resultCode = ProcessResultCode.Exit;
                                return ret;
                            }
                        } else {
                            selectedItem = null;
                            ret.tts = context.getString(R.string.speech_understand_app_not_support);
                            ret.resultCode = ProcessResultCode.Exit;
                            return ret;
                        }
                    } else if ("close".equalsIgnoreCase(action) && TextUtils.isEmpty(query)) {
                        ret.closeApp = true;
                        ret.tts = context.getString(R.string.speech_exit_3);
                        ret.resultCode = ProcessResultCode.Succeed;
                    }
                } catch (Exception e) {
                    L.e(tag, e);
                }
            }
        }
        return ret;
    }

    @Override
    public String getStatFriendlyName() {
        return "三方应用";
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    /**
     * Shows each list row's number as position + 1, matching the 1-based serial that process
     * accepts. A recycled row reuses its holder, but the views are still looked up again on every
     * bind.
     */
    private SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry itemEntry, int position, View convertView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_other, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //添加到第几个
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_other_index);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_other_name);
            holder.indexView.setText(String.valueOf(position + 1));
            holder.nameView.setText(itemEntry.getTitle());
            return convertView;
        }
    };
    /**
     * Reads the outer selectedItem when doAction runs, not when the result is created, so a
     * newSession in between leaves nothing to open.
     */
    class SlaverThirdAppResult extends ProcessResult {

        private ProcessResultCode resultCode = ProcessResultCode.None;
        private String tts = null;
        public boolean switchEasyConnect = false;
        private int selectedIndex = -1;
        boolean closeApp = false;
        private int refreshPage;

        @Override
        public void doAction() {
            // No app is opened when the result closes an app, when the activity is not a
            // BaseActivity, or when nothing is selected.
            if (closeApp || !(getActivity() instanceof BaseActivity)) {
                return;
            }
            final BaseActivity activity = (BaseActivity) getActivity();
            final PXCForCar pxcForCar = PXCService.getInstance(activity).getPXCForCar();
            if (selectedItem == null) {
                return;
            }
            final Runnable runnable = () -> {
                openAppWithDialog(pxcForCar, activity);
            };
            // The open runs only from the callback given to canTrueMirror.
            TrueMirrorPayManager.get().canTrueMirror(runnable::run);
        }

        private void openAppWithDialog(PXCForCar pxcForCar, BaseActivity activity) {
            // On a connected phone that lacks the overlay permission or true-mirror projection, a
            // spoken request to authorize on the phone is queued to play when the voice UI is
            // destroyed.
            if (pxcForCar.isNiProduct()) { // 如果当前连接手机，且不具备异显权限，提示用户拿起手机授权即可异显
                if (pxcForCar.isConnecting()) {
                    if (!SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance())
                            || !MediaProjectService.getInstance().canUseTrueMirror()) {
                        VoicePresenter.getPresenter().addOnDestroy(() -> {
                            TTSPresenter.getPresenter(context).directionSpeak(context.getString(R.string.please_auth_on_phone));
                        });
                    }
                }
            }
            MirrorBasePresentation.resetLaunchLayerPage();
            // The package name is copied into a local because the dialog's runnable runs after
            // selectedItem is set to null at the end of this method.
            String packageName = selectedItem.getPackageName();
            AppBaseEntity appInfo = AppInfoManager.getInstance().getAppInfo(packageName);
            if (appInfo != null && activity != null) {
                ActivityStackManager.getInstance().setOpenedPage(appInfo.getEcpAppPage());
            }
            Runnable runnable = () -> AppCommonUtils.openApp(activity, packageName);
            DialogTips t = new DialogTips();
            t.setShowOperateOnPhone(View.GONE);
            t.setShowToMirror(true);
            // The landscape option appears when a projection is connected or the car link is
            // connecting, and its landscape state comes from LandScapeHolder for this package.
            t.setShowLandScape(MediaProjectService.getInstance().isProjectionConnected() || PXCService.getInstance(context).getPXCForCar().isConnecting());
            t.setLand(LandScapeHolder.getInstance().isLandscapeApp(packageName));
            t.setShowSafeDrive(!PXCService.getInstance(context).getPXCForCar().isNiProduct() && !Config.isSdk());
            t.setSureRunnable(runnable);
            t.setOpenApp(true);
            // The dialog is shown only after the voice UI is destroyed; the selection is cleared
            // at once, so a repeated doAction finds nothing to open.
            runOnVoiceDestroy(() -> OpenAndSafeDriveAppState.getInstance().openSafe(activity, t));
            selectedItem = null;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public boolean switchECFront() {
            return switchEasyConnect;
        }

        @Override
        public int getSelectedIndexFromDialog() {
            return selectedIndex;
        }

        @Override
        public SpeechConstant.CustomItem getCustomItem() {
            return customItem;
        }

        @Override
        public int getRefreshPage() {
            return refreshPage;
        }
    }

    /**
     * Caches a row's two text views in the row's tag for reuse.
     */
    class ViewHolder {
        TextView indexView;
        TextView nameView;
    }
}
