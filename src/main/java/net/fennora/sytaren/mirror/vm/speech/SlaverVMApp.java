/*
 * Handles spoken requests to open or close apps in the VM mirror. process parses the recognized
 * text into an operation and an app name, fuzzy-matches the name by pinyin against the VM app
 * list, and stores the chosen app in selectedItem; dispatchMvw takes a shortcut by exact name
 * match. Both return a SlaverVMAppResult whose doAction later reads that same selectedItem,
 * launches the app through MirrorVMCard on the main thread, then clears it. newSession also clears
 * the selection, so a result's action only does anything if it runs before the next session
 * starts.
 */
package net.fennora.sytaren.mirror.vm.speech;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.SplitMirrorManagerInterface;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class SlaverVMApp extends VoiceSlaver implements MvwForSlaverListener {

    public final static int DEFAULT_INDEX = 0;
    /**
     * Matches the whole text only, ignoring case: an optional word from a fixed set, optional 想
     * and 要, one of three verbs, then QQ音乐. Such text enters process even without the app focus or
     * a 打开, 启动 or 关闭 prefix.
     */
    private static final Pattern QQ_MUSIC_PATTERN = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)QQ音乐$", Pattern.CASE_INSENSITIVE);

    @Override
    public ProcessResult dispatchMvw(String rawText) {
        VMBridge.InstallAppInfo appInfo = null;
        for (VMBridge.InstallAppInfo installAppInfo: VmMirrorAppHelper.getInstance().getVmInstalledAppList()) {
            if (!TextUtils.isEmpty(installAppInfo.appName) && installAppInfo.appName.equalsIgnoreCase(rawText)) {
                appInfo = installAppInfo;
                break;
            }
        }
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        SlaverVMAppResult vmResult = new SlaverVMAppResult();
        if (appInfo != null && topActivity instanceof BaseActivity) {
            L.d("SlaverVMApp", "find app = " + appInfo);
            ActivityStackManager.getInstance().setOpenedPage(appInfo.ecpAppPage);
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                vmResult.resultCode = ProcessResultCode.TTS;
                vmResult.tts = topActivity.getString(R.string.open_app_no_operation);
                return vmResult;
            }
            selectedItem = new VmAppSpeechItem();
            selectedItem.setName(appInfo.appName);
            selectedItem.setPackageName(appInfo.packageName);
            vmResult.resultCode = ProcessResultCode.Succeed;
        }
        return vmResult;
    }

    @Override
    public String getStatFriendlyName() {
        return "平行世界应用";
    }

    /**
     * Caches a list row's two text views in the row's tag, for use by bindView.
     */
    class ViewHolder {
        TextView indexView;
        TextView nameView;
    }

    private Context context;
    /**
     * Candidates from the last launch request in process; each new launch request replaces them.
     */
    private List<VmAppSpeechItem> candidateItems;

    /**
     * App that the pending result's doAction will launch; null means nothing to do. It is set by
     * process or dispatchMvw and cleared by newSession, by doAction and by the refusal paths in
     * process.
     */
    private VmAppSpeechItem selectedItem;

    public SlaverVMApp(Context context) {
        this.context = context;
    }

    @Override
    public void newSession() {
        super.newSession();
        selectedItem = null;
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    /**
     * Scores every VM app with a non-blank name against the spoken name by pinyin similarity, with
     * whitespace removed on both sides, and keeps scores above zero. If any scored app is also
     * installed, only the best-scoring installed one is returned, and a tie keeps the earlier app.
     * Example: A 0.8 installed, B 0.9 not installed, C 0.5 installed gives [A]; with none
     * installed it would be [A, B, C] in list order. Returns null without a context and an empty
     * list when nothing scores.
     */
    private List<VmAppSpeechItem> findMatchingApps(Context context, String source) {
        if (context == null) {
            return null;
        }
        List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
        PinyinMatchUnit appName = new PinyinMatchUnit(source.replaceAll("\\s", ""), true);
        List<VmAppSpeechItem> listApp = new ArrayList<>();
        VmAppSpeechItem maxApp = null;
        if (vmAppList.size() > 0) {
            for (VMBridge.InstallAppInfo entry : vmAppList) {
                String name = entry.appName;
                if (name != null && !"".equals(name.trim())) {
                    PinyinMatchUnit unit = new PinyinMatchUnit(name.replaceAll("\\s", ""));
                    double similarity = appName.similarityForApp(unit);
                    if (similarity > 0) {
                        VmAppSpeechItem item = new VmAppSpeechItem();
                        item.setName(name);
                        item.setPackageName(entry.packageName);
                        item.setSimilar(similarity);
                        listApp.add(item);
                        if (maxApp == null || maxApp.getSimilar() < similarity) {
                            // An uninstalled app can still be listed, but it never replaces maxApp
                            // even with a higher score.
                            if (findInstalledApp(item) != null) {
                                maxApp = item;
                            }
                        }
                    }
                }
            }
        }
        if (maxApp != null) {
            listApp.clear();
            listApp.add(maxApp);
        }
        L.d("SlaverVMApp", "executeAppEvent: nameList=" + listApp);
        return listApp;
    }

    /**
     * Looks up the item's package name in the installed VM app list. Returns the first entry with
     * an equal, non-empty package name, or null.
     */
    private VMBridge.InstallAppInfo findInstalledApp(VmAppSpeechItem item) {
        if (item == null) {
            return null;
        }
        VMBridge.InstallAppInfo appInfo = null;
        for (VMBridge.InstallAppInfo installedApp : VmMirrorAppHelper.getInstance().getVmInstalledAppList()) {
            if (!TextUtils.isEmpty(installedApp.packageName) && installedApp.packageName.equals(item.getPackageName())) {
                appInfo = installedApp;
                break;
            }
        }
        return appInfo;
    }
    
    @Override
    public ProcessResult process(SRData srData, boolean isAddToHistory) {
        SlaverVMAppResult result = new SlaverVMAppResult();
        String rawText = srData.getRawText();
        if ("app".equalsIgnoreCase(srData.getFocus()) || rawText.startsWith("打开") || rawText.startsWith("启动") ||
            rawText.startsWith("关闭") || QQ_MUSIC_PATTERN.matcher(rawText).matches()) {
            String operation = null;
            String app;
            // If part of the structured result is missing, this throws. app then becomes null,
            // while operation keeps whatever was read before the failure.
            try {
                operation = srData.getResult().getAction().getOperation();
                app = srData.getResult().getResultObject().getName();
            } catch (Exception e) {
                L.e("SlaverVMApp", e);
                app = null;
            }
            try {
                // Without the app focus, the raw text overrides the parsed values. Each prefix is
                // two characters, so substring(2) strips it: 打开地图 gives launch and 地图. Text that
                // got here only through the pattern keeps the parsed or empty operation, with the
                // whole text as the app name.
                if (!"app".equalsIgnoreCase(srData.getFocus())) {
                    if (TextUtils.isEmpty(operation)) {
                        operation = "";
                    }
                    if (rawText.startsWith("打开") || rawText.startsWith("启动")) {
                        operation = "launch";
                        app = rawText.substring(2);
                    } else if (rawText.equalsIgnoreCase("QQ音乐")) {
                        operation = "launch";
                        app = rawText;
                    } else if (rawText.startsWith("关闭")) {
                        operation = "close";
                        app = rawText.substring(2);
                    } else {
                        app = rawText;
                    }
                }
                if ("launch".equalsIgnoreCase(operation) && !TextUtils.isEmpty(app)) {
                    boolean supportBackDesk = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportBackDesktop();
                    // VM launching counts only when not on a phone; either this or back-desktop
                    // support allows matching.
                    boolean supportVm = VMBridge.getImpl().supportVM() && !PermissionCheck.isPhone();
                    L.d("SlaverVMApp", "supportBackDesktop=" + supportBackDesk + " , supportVM=" + supportVm);
                    if (supportBackDesk || supportVm) {
                        candidateItems = findMatchingApps(context, app);
                        if (null != candidateItems && candidateItems.size() != 0) {
                            Matcher matcher = SpeechUtils.immediate_action_pattern.matcher(srData.getRawText());
                            // When findMatchingApps returns several candidates, none of them was
                            // installed at matching time. So both this branch and the else branch
                            // then end in the not-added message.
                            if (candidateItems.size() == 1 || matcher.find()) {
                                selectedItem = candidateItems.get(0);
                                VMBridge.InstallAppInfo targetApp = findInstalledApp(selectedItem);
                                if (targetApp != null) {
                                    result.selectedIndex = 0;
                                    // Screen off or locked: refuse with a spoken reason and drop
                                    // the selection, so a later doAction launches nothing.
                                    if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                                        result.tts = context.getString(R.string.open_app_no_operation);
                                        result.resultCode = ProcessResultCode.Exit;
                                        selectedItem = null;
                                        return result;
                                    }
                                    result.tts = getExecutableString(context);
                                    // Reported through switchECFront, asking the caller to bring
                                    // the projection to the front.
                                    result.switchEasyConnect = true;
                                    result.resultCode = ProcessResultCode.Succeed;
                                    MirrorBasePresentation.resetLaunchLayerPage();
                                } else {
                                    selectedItem = null;
                                    result.tts = context.getString(R.string.speech_understand_vm_app_not_add);
                                    result.resultCode = ProcessResultCode.Exit;
                                }
                            } else {
                                selectedItem = null;
                                result.tts = context.getString(R.string.speech_understand_vm_app_not_add);
                                result.resultCode = ProcessResultCode.Exit;
                            }
                        } else {
                            // Nothing scored above zero.
                            result.tts = context.getString(R.string.speech_understand_app_no_pack);
                            result.resultCode = ProcessResultCode.Exit;
                        }
                    } else {
                        selectedItem = null;
                        result.tts = context.getString(R.string.speech_understand_app_not_support);
                        result.resultCode = ProcessResultCode.Exit;
                    }
                } else if ("close".equalsIgnoreCase(operation) && TextUtils.isEmpty(app)) {
                    result.exit = true;
                    result.tts = context.getString(R.string.speech_exit_3);
                    result.resultCode = ProcessResultCode.Succeed;
                }
            } catch (Exception e) {
                L.e("SlaverVMApp", e);
            }
        }
        return result;
    }

    /**
     * Result handed to the speech framework. As an inner class it reads and clears the outer
     * selectedItem instead of keeping its own copy, so a later process call changes what an
     * earlier result would launch.
     */
    private class SlaverVMAppResult extends ProcessResult{

        private ProcessResultCode resultCode = ProcessResultCode.None;

        /**
         * -1 means no dialog selection; process sets 0 when it takes the first candidate.
         */
        private int selectedIndex = -1;

        private String tts;

        boolean exit;
        public boolean switchEasyConnect;

        @Override
        public SpeechConstant.CustomItem getCustomItem() {
            return customItem;
        }

        @Override
        public Object getObject() {
            return null;
        }


        @Override
        public void doAction() {
            // Exit results and results without a selection do nothing, and these early returns
            // leave selectedItem as it is.
            if (exit) {
                return;
            }
            if (selectedItem == null) {
                return;
            }
            MirrorBasePresentation.resetLaunchLayerPage();
            final VMBridge.InstallAppInfo appInfo = findInstalledApp(selectedItem);
            if (appInfo != null) {
                final int currentFrontAppPkg = DEFAULT_INDEX;
                L.d("SlaverVMApp", "doAction: appInfo.packageName=" + appInfo.packageName + " ,currentVmFrontAppPkg=" + VMBridge.getImpl().getForegroundPackageName());
                // Stops the current mirror, marks the package for MirrorVMCard and triggers its
                // top click. Both branches below post this to the main thread.
                Runnable runnable = () -> {
                    L.d("SlaverVMApp", "doAction: run: MirrorVMCard.topClick");
                    final SplitMirrorManagerInterface manager = SplitMirrorManager.getInstance();
                    manager.stopMirror(false);
                    MirrorVMCard.setToClickApp(appInfo.packageName);
                    MirrorVMCard.topClick();
                };
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                IBaseActivityImpl impl = IBaseActivityImpl.getInstance(null);
                MirrorBasePresentation presentation = impl.getPresentation();
                // While connecting with no presentation shown, the projection is switched to the
                // front first, and the launch is delayed by 500 ms so it runs after the switch
                // request.
                if (pxcForCar.isConnecting() && presentation == null) {
                    L.d("SlaverVMApp", "presentation not show, switchEc2Front first!");
                    pxcForCar.switchEc2Front("SlaverVMApp doAction:");
                    CBThreadPoolExecutor.runOnMainThread(runnable, 500L);
                } else {
                    L.d("SlaverVMApp", "presentation isShowing: " + (presentation != null && presentation.isShowing()));
                    CBThreadPoolExecutor.runOnMainThread(runnable);
                }
            }
            // Cleared right after scheduling, even if the app is no longer installed; the runnable
            // keeps appInfo, not selectedItem.
            selectedItem = null;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public int getSelectedIndexFromDialog() {
            return selectedIndex;
        }

        @Override
        public int getRefreshPage() {
            return 0;
        }

        @Override
        public boolean switchECFront() {
            return switchEasyConnect;
        }
    }

    /**
     * Binds candidate rows for a list dialog. It reuses the ViewHolder of a recycled row and shows
     * a 1-based index beside the item title, so position 0 displays 1.
     */
    private SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry item, int position, View convertView) {
            ViewHolder viewHolder;
            if(null==convertView){
                convertView= LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_other, null);
                viewHolder=new ViewHolder();
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            viewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_other_index);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_other_name);
            viewHolder.indexView.setText(String.valueOf(position + 1));
            viewHolder.nameView.setText(item.getTitle());
            return convertView;
        }
    };
}
