/*
 * Handles the phone part of the voice assistant: it turns an utterance into a contact and number
 * to dial, asks for missing permissions, and narrows the choice when several contacts match.
 * process() runs the permission checks first, then calls querySpeechItems, which scores the cached
 * allContactItems by pinyin and passes the survivors to executePhoneResult. In multi-select turns,
 * executePhoneMultiSelect narrows candidateItems instead. The chosen entry is kept in
 * selectedItem, or in pendingItem until a confirming turn, and SlaverPhoneResult.doAction later
 * dials it or starts the chosen permission request. initPhoneContact must fill the cache before
 * queries can find anyone.
 */
package net.fennora.sytaren.phone.speech;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.SpeechDisableUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * One shared instance, created lazily by getsInstance(). The fields below carry state from one
 * voice turn to the next: the contact cache, the current candidates, and the selected or pending
 * entry.
 */
public class SlaverPhone extends VoiceSlaver {
    /**
     * Cache of contacts converted to PhoneSpeechItem, each with a pinyin unit and a carrier code.
     * initPhoneContact rebuilds it while holding the "initLock" monitor. querySpeechItems refills
     * it lazily when it is null or empty, and findNameByNumber does so only when it is null.
     */
    List<PhoneSpeechItem> allContactItems;
    /**
     * Set in the finally block of initPhoneContact, so it becomes true even when the contact list
     * is empty or loading throws. Until then, querySpeechItems answers with the "syncing contacts"
     * text and matches nothing.
     */
    boolean contactsInitialized = false;
    /**
     * Entry that doAction dials. The dial task nulls it after placing the call, and newSession
     * also clears it.
     */
    private PhoneSpeechItem selectedItem;
    /**
     * Single match whose number head or carrier differs from what was asked for. It is moved into
     * selectedItem only if the next utterance matches phone_confirm_pattern; any other reply
     * discards it.
     */
    private PhoneSpeechItem pendingItem;
    /**
     * Current list offered for choosing. The narrowing steps replace it with sublists, so its
     * indexes always refer to the latest list shown.
     */
    private List<PhoneSpeechItem> candidateItems;
    /**
     * Read and written only through the TXZ listener. isConflictWord reads it to return 4 instead
     * of 2 for a bare confirm or cancel word.
     */
    private boolean asking = false;
    private TxzPhoneTools txzPhoneTools;
    private final Context context;
    /**
     * getTeleTypeByNumber compares only the leading three digits against these tables. It checks
     * mobilePrefixes first (code 0), then unicomPrefixes (code 1), then telecomPrefixes (code 2).
     * For example, "13812345678" starts with "138" and gets code 0.
     */
    private static final String[] unicomPrefixes = {"130", "131", "132", "155", "156", "185", "186", "145", "176"};
    private static final String[] telecomPrefixes = {"133", "153", "180", "181", "189", "177"};
    private static final String[] mobilePrefixes = {"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "182", "183", "184", "187", "188"};
    /**
     * Whole-utterance confirmation: an optional pronoun, optional confirm, dial and phone words,
     * and one optional trailing particle. Every part is optional, so very short replies also
     * match.
     */
    public static final Pattern phone_confirm_pattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?(确定)?(拨?打)?(电话)?[了啦吧哦啊呀嗯的]?$");
    public static final Pattern phone_cancel_pattern1 = Pattern.compile("^(?:我|朕|你|寡人|俺)?((不想?)|别)(打|拨号)(电话)?[了啦吧哦啊呀嗯的]?$");
    public static final Pattern phone_cancel_pattern2 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?(取消|关闭|停止|结束)(拨打|拨号|电话)$");
    /**
     * Broader cancel form used in process(): a command word after an explicit number was
     * recognized makes process() return an empty result instead of dialing.
     */
    public static final Pattern phone_cancel_pattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?(取消|关闭|停止|结束|别|不想|不要|退出)(打|拨打|拨号|电话|呼叫)(.*)?$");
    /**
     * Group 1 is the name and group 2 is a three-digit head using digits 1 to 9, which is later
     * used as a number prefix. Because group 1 is greedy, "张三的138的号码" gives group 1 "张三的", with
     * the particle kept, and group 2 "138".
     */
    public static final Pattern phone_detail_pattern = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?拨?打?(?:电话给)?(.*)?的?([1-9]{3})的?(?:号码|电话)");
    /**
     * Same shape as the detail pattern, but group 2 is one of the three carrier words, which
     * getTeleType turns into 1, 0 or 2.
     */
    public static final Pattern phone_tele_pattern = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?拨?打?(?:电话给)?(.*)?的?(联通|移动|电信)的?(?:号码|电话)");
    public static final Pattern phone_simple_pattern = Pattern.compile("(.*)?的(?:号码|电话)");
    public static final Pattern phone_call_pattern = Pattern.compile("呼叫(.*)?");
    public static final Pattern phone_call_pattern_2 = Pattern.compile("(?:我|朕|你|寡人|俺)?(?:确定)?(?:想)?拨?打电话给(.*)?");
    /**
     * Used with matches(), so it only accepts the single word on its own. process() treats that as
     * "call, but no name given" and asks who to call.
     */
    public static final Pattern phone_call_pattern_1 = Pattern.compile("电话");
    /**
     * These three patterns are read only by isConflictWord. A match there returns 3.
     */
    private static final Pattern callLogPattern = Pattern.compile("(通讯录)|(查看通讯录)|(显示通讯录)|(打开通讯录)|(把通讯录打开)");
    private static final Pattern callRecordPattern = Pattern.compile("(通话记录)|(打开通话记录)|(显示通话记录)|(显示已拨打的电话)|(查看通话记录)|(未接电话)|(显示未接电话)|(打开未接电话)|(查看未接电话)|(未接通话)|(显示未接通话)|(打开未接通话)|(查看未接通话)|(打开已接电话)|(打开已拨电话)");
    private static final Pattern bluetoothPhonePattern = Pattern.compile("(蓝牙电话)|(打开(蓝牙电话|电话))");
    private static final Pattern confirmPattern = Pattern.compile("确定");
    private static final Pattern cancelPattern = Pattern.compile("取消");
    /**
     * Matched against the second element of the pinyin list in matchScore. They pair a spoken
     * label with contact types 1 (home), 3 (company) and 2 (mobile).
     */
    private static final Pattern homePattern = Pattern.compile("(家里|家|家庭|住宅)的?");
    private static final Pattern companyPattern = Pattern.compile("(公司|单位|工作)的?");
    private static final Pattern mobilePattern = Pattern.compile("(移动|手机|行动)的?");
    /**
     * Index in candidateItems of the last item that passed a narrowing filter. It is copied into
     * selectIndex only when exactly one item passed, so in that case it is that item's position.
     */
    private int matchedIndex;

    /**
     * Each request constant carries one bit. process() ORs these bits into
     * SlaverPhoneResult.permissionAction, and requestMixPermissions tests them one by one. CALL
     * uses 0 and MIX uses -1; neither is tested as a bit.
     */
    public enum PhoneAction {
        CALL(0),
        REQUEST_PERMISSION_READ_CONTACTS(1),
        REQUEST_PERMISSION_CALL_PHONE(1 << 1),
        REQUEST_PERMISSION_READ_PHONE_STATE(1 << 2),
        REQUEST_PERMISSION_CONNECT_BLUETOOTH(1 << 3),
        REQUEST_PERMISSION_MIX(-1); //混合状态,入通话状态监听权限，通讯录权限等
        final int permissionFlag;
        PhoneAction(int flag) {
            this.permissionFlag = flag;
        }
    }

    @Override
    public String getMulSelectHelpTips() {
        if (candidateItems != null && candidateItems.size() > 1) {
            PhoneSpeechItem item = candidateItems.get(0);
            if (item != null) {
                if (!TextUtils.isEmpty(item.getName())) {
                    String name = item.getName();
                    for (PhoneSpeechItem i : candidateItems) {
                        if (i != null && !name.equalsIgnoreCase(i.getName())) {
                            return context.getString(R.string.speech_multi_result_for_phone_name_mul);
                        }
                    }
                }
            }
        }
        if (candidateItems != null && candidateItems.size() > 0 && candidateItems.get(0) != null) {
            String name = candidateItems.get(0).getName();
            if (!TextUtils.isEmpty(name)) {
                return context.getString(R.string.speech_multi_result_for_phone_name_same).replace("name", name);
            }
        }
        return super.getMulSelectHelpTips();
    }

    /**
     * A non-static inner class, so doAction works directly on the outer selectedItem, context and
     * txzPhoneTools. A fresh instance means no action: code None, CALL, exit true and an empty
     * permission set.
     */
    public class SlaverPhoneResult extends VoiceSlaver.ProcessResult {
        public VoiceSlaver.ProcessResultCode resultCode = VoiceSlaver.ProcessResultCode.None;
        public Object object;
        public int selectIndex = 0;
        public String ttsString;
        public int page = 0;
        /**
         * Bit set of PhoneAction.permissionFlag values OR-ed together by process().
         * requestMixPermissions reads it when phoneAction is REQUEST_PERMISSION_MIX.
         */
        public int permissionAction;
        public PhoneAction phoneAction = PhoneAction.CALL;
        private boolean exit = true;

        public SlaverPhoneResult() {
        }

        public VoiceSlaver.ProcessResultCode getResult() {
            return this.resultCode;
        }

        public String getTTS() {
            return this.ttsString;
        }

        public int getRefreshPage() {
            return this.page;
        }

        public Object getObject() {
            return this.object;
        }

        public int getSelectedIndexFromDialog() {
            return this.selectIndex;
        }

        public boolean isExit() {
            return this.exit;
        }

        public void setExit(boolean exit) {
            this.exit = exit;
        }

        /**
         * Reports the inherited switchEasyConnect flag. The selection paths set it to true when a
         * list must be shown, and to false for a direct call.
         */
        public boolean switchECFront() {
            return this.switchEasyConnect;
        }

        public boolean isCallPhone() {
            return true;
        }

        /**
         * Runs the action process() chose. CALL dials selectedItem. Each single-permission action
         * starts that permission check. MIX requests everything in permissionAction at once.
         */
        public void doAction() {
            if (phoneAction == PhoneAction.CALL) {
                if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getNumber())) {
                    PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                    // Music is paused only when a SIM is present, a way to call exists (a
                    // supported Bluetooth call with a headset connected, or the CALL_PHONE grant),
                    // and the voice presenter is alive.
                    if (PhoneUtils.hasSim(context)
                            && ((pxcForCar.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) || PermissionChecker.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED)) {
                        if (VoicePresenter.getPresenter().isAlive()) {
                            MusicPlayerStatusManager.getInstance(context).pausePlayByPHONE();
                            // Five seconds later, music is resumed only if no call is in progress
                            // and the player reports it cannot play. This undoes the pause when
                            // the call never started.
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                                boolean isPhoneCallState = PhoneListenerUtils.getInstance(context).isInPhoneCallState();
                                boolean canPlay = MusicPlayerStatusManager.getInstance(context).canPlay();
                                L.d("SlaverPhone", "resumePlayByPHONE isPhoneCallState = " + isPhoneCallState + ", canPlay = " + canPlay);
                                if (!isPhoneCallState) {
                                    if (!canPlay) {
                                        MusicPlayerStatusManager.getInstance(context).resumePlayByPHONE();
                                    }
                                }
                            }, 5000);
                        }
                    }
                }
                // In stand mode the dial waits 500 ms; otherwise the delay is 0. Either way, the
                // dial runs on the main thread.
                int delay = 0;
                if (Config.isStand()) {//standTTS下延时500再打
                    L.d("SlaverPhone", "call after 500ms ");
                    delay = 500;
                }
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> CBThreadPoolExecutor.runOnMainThread(() -> {
                    // Re-checked because the delay leaves time for newSession to null the field.
                    // Clearing it after dialing means a second run of this task does not place the
                    // call again.
                    if (selectedItem != null) {
                        L.d("SlaverPhone", "call phone number = " + selectedItem.getNumber());
                        PhoneUtils.slaveCallPhone(context, selectedItem.getName(), selectedItem.getNumber());
                        selectedItem = null;
                        // When the client supports Bluetooth calls and is connected, a command to
                        // open the Bluetooth phone is also sent over the car link.
                        if (BlueToothPhoneTools.isClientSupportBTCall() && BlueToothPhoneTools.isClientConnected()) {
                            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
                        }
                    }
                }), delay);
            } else if (phoneAction == PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_PHONE_STATE);
            } else if (phoneAction == PhoneAction.REQUEST_PERMISSION_CALL_PHONE) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_CALL_PHONE);
            } else if (phoneAction == PhoneAction.REQUEST_PERMISSION_READ_CONTACTS) {
                // Once contacts are granted, the cache is rebuilt on a worker thread, because
                // initPhoneContact walks the whole contact list. With the TXZ engine, its contacts
                // are loaded as well.
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_CONTACTS, grant -> {
                    if (grant) {
                        speakBluetoothTip();
                        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("initPhoneContact in slaver") {
                            @Override
                            public void run() {
                                initPhoneContact();
                                if (EngineManager.isTxz()) {
                                    txzPhoneTools.initContact();
                                }
                            }
                        });
                    }
                });
            } else if (phoneAction == PhoneAction.REQUEST_PERMISSION_CONNECT_BLUETOOTH) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT, grant -> {
                    L.d("SlaverPhone", "bluetooth connect permission grant = " + grant);
                    if (grant) {
                        speakBluetoothTip();
                    }
                });
            } else if (phoneAction == PhoneAction.REQUEST_PERMISSION_MIX) {
                requestMixPermissions();
            }
        }

        /**
         * Builds one combined request from the bits in permissionAction, in the order Bluetooth,
         * contacts, call, phone state. For example, permissionAction 3 (1|2) yields a contacts
         * entry and a call entry. The callback re-checks the real grant state, because the user
         * may grant only part of the list.
         */
        private void requestMixPermissions() {
            List permissionList = new ArrayList<>();
            boolean needContactPermission = false, needPhoneStatePermission = false;
            if ((permissionAction & PhoneAction.REQUEST_PERMISSION_CONNECT_BLUETOOTH.permissionFlag) == PhoneAction.REQUEST_PERMISSION_CONNECT_BLUETOOTH.permissionFlag) {
                permissionList.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_BLUETOOTH_CONNECT));
            }
            if ((permissionAction & PhoneAction.REQUEST_PERMISSION_READ_CONTACTS.permissionFlag) == PhoneAction.REQUEST_PERMISSION_READ_CONTACTS.permissionFlag) {
                needContactPermission = true;
                permissionList.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_READ_CONTACTS));
            }

            if ((permissionAction & PhoneAction.REQUEST_PERMISSION_CALL_PHONE.permissionFlag) == PhoneAction.REQUEST_PERMISSION_CALL_PHONE.permissionFlag) {
                permissionList.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_CALL_PHONE));
            }

            if ((permissionAction & PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE.permissionFlag) == PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE.permissionFlag) {
                needPhoneStatePermission = true;
                permissionList.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_READ_PHONE_STATE));
            }
            // Effectively-final copies, so the callback lambda can read the flags.
            boolean finalNeedContactPermission = needContactPermission;
            boolean finalNeedPhoneStatePermission = needPhoneStatePermission;
            PermissionCheck.checkFennoRaPermissions(permissionList, granted -> {
                if (finalNeedContactPermission) {
                    // Only contacts and phone state have follow-up work. Contacts start the
                    // change-watching service and rebuild the cache; phone state starts the
                    // call-state listener used by doAction's music resume.
                    if (PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                        L.d("SlaverPhone", "mix init !");
                        CustomContactsHelper.getInstance().startContactsChangeService();
                        speakBluetoothTip();
                        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("initPhoneContact in slaver") {
                            @Override
                            public void run() {
                                initPhoneContact();
                                if (EngineManager.isTxz()) {
                                    txzPhoneTools.initContact();
                                }
                            }
                        });
                    }
                }
                if (finalNeedPhoneStatePermission) {
                    if (PermissionCheck.checkPermissionGrant(Manifest.permission.READ_PHONE_STATE)) {
                        PhoneListenerUtils.getInstance(context).startListen();
                    }
                }
            });
        }

        /**
         * Deferred with runOnVoiceDestroy so the tip is spoken after the voice session ends. It
         * speaks only when the client supports Bluetooth calls but is not connected.
         */
        private void speakBluetoothTip() {
            runOnVoiceDestroy(() -> {
                if (!BlueToothPhoneTools.isClientConnected() && BlueToothPhoneTools.isClientSupportBTCall()) {
                    TTSPresenter.getPresenter(context).directionSpeak(context.getString(R.string.open_bluetooth_title));
                }
            });
        }

        public SpeechConstant.CustomItem getCustomItem() {
            return customItem;
        }
    }

    public String getHelpTips(boolean isAsr) {
        return context.getString(R.string.speech_idle_call);
    }

    /**
     * Claims the utterance with 0.8 only when the recognizer's focus is "telephone", ignoring
     * case; otherwise 0.
     */
    public float getProcessCertainty(SRData result) {
        if ("telephone".equalsIgnoreCase(result.getFocus())) {
            return 0.8F;
        }
        return 0.0F;
    }

    public String getStatFriendlyName() {
        return "电话";
    }

    /**
     * List row for one candidate. It reuses convertView through a ViewHolder tag and shows a
     * 1-based index, so entry 0 is labelled "1".
     */
    SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry entry, int index, View convertView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_number, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The views are looked up again on every bind, even for a reused row, so the holder
            // only saves the allocation.
            holder.indexView = convertView.findViewById(R.id.tv_number_index);
            holder.nameView = convertView.findViewById(R.id.tv_number_name);
            holder.numberView = convertView.findViewById(R.id.tv_number_number);
            holder.indexView.setText(String.valueOf(index + 1));
            holder.nameView.setText(entry.getTitle());
            holder.numberView.setText(entry.getDescription());
            return convertView;
        }

        @Override
        public void setSelectIndex(int i) {
            super.setSelectIndex(i);
            if (i <= candidateItems.size()) {
                EngineManager.getEngine().uIBridgeManager().selectItem(i);
            }
        }

        @Override
        public int getMirrorItemSelectedColor(Context context) {
            return context.getResources().getColor(R.color.color_4caf50);
        }

        @Override
        public Drawable getMirrorItemBackGroundColor(Context context) {
            return context.getResources().getDrawable(R.drawable.selector_mirror_speech_phone_center);
        }
    };

    class ViewHolder {
        TextView indexView;
        TextView nameView;
        TextView numberView;
    }

    public SpeechSource getSource() {
        return SpeechSource.PHONE;
    }

    /**
     * Handles a turn while a choice list is open. The checks run in this order: unusable speech,
     * spoken index, "first" or "last", ordinal from the recognizer, next or previous page,
     * carrier, and finally pinyin or number text. It writes only into result and may replace
     * candidateItems with a narrowed list.
     */
    public void executePhoneMultiSelect(SlaverPhoneResult result, SRData MultiSelectASR) {
        String currentASRText;
        VoiceSlaver.ProcessResultCode resultCode;
        int selectIndex;
        currentASRText = MultiSelectASR.getRawText();
        // An ASR error, empty text or text made only of dots ("..." becomes "") counts as
        // unusable. The first time the user is told to retry; the second time the result is Exit.
        if (MultiSelectASR.getASRError() != 0L || TextUtils.isEmpty(currentASRText) || TextUtils.isEmpty(currentASRText.replaceAll("\\.", ""))) {
            mSelectTimes++;
            if (mSelectTimes == 1) {

                String unusableTTS = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 0);
                result.ttsString = unusableTTS;

            } else if (mSelectTimes >= 2) {
                String unusableTTS = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 1);
                result.ttsString = unusableTTS;
                result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
            }
            return;
        }

        if (candidateItems == null || candidateItems.size() == 0) {
            return;
        }

        //first, check index mode
        selectIndex = SpeechUtils.getMulSelIndexFromText(currentASRText);
        if (selectIndex > 0 && selectIndex <= candidateItems.size()) {
            selectedItem = candidateItems.get(selectIndex - 1);
            result.selectIndex = selectIndex - 1;
            result.ttsString = getMulSelectString();
            result.switchEasyConnect = true;
            resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            result.resultCode = resultCode;
        } else if (selectIndex >= 0) {
            result.ttsString = getSizeOutOfRangeString(context, candidateItems.size());
            resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.resultCode = resultCode;
        }

        // These matchers use whole-string matches(), so a phrase only counts when it is the entire
        // utterance.
        Matcher select_first = SpeechUtils.select_first_pattern.matcher(MultiSelectASR.getRawText());
        Matcher select_last = SpeechUtils.select_last_pattern.matcher(MultiSelectASR.getRawText());
        Matcher next_page = SpeechUtils.next_page_pattern.matcher(MultiSelectASR.getRawText());
        Matcher prev_page = SpeechUtils.prev_page_pattern.matcher(MultiSelectASR.getRawText());

        if (select_first.matches()) {
            selectedItem = candidateItems.get(0);
            result.selectIndex = 0;
            if (selectedItem != null) {
                result.ttsString = getMulSelectString();
            }
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            return;
        } else if (select_last.matches()) {
            selectedItem = candidateItems.get(candidateItems.size() - 1);
            result.selectIndex = candidateItems.size() - 1;
            if (selectedItem != null) {
                result.ttsString = getMulSelectString();
            }
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            return;
        }
        //解析出序数
        String serial = MultiSelectASR.getResult().getResultObject().getSerial();
        int serialNumber = 0;
        if (!TextUtils.isEmpty(serial)) {
            serialNumber = Integer.parseInt(serial);
            int index;
            if (serialNumber > 0) {
                if (candidateItems != null && serialNumber <= candidateItems.size()) {
                    index = serialNumber - 1;
                    selectedItem = candidateItems.get(index);
                    result.selectIndex = index;
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else if (candidateItems != null) {
                    result.ttsString = getSizeOutOfRangeString(context, candidateItems.size());
                    result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
                }
            } else if (candidateItems != null) {
                if (Math.abs(serialNumber) <= 0 || Math.abs(serialNumber) > candidateItems.size()) {
                    result.ttsString = getSizeOutOfRangeString(context, candidateItems.size());
                    result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
                } else {
                    selectedItem = candidateItems.get(candidateItems.size() - Math.abs(serialNumber));
                    result.selectIndex = candidateItems.size() - Math.abs(serialNumber);
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                }
            }
        }

        // Paging returns MultiRefresh with page +1 or -1. The caller moves the list; the
        // candidates stay the same.
        if (next_page.matches() && candidateItems != null) {
            resultCode = VoiceSlaver.ProcessResultCode.MultiRefresh;
            result.resultCode = resultCode;
            result.switchEasyConnect = true;
            result.page = 1;
            return;
        }

        if (prev_page.matches() && candidateItems != null) {
            resultCode = VoiceSlaver.ProcessResultCode.MultiRefresh;
            result.resultCode = resultCode;
            result.switchEasyConnect = true;
            result.page = -1;
            return;
        }

        // Uses the address-key extraction when it yields text, and the raw utterance otherwise.
        String searchText = SpeechUtils.getNaviAddressKey(MultiSelectASR.getRawText());
        if (TextUtils.isEmpty(searchText)) {
            searchText = MultiSelectASR.getRawText();
        }
        // If a carrier word is found, only carrier filtering runs and the pinyin match below is
        // skipped. Zero carrier matches returns with whatever the earlier steps set.
        int tele_type = getTeleType(searchText);
        if (tele_type != -1) {
            List<PhoneSpeechItem> moduleItems = new ArrayList<>();
            for (int j = 0; j < candidateItems.size(); j++) {
                PhoneSpeechItem item = candidateItems.get(j);
                if (item.getTele_type() == tele_type) {
                    moduleItems.add(item);
                    matchedIndex = j;
                }
            }
            // One match selects it, using matchedIndex as its position. Several matches replace
            // candidateItems, so later indexes refer to the shorter list.
            if (moduleItems.size() != 0) {
                if (moduleItems.size() == 1) {
                    selectedItem = moduleItems.get(0);
                    result.selectIndex = matchedIndex;
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else {
                    candidateItems = moduleItems; //需要自己来管理啊
                    result.object = moduleItems;
                    result.switchEasyConnect = true;
                    result.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                    return;
                }
            }

        }
        else {
            // An item matches when the spoken text fully matches, by pinyin (score exactly 1),
            // either the number or the name, or appears literally inside the number. For example,
            // "5678" matches "13812345678".
            PinyinMatchUnit multiMatchUnit = new PinyinMatchUnit(searchText, true);
            List<PhoneSpeechItem> numberItems = new ArrayList<>();
            PinyinMatchUnit number;
            for (int j = 0; j < candidateItems.size(); j++) {
                PhoneSpeechItem item = candidateItems.get(j);
                if (item != null) {
                    number = new PinyinMatchUnit(item.getNumber());
                    if ((number.containPinyin(multiMatchUnit) == 1f || item.getNameUnit().containPinyin(multiMatchUnit) == 1f) || (item.getNumber() != null && item.getNumber().contains(searchText))) {
                        numberItems.add(item);
                        matchedIndex = j;
                    }
                }
            }
            if (numberItems.size() != 0) {
                if (numberItems.size() == 1) {
                    selectedItem = numberItems.get(0);
                    result.selectIndex = matchedIndex;
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else {
                    candidateItems = numberItems; //需要自己来管理啊
                    result.object = numberItems;
                    result.switchEasyConnect = true;
                    result.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                    return;
                }
            }
        }
    }

    /**
     * Keeps the application context so the singleton does not hold an Activity. It also registers
     * itself as sInstance.
     */
    private SlaverPhone(Context context) {
        this.context = context.getApplicationContext();
        sInstance = this;
    }

    private static SlaverPhone sInstance;

    /**
     * The first call creates the instance from MainApplication. Later calls return the same
     * object.
     */
    public static SlaverPhone getsInstance() {
        if (sInstance == null) {
            sInstance = new SlaverPhone(MainApplication.getInstance());
        }
        return sInstance;
    }

    @Override
    public VoiceSlaver.ProcessResult process(SRData result, boolean multiSelect) {
        SlaverPhoneResult phoneResult = new SlaverPhoneResult();
        if (!KeyConfig.get().supportTelephone()) {
            L.d("SlaverPhone", "skip result when isSpeechDisableForCarOnPhone！");
            return phoneResult;
        }
        if (SpeechDisableUtils.isSpeechDisableForCarOnPhone()) return phoneResult;
        if (multiSelect) {
            executePhoneMultiSelect(phoneResult, result);
            String currentASRText = result.getRawText();
            // Multi-select turns that had real text but that nothing understood are counted. The
            // first gets the "once" text; the second ends with Exit.
            if (!TextUtils.isEmpty(currentASRText) && !TextUtils.isEmpty(currentASRText.replaceAll("\\.", "")) && phoneResult.resultCode == VoiceSlaver.ProcessResultCode.None) {
                unRecognizedTimes++;
                if (unRecognizedTimes == 1) {
                    phoneResult.ttsString = MainApplication.getInstance().getString(R.string.speech_not_executable_once);
                    return phoneResult;
                } else if (unRecognizedTimes >= 2) {
                    phoneResult.ttsString = MainApplication.getInstance().getString(R.string.speech_not_executable);
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                    return phoneResult;
                }
            }
        } else {
            String rawText = result.getRawText();
            Matcher matcher3 = phone_call_pattern.matcher(rawText);
            Matcher matcher4 = phone_call_pattern_1.matcher(rawText);
            Matcher matcher5 = phone_call_pattern_2.matcher(rawText);
            Matcher matcher6 = phone_simple_pattern.matcher(rawText);
            Matcher matcher7 = phone_detail_pattern.matcher(rawText);
            Matcher matcher8 = phone_tele_pattern.matcher(rawText);
            // A fresh call request is recognized by the telephone focus or by one of the three
            // call patterns. The permission gates below come before any contact lookup.
            if ("telephone".equalsIgnoreCase(result.getFocus())
                    || matcher3.matches()
                    || matcher4.matches()
                    || matcher5.matches()) {
                int permissionCount = 0;
                // Bluetooth-call path. The nearby-devices and contacts permissions are counted.
                // Two missing give MIX with the combined text, and one missing returns that single
                // action. If nothing is missing but the client is disconnected, the result is Exit
                // with the Bluetooth tip.
                if (BlueToothPhoneTools.isClientSupportBTCall()) {
                    if (BlueToothPhoneTools.isAndroid12PermissionNotGrant()) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.permissionAction |= PhoneAction.REQUEST_PERMISSION_CONNECT_BLUETOOTH.permissionFlag;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_CONNECT_BLUETOOTH;
                        phoneResult.ttsString = context.getString(isPhone() ? net.fennora.sytaren.common.R.string.please_open_nearby_devices : net.fennora.sytaren.common.R.string.please_open_nearby_devices_on_phone);
                        permissionCount++;
                    }
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_READ_CONTACTS;
                        phoneResult.permissionAction |= PhoneAction.REQUEST_PERMISSION_READ_CONTACTS.permissionFlag;
                        phoneResult.ttsString = context.getString(isPhone() ? R.string.please_open_read_contacts_permission : R.string.please_open_read_contacts_permission_on_phone);
                        permissionCount++;
                    }
                    L.d("SlaverPhone", "permissionCount = " + permissionCount + "phoneAction = " + phoneResult.phoneAction);
                    if (permissionCount > 1) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_MIX;
                        phoneResult.ttsString = context.getString(R.string.please_open_permission_first);
                        return phoneResult;
                    } else if (permissionCount == 1) {
                        return phoneResult;
                    }
                    if (!BlueToothPhoneTools.isClientConnected()) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                        phoneResult.ttsString = context.getString(R.string.open_bluetooth_title);
                        return phoneResult;
                    }
                }
                // When dialing does not go over a connected Bluetooth headset, contacts, call and
                // (from Android 12 on) phone-state permissions are required. The count here always
                // starts from 0, because the block above returns whenever it counted any. If both
                // contacts and call are missing, the count is 2 and the action is MIX with
                // permissionAction 3.
                if (!BlueToothPhoneTools.isClientSupportBTCall() || !BluetoothUtil.isBlueToothHeadsetConnected()) {
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_READ_CONTACTS;
                        phoneResult.permissionAction |= PhoneAction.REQUEST_PERMISSION_READ_CONTACTS.permissionFlag;
                        phoneResult.ttsString = context.getString(isPhone() ? R.string.please_open_read_contacts_permission : R.string.please_open_read_contacts_permission_on_phone);
                        permissionCount++;
                    }
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.CALL_PHONE)) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_CALL_PHONE;
                        phoneResult.permissionAction |= PhoneAction.REQUEST_PERMISSION_CALL_PHONE.permissionFlag;
                        phoneResult.ttsString = context.getString(isPhone() ? R.string.please_open_call_phone_permission : R.string.please_open_call_phone_permission_on_phone);
                        permissionCount++;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_PHONE_STATE)) {
                            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                            phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE;
                            phoneResult.permissionAction |= PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE.permissionFlag;
                            phoneResult.ttsString = context.getString(isPhone() ? R.string.please_open_read_phone_state : R.string.please_open_read_phone_state_on_phone);
                            permissionCount++;
                        }
                    }
                    L.d("SlaverPhone", "permissionCount = " + permissionCount + "phoneAction = " + phoneResult.phoneAction);
                    if (permissionCount > 1) {
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.phoneAction = PhoneAction.REQUEST_PERMISSION_MIX;
                        phoneResult.ttsString = context.getString(R.string.please_open_permission_first);
                        return phoneResult;
                    } else if (permissionCount == 1) {
                        return phoneResult;
                    }
                }
                // Storing the request lets the follow-up branch at the end handle the next turn as
                // a reply (confirm, cancel or a name).
                keepSRData = result;
                String operation = "";
                String name = "";
                lastProcessTime = System.currentTimeMillis();
                operation = result.getResult().getAction().getOperation();
                name = result.getResult().getResultObject().getName();
                try {
                    // A number recognized directly bypasses the contact search. The name comes
                    // from the recognizer, or from findNameByNumber (empty if unknown), and the
                    // spoken confirmation reads the number.
                    String number = result.getResult().getResultObject().getCode();
                    if (!TextUtils.isEmpty(number)) {
                        if (phone_cancel_pattern.matcher(rawText).matches()) {
                            return phoneResult;
                        }
                        selectedItem = new PhoneSpeechItem();
                        selectedItem.setName(TextUtils.isEmpty(name) ? findNameByNumber(number) : name);
                        selectedItem.setNumber(number);
                        String callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                        phoneResult.ttsString = callBackString + number;
                        phoneResult.switchEasyConnect = false;
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        return phoneResult;
                    }
                    // If the recognizer gave no name, the phrase after "打电话给" is used as the name.
                    if (TextUtils.isEmpty(name) && matcher5.matches()) {
                        name = matcher5.group(1);
                    }
                    // With a name and something more than the bare phone word, the first shape
                    // that fits decides the search. A head number looks up by prefix; a carrier
                    // word filters by carrier; a call or dial operation uses the recognizer's head
                    // number and carrier; and "呼叫X" searches by name alone. Any other shape
                    // returns an empty result.
                    if (!TextUtils.isEmpty(name)) {
                        if (!matcher4.matches()) {
                            if (matcher7.matches()) {//电话号码
                                name = matcher7.group(1);
                                number = matcher7.group(2);
                                return querySpeechItems(phoneResult, rawText, -1, number, name);
                            }
                            if (matcher8.matches()) {//电信电话
                                name = matcher8.group(1);
                                String tele_type = matcher8.group(2);
                                return querySpeechItems(phoneResult, rawText, getTeleType(tele_type), "", name);
                            }
                            if ("call".equalsIgnoreCase(operation) || ("DIAL").equalsIgnoreCase(operation)) {
                                number = result.getResult().getResultObject().getHead_num();
                                String tele_type = result.getResult().getResultObject().getTele_operator();
                                return querySpeechItems(phoneResult, result.getRawText(), getTeleType(tele_type), number, name);
                            }
                            if (matcher3.matches()) {
                                name = matcher3.group(1);
                                return querySpeechItems(phoneResult, result.getRawText(), -1, "", name);
                            }
                            return phoneResult;
                        }
                    }
                    // No name was found. For a call intent, the user is asked who to call, and the
                    // answer arrives in the follow-up branch.
                    if ("call".equalsIgnoreCase(operation) || ("DIAL").equalsIgnoreCase(operation) || matcher4.matches()) {
                        String callBackString = context == null ? "您要打给谁" : context.getString(R.string.speech_unknow_nophone);
                        phoneResult.ttsString = callBackString;
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
                        return phoneResult;
                    }
                    return phoneResult;
                } catch (Exception e) {
                    L.e("SlaverPhone", e);
                }
            }
            // Follow-up turn after an earlier phone turn. With a pending single match, a confirm
            // phrase moves it to selectedItem. Any other reply drops it, and a cancel phrase gets
            // the "continue" text; other replies end with an empty result.
            if (keepSRData != null) {
                Matcher matcher = phone_confirm_pattern.matcher(rawText);
                Matcher matcher1 = phone_cancel_pattern1.matcher(rawText);
                Matcher matcher2 = phone_cancel_pattern2.matcher(rawText);
                if (pendingItem != null) {
                    if (matcher.matches()) {
                        selectedItem = pendingItem;
                        String callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                        phoneResult.ttsString = callBackString + pendingItem.getName();
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.switchEasyConnect = false;
                        pendingItem = null;
                    } else {
                        pendingItem = null;
                        if (matcher1.matches() || matcher2.matches()) {
                            String callBackString = context == null ? "您还有什么需要?" : context.getString(R.string.speech_continue);
                            phoneResult.ttsString = callBackString;
                            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS;
                            return phoneResult;
                        }
                    }
                } else {
                    // With nothing pending, a bare confirmation asks who to call and a cancel
                    // phrase gets the "continue" text. Anything else is treated as a name, refined
                    // by the detail, carrier or simple "X的号码" pattern, and searched.
                    if (matcher.matches()) {
                        String callBackString = context == null ? "您要打给谁" : context.getString(R.string.speech_unknow_nophone);
                        phoneResult.ttsString = callBackString;
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
                        return phoneResult;
                    }
                    if (matcher1.matches() || matcher2.matches()) {
                        String callBackString = context == null ? "您还有什么需要?" : context.getString(R.string.speech_continue);
                        phoneResult.ttsString = callBackString;
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS;
                        return phoneResult;
                    } else {
                        String name = rawText;
                        String tele_type = "";
                        String number = "";
                        if (matcher7.matches()) {//电话号码
                            name = matcher7.group(1);
                            number = matcher7.group(2);
                        } else if (matcher8.matches()) {//电信电话
                            name = matcher8.group(1);
                            tele_type = matcher8.group(2);
                            return querySpeechItems(phoneResult, rawText, getTeleType(tele_type), number, name);
                        } else if (matcher6.matches()) {
                            name = matcher6.group(1);
                        }
                        return querySpeechItems(phoneResult, rawText, -1, number, name);
                    }
                }
            }
        }
        return phoneResult;
    }

    /**
     * TXZ scoring. A name pinyin score of 0.8 or more wins outright. Otherwise the first element
     * of the list is matched as initials. At 0.8 or more, a number prefix or suffix that agrees
     * returns that score, and a number shorter than the prefix or suffix returns 0. A second
     * element naming company, home or mobile returns the initials score when the contact type is
     * 3, 1 or 2. With no list, an exact number match gives 1.
     */
    private double matchScore(PhoneSpeechItem item, PinyinMatchUnit key, String[] pinyinList, String number, String preNumber, String endNumber) {
        double score = item.getNameUnit().containPinyin(key);
        if (!TextUtils.isEmpty(key.toString()) && score >= 0.8f) {
            L.e("SlaverPhone", "nameUnit.toString() == " + key.toString());
            return score;
        }
        if (pinyinList != null && pinyinList.length > 0) {
            PinyinMatchUnit shengMuUnit = new PinyinMatchUnit(pinyinList[0], true);
            double shengMuScore = item.getNameUnit().containPinyin(shengMuUnit);
            if (shengMuScore >= 0.8f) {
                if (!TextUtils.isEmpty(preNumber)) {
                    if (item.getNumber().length() < preNumber.length()) {
                        return 0;
                    }
                    // Prefix check: preNumber "138" against "13812345678" compares substring(0,3),
                    // which is "138", so it passes.
                    if (preNumber.equals(item.getNumber().substring(0, preNumber.length()))) {
                        return shengMuScore;
                    }
                }
                if (!TextUtils.isEmpty(endNumber)) {
                    if (item.getNumber().length() < endNumber.length()) {
                        return 0;
                    }
                    if (endNumber.equals(item.getNumber().substring(item.getNumber().length() - endNumber.length()))) {
                        return shengMuScore;
                    }
                }
            }
            if (pinyinList.length > 1) {
                // The initials score is returned here even when it is below 0.8. The caller's 0.8
                // threshold then decides whether the item is kept.
                if (companyPattern.matcher(pinyinList[1]).matches() && item.getType() == 3) {
                    return shengMuScore;
                }
                if (homePattern.matcher(pinyinList[1]).matches() && item.getType() == 1) {
                    return shengMuScore;
                }
                if (mobilePattern.matcher(pinyinList[1]).matches() && item.getType() == 2) {
                    return shengMuScore;
                }
            }
            return 0;
        } else if (!TextUtils.isEmpty(number) && number.equals(item.getNumber())) {
            return 1;
        }
        return 0;
    }

    /**
     * Maps the three carrier words to 1, 0 and 2, matching the codes from getTeleTypeByNumber. Any
     * other text, including null, gives -1, meaning "no carrier requested".
     */
    public int getTeleType(String teleType) {
        if ("联通".equalsIgnoreCase(teleType)) {
            return 1;
        } else if ("移动".equalsIgnoreCase(teleType)) {
            return 0;
        } else if ("电信".equalsIgnoreCase(teleType)) {
            return 2;
        }
        return -1;
    }

    /**
     * First-prefix lookup across the three tables. A number with no known prefix, such as a
     * landline, gives -1. A null number throws NullPointerException from startsWith.
     */
    public int getTeleTypeByNumber(String number) {
        for (String mobilePrefix : mobilePrefixes) {
            if (number.startsWith(mobilePrefix)) {
                return 0;
            }
        }
        for (String unicomPrefix : unicomPrefixes) {
            if (number.startsWith(unicomPrefix)) {
                return 1;
            }
        }
        for (String telecomPrefix : telecomPrefixes) {
            if (number.startsWith(telecomPrefix)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Turns the search results into the reply. Nothing found gives the "unknown" text and counts a
     * miss. A single hit is dialed when it fits the requested head or carrier, and otherwise
     * becomes pendingItem with a question. Several hits are narrowed by head or carrier, or
     * offered as a list.
     */
    public void executePhoneResult(SlaverPhoneResult phoneResult, String rawText, List<PhoneSpeechItem> candidateItems1, int tele_type, String head_number, String name) {
        List<PhoneSpeechItem> items = candidateItems1;
        if (items == null || items.size() == 0) {
            phoneResult.ttsString = MainApplication.getInstance().getString(R.string.speech_unknow_phone).replace("###", name);
            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
            handleNotFound(phoneResult, name);
            return;
        }
        // When the assistant uses the NI voice and no selection list may be shown, only the top
        // item is kept, so the single-item branch handles it.
        if (supportNiVoice() && !KeyConfig.sdkConfig().isShowPoiSelectOnNi()) {
            if (items.size() > 0) {
                items = items.subList(0, 1);
            }
        }
        String callBackString;
        if (items.size() == 1) {
            String type = "联通";
            if (tele_type == -1) {
                if (TextUtils.isEmpty(head_number)) {
                    selectedItem = items.get(0);
                    if (selectedItem != null) {
                        callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                        phoneResult.ttsString = callBackString + selectedItem.getName();
                    }
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    phoneResult.switchEasyConnect = false;
                } else {
                    // When the head does not match, the question uses the first three digits of
                    // the number actually found. If the user asked for "139" but only
                    // "13812345678" exists, it reports "138".
                    if (items.get(0).getNumber().startsWith(head_number)) {
                        selectedItem = items.get(0);
                        if (selectedItem != null) {
                            callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                            phoneResult.ttsString = callBackString + selectedItem.getName();
                        }
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.switchEasyConnect = false;
                    } else {
                        pendingItem = items.get(0);
                        callBackString = context == null ? "找到###$$$的号码,确定拨打吗?" : context.getString(R.string.speech_understand_call_head);
                        phoneResult.ttsString = callBackString.replace("###", name).replace("$$$", items.get(0).getNumber().substring(0, 3));

                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
                    }
                }
            } else {
                int real_phone_type = items.get(0).getTele_type();
                PhoneSpeechItem selectedMobileItem = items.get(0);
                if (real_phone_type == tele_type) {
                    selectedItem = selectedMobileItem;
                    if (selectedItem != null) {
                        callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                        phoneResult.ttsString = callBackString + selectedItem.getName();
                    }
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    phoneResult.switchEasyConnect = false;
                    return;
                } else {
                    pendingItem = selectedMobileItem;
                    // The carrier word in the question starts as the default. It becomes the
                    // code-0 word when the first candidate's carrier is 0, and the code-2 word
                    // when the requested carrier is not 1. For a found code 2 and a requested code
                    // 1, the default stays.
                    if (candidateItems != null) {
                        if (candidateItems.get(0).getTele_type() == 0) {
                            type = "移动";
                        } else if (tele_type != 1) {
                            type = "电信";
                        }
                        callBackString = context == null ? "找到###$$$的号码,确定拨打吗?" : context.getString(R.string.speech_understand_call_tele);
                        phoneResult.ttsString = callBackString.replace("###", candidateItems.get(0).getName()).replace("$$$", type);
                    }
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
                }
            }
        } else {
            String type = "联通";
            if (tele_type == -1) {
                if (TextUtils.isEmpty(head_number)) {
                    // A phrase meaning "right away" picks items.get(0) into result.object and
                    // selectedItem, and that name is announced.
                    if (SpeechUtils.immediate_action_pattern.matcher(rawText).find()) {
                        phoneResult.object = items.get(0);
                        selectedItem = items.get(0);
                        if (selectedItem != null) {
                            callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                            phoneResult.ttsString = callBackString + selectedItem.getName();
                        }
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        phoneResult.switchEasyConnect = false;
                        return;
                    } else {
                        phoneResult.object = items;
                        phoneResult.switchEasyConnect = true;
                        phoneResult.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                    }
                } else {
                    // Head filtering scans candidateItems, not the truncated items list. No prefix
                    // match keeps the whole list with a "no such number" text. One match dials it.
                    // Several matches become the new candidate list.
                    if (candidateItems != null) {
                        List<PhoneSpeechItem> itemsHead = new ArrayList<>();
                        Iterator headIterator = candidateItems.iterator();
                        while (headIterator.hasNext()) {
                            PhoneSpeechItem item = (PhoneSpeechItem) headIterator.next();
                            if (item.getNumber().startsWith(head_number)) {
                                itemsHead.add(item);
                            }
                        }

                        if (itemsHead.size() == 0) {
                            callBackString = context == null ? "###没有$$$的号码,请说第几个或取消" : context.getString(R.string.speech_understand_call_head_multi);
                            phoneResult.ttsString = callBackString.replace("###", name).replace("$$$", head_number);
                            phoneResult.object = candidateItems;
                            phoneResult.switchEasyConnect = true;
                            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                            return;
                        } else if (itemsHead.size() == 1) {
                            selectedItem = itemsHead.get(0);
                            if (selectedItem != null) {
                                callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                                phoneResult.ttsString = callBackString + selectedItem.getName();
                            }
                            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                            phoneResult.switchEasyConnect = false;
                            return;
                        } else {
                            candidateItems = itemsHead;
                            phoneResult.object = itemsHead;
                            phoneResult.switchEasyConnect = true;
                            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                            return;
                        }
                    }
                }
            } else if (candidateItems != null) {
                List<PhoneSpeechItem> itemsTele = new ArrayList<>();
                Iterator teleIterator = candidateItems.iterator();
                while (teleIterator.hasNext()) {
                    PhoneSpeechItem item = (PhoneSpeechItem) teleIterator.next();
                    if (item.getTele_type() == tele_type) {
                        itemsTele.add(item);
                    }
                }
                if (itemsTele.size() == 0) {
                    if (tele_type == 0) {
                        type = "移动";
                    } else if (tele_type != 1) {
                        type = "电信";
                    }
                    callBackString = context == null ? "###没有$$$的号码,请说第几个或取消" : context.getString(R.string.speech_understand_call_tele_multi);
                    phoneResult.ttsString = callBackString.replace("###", name).replace("$$$", type);
                    phoneResult.object = candidateItems;
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                    return;
                } else if (itemsTele.size() == 1) {
                    selectedItem = itemsTele.get(0);
                    if (selectedItem != null) {
                        callBackString = context == null ? "即将打电话给" : context.getString(R.string.speech_understand_call);
                        phoneResult.ttsString = callBackString + selectedItem.getName();
                    }
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    phoneResult.switchEasyConnect = false;
                    return;
                } else {
                    candidateItems = itemsTele;
                    phoneResult.object = itemsTele;
                    phoneResult.switchEasyConnect = true;
                    phoneResult.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                    return;
                }
            }
        }
    }

    /**
     * Counts misses in the inherited unFoundTimes. The first miss keeps the caller's text. From
     * the second miss on, the result is Exit, with a name-specific text when a name is known and
     * the generic one otherwise.
     */
    private void handleNotFound(SlaverPhoneResult phoneResult, String name) {
        unFoundTimes++;
        if (unFoundTimes >= 2) {
            if (!TextUtils.isEmpty(name)) {
                phoneResult.ttsString = MainApplication.getInstance().getString(R.string.speech_unknow_phone_for_twice).replace("###", name);
            } else {
                phoneResult.ttsString = MainApplication.getInstance().getString(R.string.speech_unknow_address_twice);
            }
            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.Exit;
        }
    }

    /**
     * Plain search. The nulls mean TXZ scoring skips the initials and number checks and relies on
     * name pinyin alone.
     */
    public SlaverPhoneResult querySpeechItems(SlaverPhoneResult result, String rawText, int tele_type, String head_number, String name) {
        return querySpeechItems(result, rawText, tele_type, head_number, name, null, null, null, null);
    }

    /**
     * Rebuilds candidateItems from the contact cache. It keeps items scoring at least 0.8, prefers
     * those whose name length equals the spoken name's, and then lets executePhoneResult choose
     * the reply. If contacts are not yet initialized, or none exist, it returns before touching
     * candidateItems.
     */
    public SlaverPhoneResult querySpeechItems(SlaverPhoneResult phoneResult, String rawText, int tele_type, String head_number, String name, String[] shengMuList, String headNumber, String headHeadNumber, String headTailNumber) {
        if (!contactsInitialized) {
            phoneResult.ttsString = context == null ? "正在同步通讯录,请稍后再试" : context.getString(R.string.speech_understand_call_init_contact);
            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
            return phoneResult;
        }
        String callBackString;
        // Lazy fill for when initPhoneContact left the cache empty. Unlike initPhoneContact, this
        // fill is not done under the lock and does not skip duplicates.
        if (allContactItems == null || allContactItems.size() == 0) {
            allContactItems = new ArrayList<>();
            List<CustomContact> allContactsList = CustomContactsHelper.getInstance().getCustomContactList();
            if (allContactsList.size() == 0) {
                callBackString = context == null ? "未找到联系人" : context.getString(R.string.speech_understand_call_no_contact);
                phoneResult.ttsString = callBackString;
                phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
                handleNotFound(phoneResult, name);
                return phoneResult;
            }
            for (int i = 0; i < allContactsList.size(); i++) {
                CustomContact itemSrc = allContactsList.get(i);
                PhoneSpeechItem itemDest = new PhoneSpeechItem();
                itemDest.setName(itemSrc.getName());
                itemDest.setNumber(itemSrc.getNumber());
                itemDest.setNameUnit(new PinyinMatchUnit(itemDest.getName()));
                itemDest.setTele_type(getTeleTypeByNumber(itemDest.getNumber()));
                itemDest.setType(itemSrc.getType());
                allContactItems.add(itemDest);
            }
        }
        if (allContactItems.size() == 0) {
            callBackString = context == null ? "未找到联系人" : context.getString(R.string.speech_understand_call_no_contact);
            phoneResult.ttsString = callBackString;
            phoneResult.resultCode = VoiceSlaver.ProcessResultCode.TTS_With_NotSure;
            handleNotFound(phoneResult, name);
            return phoneResult;
        }
        if (candidateItems == null) {
            candidateItems = new ArrayList<>();
        }
        candidateItems.clear();
        PinyinMatchUnit nameMatchUnit = new PinyinMatchUnit(name, true);
        List<PhoneSpeechItem> lengthEqualItems = new ArrayList<>();
        List<PhoneSpeechItem> lengDiffItems = new ArrayList<>();
        // initPhoneContact locks on the same "initLock" literal. Java interns string literals, so
        // both lock the same object, and the scan never sees a half-rebuilt cache.
        synchronized ("initLock") {
            Iterator contactIterator = allContactItems.iterator();
            PhoneSpeechItem item;
            while (contactIterator.hasNext()) {
                item = (PhoneSpeechItem) contactIterator.next();
                if (item != null) {
                    if (EngineManager.isTxz()) {
                        double score = matchScore(item, nameMatchUnit, shengMuList, headNumber, headHeadNumber, headTailNumber);
                        // Only the TXZ path reads shengMuList here, and the one-call overload
                        // passes null, so the initials length check is skipped when it is null.
                        if (item.getName().length() == name.length() || (shengMuList != null && shengMuList.length > 0 && shengMuList[0].length() == item.getName().length())) {
                            if (score >= 0.8f) {
                                if (!lengthEqualItems.contains(item)) {
                                    lengthEqualItems.add(item);
                                }
                            }
                        } else if (score >= 0.8f) {
                            if (!lengthEqualItems.contains(item)) {
                                lengDiffItems.add(item);
                            }
                        }
                    } else {
                        if (item.getNameUnit().containPinyin(nameMatchUnit) >= 0.8) {
                            if (item.getName().length() == name.length()) {
                                lengthEqualItems.add(item); //命中,可以继续做前后缀校验了
                            } else {
                                lengDiffItems.add(item);
                            }
                        }
                    }
                }
            }
        }
        L.d("SlaverPhone", "allSpeechItems  size == " + allContactItems.size() + ", name = " + name + ", totalItems = " + lengthEqualItems + ", partItems = " + lengDiffItems);
        // For TXZ, the equal-length list can include items admitted because the initials length
        // equals the name length. This pass keeps only those whose name length equals the spoken
        // name's length.
        List<PhoneSpeechItem> fullMatchItems = new ArrayList<>();
        if (lengthEqualItems.size() > 0) {
            Iterator equalIterator = lengthEqualItems.iterator();

            while (equalIterator.hasNext()) {
                PhoneSpeechItem item = (PhoneSpeechItem) equalIterator.next();
                if (item.getName().length() == name.length()) {
                    fullMatchItems.add(item);
                }
            }

            if (fullMatchItems.size() > 0 && context != null) {
                // For 2 to 9 full matches, each contact's latest call date is read from the call
                // log by number and cached name, and the most recent one is moved to the front. If
                // A was last called at 100 and B at 200, B goes first. Single quotes are doubled
                // for the query literal, and any failure is logged and leaves the order unchanged.
                if (fullMatchItems.size() > 1 && fullMatchItems.size() < 10) {
                    // 把最近通话过的联系人排到最前
                    try {
                        PhoneSpeechItem largetTimeItem = null;
                        long maxTime = 0L;

                        for (PhoneSpeechItem temp : fullMatchItems) {
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.DATE}, CallLog.Calls.NUMBER + " = '" + temp.getNumber().replace("'", "''") + "' and " + CallLog.Calls.CACHED_NAME + " = '" + temp.getName().replace("'", "''") + "'", null, CallLog.Calls.DATE + " DESC");
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToPosition(0);
                                    long callTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
                                    if (callTime > maxTime) {
                                        maxTime = callTime;
                                        largetTimeItem = temp;
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        if (largetTimeItem != null) {
                            fullMatchItems.remove(largetTimeItem);
                            fullMatchItems.add(0, largetTimeItem);
                        }
                    } catch (Throwable e) {
                        L.e("SlaverPhone", e);
                    }
                }

                candidateItems = fullMatchItems;
                L.d("SlaverPhone", "fullMatchItems" + candidateItems.size());
            } else {
                // With no exact-length survivors, or no context, the looser equal-length list is
                // used. With no equal-length hits at all, the partial-length list is used.
                candidateItems = lengthEqualItems;
                L.d("SlaverPhone", "totalItems" + candidateItems.size());
            }
        } else {
            candidateItems = lengDiffItems;
            L.d("SlaverPhone", "partItems" + candidateItems.size());
        }
        executePhoneResult(phoneResult, rawText, candidateItems, tele_type, head_number, name);
        // Set after every completed search, whichever reply was chosen.
        phoneResult.clearXFSession = true;
        return phoneResult;
    }

    public boolean supportKeepContext() {
        return true;
    }

    /**
     * Builds a synthetic "call" request with the telephone focus and stores it as keepSRData. The
     * next utterance is then handled by process()'s follow-up branch, for example as a contact
     * name.
     */
    public String switchContext() {
        SRData result = new SRData();
        result.setRawText("打电话");
        SRData.ASR_Result asr_result = new SRData.ASR_Result();
        SRData.ResultObject resultObject = new SRData.ResultObject();
        asr_result.setFocus("telephone");
        SRData.Action action = new SRData.Action();
        action.setOperation("call");
        asr_result.setAction(action);
        asr_result.setResultObject(resultObject);
        result.setResult(asr_result);
        keepSRData = result;
        String callBackString = context.getString(R.string.speech_welcome_phone_desc);
        return callBackString;
    }

    @Override
    public int isConflictWord(boolean byPress, String currentASRText) {
        // An exact confirm or cancel word gives 4 while TXZ is asking and 2 otherwise.
        // Contact-list, call-record and Bluetooth-phone phrases give 3. Everything else goes to
        // the parent.
        return confirmPattern.matcher(currentASRText).matches() || cancelPattern.matcher(currentASRText).matches() ? asking ? 4 : 2 : callLogPattern.matcher(currentASRText).matches() || callRecordPattern.matcher(currentASRText).matches() || bluetoothPhonePattern.matcher(currentASRText).matches() ? 3 : super.isConflictWord(byPress, currentASRText);
    }

    @Override
    public void newSession() {
        super.newSession();
        if (txzPhoneTools != null) {
            txzPhoneTools.newSession();
        }
        candidateItems = null;
        selectedItem = null;
        pendingItem = null;
        matchedIndex = 0;
    }

    /**
     * Rebuilds the cache in two locked steps: it empties the list, then refills it from the
     * contact helper. The refill stops early when the application is exiting and skips entries
     * already present by contains(). If the helper returns no contacts, the list stays empty and
     * querySpeechItems later tries its own fill.
     */
    public void initPhoneContact() {
        try {
            if (allContactItems == null) {
                allContactItems = new ArrayList<>();
            }
            synchronized ("initLock") {
                allContactItems.clear();
            }
            List<CustomContact> allContactsList = CustomContactsHelper.getInstance().getCustomContactList();
            if (allContactsList.size() == 0) {
                return;
            }
            long time = System.currentTimeMillis();

            synchronized ("initLock") {
                for (int i = 0; i < allContactsList.size(); i++) {
                    if (CBThreadPoolExecutor.isApplicationExit()) break;
                    CustomContact itemSrc = allContactsList.get(i);
                    PhoneSpeechItem itemDest = new PhoneSpeechItem();
                    itemDest.setName(itemSrc.getName());
                    itemDest.setNumber(itemSrc.getNumber());
                    itemDest.setNameUnit(new PinyinMatchUnit(itemDest.getName()));
                    itemDest.setTele_type(getTeleTypeByNumber(itemDest.getNumber()));
                    itemDest.setType(itemSrc.getType());
                    if (!allContactItems.contains(itemDest)) {
                        allContactItems.add(itemDest);
                    }
                }
            }

            L.d(getStatFriendlyName(), "init contact cost:" + (System.currentTimeMillis() - time) + ",size :" + allContactItems.size());
        } finally {
            contactsInitialized = true;
        }
    }

    /**
     * Returns the cached name for a number, matched exactly with case ignored, or "" when there is
     * none. It builds the cache itself only when the list is null. The entries built here have no
     * contact type set, so they never get the type-based score in matchScore.
     */
    public String findNameByNumber(String number) {
        if (allContactItems == null) {
            allContactItems = new ArrayList<>();
            List<CustomContact> allContactsList = CustomContactsHelper.getInstance().getCustomContactList();
            if (allContactsList.size() == 0) {
                return "";
            }
            for (int i = 0; i < allContactsList.size(); i++) {
                CustomContact itemSrc = allContactsList.get(i);
                PhoneSpeechItem itemDest = new PhoneSpeechItem();
                itemDest.setName(itemSrc.getName());
                itemDest.setNumber(itemSrc.getNumber());
                itemDest.setNameUnit(new PinyinMatchUnit(itemDest.getName()));
                itemDest.setTele_type(getTeleTypeByNumber(itemDest.getNumber()));
                allContactItems.add(itemDest);
            }
        }
        for (PhoneSpeechItem item : allContactItems) {
            if (item != null) {
                if (number.equalsIgnoreCase(item.getNumber())) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    @Override
    public String denyAllResult() {
        SRData srData = new SRData();
        srData.setRawText("打电话");

        SRData.ASR_Result asr_result = new SRData.ASR_Result();
        SRData.ResultObject resultObject = new SRData.ResultObject();
        asr_result.setFocus("telephone");

        SRData.Action action = new SRData.Action();
        action.setOperation("call");
        asr_result.setAction(action);

        asr_result.setResultObject(resultObject);

        srData.setResult(asr_result);
        keepSRData = srData;
        String callBackString = context.getString(R.string.please_tell_me_who);
        return callBackString;
    }

    @Override
    public IBaseController initSlaverTools() {
        if (txzPhoneTools == null) {
            txzPhoneTools = new TxzPhoneTools();
            txzPhoneTools.setActionListener(new TxzPhoneTools.PhoneActionListener() {

                @Override
                public List<CustomContact> getAllContacts() {
                    return CustomContactsHelper.getInstance().getCustomContactList();
                }

                @Override
                public SlaverPhone.SlaverPhoneResult getResult() {
                    return new SlaverPhone.SlaverPhoneResult();
                }

                @Override
                public boolean isAsking() {
                    return asking;
                }

                @Override
                public void setAsk(boolean ask) {
                    asking = ask;
                }

                @Override
                public List<PhoneSpeechItem> searchPhoneNumber(String contactName, String[] numberRawList, String specialNumber, String headNumber, String tailNumber) {
                    SlaverPhone.SlaverPhoneResult result = new SlaverPhone.SlaverPhoneResult();
                    querySpeechItems(result, contactName, -1, "", contactName, numberRawList, specialNumber, headNumber, tailNumber);
                    return candidateItems;
                }

                @Override
                public void setSelectPhone(String number) {
                    selectedItem = null;
                    if (candidateItems != null) {
                        for (PhoneSpeechItem item : candidateItems) {
                            if (item == null || number == null) continue;
                            if (number.equals(item.getNumber())) {
                                selectedItem = item;
                                break;
                            }
                        }
                    }
                    if (selectedItem == null) {
                        selectedItem = new PhoneSpeechItem();
                        selectedItem.setNumber(number);
                    }
                }
            });
        }
        return txzPhoneTools;
    }
}
