/*
 * Connects the voice engine's call and contact-search callbacks to the app's phone logic, which a
 * PhoneActionListener supplies. setComponent registers this object with the engine. onInit hooks
 * phone-state events and pushes every contact name to the engine, so setActionListener has to be
 * called first. searchContact stores its hits in speechItems, and doShowing later hands that same
 * list to the presenter as a multi-select page. makeCall passes the chosen number on as a finished
 * result. getDisableReason asks for missing permissions before the engine runs a phone command.
 */
package net.fennora.sytaren.phone.speech;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.mirror.SpeechLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.txz.tmp.ITmpCallSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpCallStatusListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpContact;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataCallSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataCallSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpICall;
import net.fennora.sytaren.speech.txz.tmp.ITmpICallSearch;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * 语音电话工具类
 */

public class TxzPhoneTools extends TxzBusiness implements ITmpICallSearch, ITmpICall {
    private static final String TAG = "TxzPhoneTools";

    /**
     * Holds the hits from the most recent searchContact and is replaced on every search. It stays
     * null until the first search. doShowing reads it, so the list it shows belongs to the latest
     * search, not to the JSON it receives.
     */
    private List<PhoneSpeechItem> speechItems;

    /**
     * initContact and getDisableReason dereference this without a null check, so it must be set
     * before the engine calls either of them.
     */
    private PhoneActionListener phoneActionListener;

    /**
     * Set to true by doShowing for the two call intents and cleared by newSession. It is reported
     * through isSelectBiz.
     */
    private boolean selectBiz = false;

    /**
     * Null until the engine calls setStatusListener. Until then, ringing and answer events are
     * only logged.
     */
    private ITmpCallStatusListener statusListener;
    /**
     * Forwards phone-state changes to the engine while it is the active engine. onInit registers
     * it.
     */
    private IPhoneListener phoneListener = new IPhoneListener() {
        @Override
        public void onPhoneAnswer(String num) {
            L.d(TAG, "onPhoneAnswer()  number === " + num);
            if (statusListener != null && EngineManager.isTxz()) {
                ITmpContact contact = new ITmpContact();
                // The answered number goes into the contact's name field, not its number field.
                contact.setName(num);
                statusListener.onMakeCall(contact);
            }
        }

        @Override
        public void onPhoneRinging(String incomingNumber) {
            L.d(TAG, "onPhoneRinging()  incomingNumber === " + incomingNumber);
            if (statusListener != null && EngineManager.isTxz()) {
                Context context = MainApplication.getInstance();
                ITmpContact contact = new ITmpContact();
                contact.setName(incomingNumber);
                statusListener.onIncoming(contact, false, false);// 没音乐或导航不用处理
                // Switches the engine to the phone domain while the phone rings. onPhoneEnd undoes
                // this with resetPreDomain.
                EngineManager.getInstance().updatePhoneDomain();
            }
        }

        @Override
        public void onPhoneEnd() {
            L.d(TAG, "onPhoneEnd()");
            // The domain is reset even when no status listener is set, as long as this engine is
            // active.
            if (EngineManager.isTxz()) {
                if (statusListener != null) {
                    statusListener.onIdle();
                }
                EngineManager.getInstance().resetPreDomain();
            }
        }
    };

    public void setActionListener(PhoneActionListener listener) {
        phoneActionListener = listener;
    }

    @Override
    public void onInit() {
        // The listener is registered before contacts load, so phone events are forwarded even if
        // contact loading fails.
        PhoneListenerUtils.getInstance(MainApplication.getInstance()).addPhoneListener(phoneListener);
        initContact();
    }
    @Override
    public boolean isSelectBiz() {
        return selectBiz;
    }

    /**
     * Sends one name per contact to the engine, at the same index. Null contacts and contacts
     * without a name become "" rather than being dropped. For example, contacts A, (no name), C
     * give {"A", "", "C"}. A null contact list registers nothing.
     */
    public void initContact() {
        List<CustomContact> contactInfos = phoneActionListener.getAllContacts();
        if (contactInfos != null) {
            String[] mobilePhoneNames = new String[contactInfos.size()];
            for (int i = 0; i < contactInfos.size(); i++) {
                CustomContact phoneAction = contactInfos.get(i);
                if (phoneAction != null && !TextUtils.isEmpty(phoneAction.getName())) {
                    mobilePhoneNames[i] = phoneAction.getName();
                }else {
                    mobilePhoneNames[i] = "";
                }
            }
            L.d(TAG, "initContact = " + mobilePhoneNames.length);
            EngineManager.getSettings().regContactMobile(mobilePhoneNames);
        }
    }

    @Override
    public void doShowing(TxzShowingObject showingObject) {
        L.d_tolong(TAG, "doShowing:" + showingObject);
        JsonObject object = showingObject.getObject();
        // Handles only these two intents. selectBiz is set even when the payload has no contacts.
        if ("callbyname".equals(showingObject.getIntent()) || "queryByNumber".equals(showingObject.getIntent())) {
            selectBiz = true;
            if (object != null && object.has("contacts")) {
                try {
                    JsonArray contacts = object.getAsJsonArray("contacts");
                    int size = contacts != null ? contacts.size() : 0;
                    boolean isMulti = size > 1;
                    boolean isQueryByNumber = "queryByNumber".equals(showingObject.getIntent()) && size > 0;
                    // The page opens for more than one contact, or for queryByNumber with at least
                    // one. A callbyname payload with exactly one contact therefore does nothing
                    // here.
                    if (isMulti || isQueryByNumber) {
                        L.d(TAG, "speechItemList = " + speechItems + ", this = "  + this);
                        SlaverPhone.SlaverPhoneResult result = phoneActionListener.getResult();
                        // Without a "page" key, the page number already on the shared result
                        // object is kept.
                        if (object.has("page")) {
                            result.page = object.get("page").getAsInt();
                        }
                        // The listener's shared result object is overwritten field by field before
                        // it is handed over, so values from an earlier flow are cleared.
                        result.selectIndex = -1;
                        result.switchEasyConnect = true;
                        result.object = speechItems;
                        result.ttsString = "";
                        result.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                        VoicePresenter.getPresenter().asrTools(new SRData(), result);
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here, such as "contacts" that is not an array or a
                    // "page" that is not a number. It is logged and otherwise ignored.
                    L.e(TAG, "exception = " + e);
                }
            }
        }

    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"com.txznet.call"};
    }

    @Override
    public PageDataInfo getPageInfo() {
        // Uses the page info of the top layer when it is a SpeechLayer, otherwise the base
        // class's.
        SpeechBaseLayer top = EngineManager.getTop();
        if (top instanceof SpeechLayer) {
            return ((SpeechLayer) top).getPageInfo();
        }
        return super.getPageInfo();
    }

    @Override
    public void setComponent() {
        // Registers this object for both calling and contact search, so the engine routes makeCall
        // and searchContact here.
        EngineManager.getEngine().adapterManager().setCallImpl(this);
        EngineManager.getEngine().adapterManager().setCallSearchImpl(this);
    }

    /**
     * 对联系人进行搜索
     *
     * @param search
     * @param callback
     * @return
     */
    @Override
    public ITmpCancelableTask searchContact(ITmpDataCallSearchRequest search, final ITmpCallSearchListener callback) {
        // Null or empty inputs become "" and a null keyword array becomes empty, so the listener
        // never receives null strings.
        String name = TextUtils.isEmpty(search.getName()) ? "" : search.getName();
        String[] keywords = search.getKeywords() != null && search.getKeywords().length > 0
                ? search.getKeywords() : new String[0];
        String number = TextUtils.isEmpty(search.getNumber()) ? "" : search.getNumber();
        String prefixNum = TextUtils.isEmpty(search.getPrefix_num()) ? "" : search.getPrefix_num();
        String suffixNum = TextUtils.isEmpty(search.getSuffix_num()) ? "" : search.getSuffix_num();
        int action = search.getAction();
        L.d(TAG, "searchContact:  keywords == " + (keywords.length > 0 ? Arrays.toString(keywords) : "")
                + " \n name == " + name + " \n number == " + number + " \n prefix_num == "
                + prefixNum + " \n suffix_num == " + suffixNum + " \n action == " + action + "\n this = "  + this);

        // With no action listener, the callback is never called and an empty task is returned.
        if (phoneActionListener != null) {

            // With action 1 and a spoken number, the number is returned as the only contact with
            // no lookup, and kept as the only speech item. Here callback is used without a null check.
            if (action == 1 && !TextUtils.isEmpty(number) ) {
                ITmpContact contact = new ITmpContact();
                contact.setNum(number);
                PhoneSpeechItem item = new PhoneSpeechItem();
                item.setNumber(number);
                speechItems = new ArrayList<>(Arrays.asList(item));
                ITmpDataCallSearchResult result = new ITmpDataCallSearchResult();
                result.addContact(contact);
                callback.onResult(result);
                reportStats();
                return new ITmpCancelableTask();
            }
            // The normal path: the listener matches on name, keywords, the full number and the
            // number's prefix and suffix.
            speechItems = phoneActionListener.searchPhoneNumber(name, keywords, number, prefixNum, suffixNum);
            // A null or empty result only calls onEmpty. speechItems keeps that null or empty
            // value, and no stats are reported.
            if (speechItems == null || speechItems.isEmpty()) {
                if (callback != null) {
                    callback.onEmpty();
                }
            } else {
                ITmpDataCallSearchResult result = new ITmpDataCallSearchResult();
                for (PhoneSpeechItem speechItem : speechItems) {
                    ITmpContact contact = new ITmpContact();
                    contact.setName(speechItem.getName());
                    contact.setNum(speechItem.getNumber());
                    // The last-contacted time is always reported as 0.
                    contact.setLastTimeContacted(0);
                    result.addContact(contact);
                }
                // Ask mode is on for exactly one hit and off for two or more.
                if (speechItems.size() == 1) {
                    if (phoneActionListener != null) {
                        phoneActionListener.setAsk(true);
                    }
                } else {
                    if (phoneActionListener != null) {
                        phoneActionListener.setAsk(false);
                    }
                }
                if (callback != null) {
                    callback.onResult(result);
                }
                // Stats are reported only when something was found, or on the direct-number path
                // above.
                reportStats();
            }
        }
        // A new task object comes back each time. cancelTask only logs it, so a returned task
        // cannot stop anything.
        return new ITmpCancelableTask();
    }

    private void reportStats() {
        EngineManager.uploadStats("", getStatFriendlyName(), true);
    }

    @Override
    public ITmpCancelableTask makeCall(String number) {
        L.d(TAG, "makeCall:" + number);
        // Stats are reported before the listener check, so a call attempt is counted even when no
        // listener is set.
        reportStats();
        //呼叫电话
        if (phoneActionListener != null) {
            // The number is stored on the listener first. The result object handed to the
            // presenter carries no number itself, only the Succeed code and a false exit flag.
            phoneActionListener.setSelectPhone(number);
            SlaverPhone.SlaverPhoneResult result = phoneActionListener.getResult();
            result.setExit(false);
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            VoicePresenter.getPresenter().asrTools(new SRData(), result);
        }
        return new ITmpCancelableTask(){};
    }

    /**
     * 执行动作
     *
     * @param action 动作类型，未处理的类型直接忽略
     */
    @Override
    public void doAction(int action) {
        // The base class handles every action first. Codes not listed below get only that
        // handling.
        super.doAction(action);
        L.e(TAG, "action  == " + action);
        switch (action) {
            case 5:
                // 5: DA 产品通知车机打开蓝牙电话，否则进入对应界面
                if (MediaProjectService.getInstance().isDAProduct()) {
                    PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(
                            new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
                } else {
                    TxzBizDefault.getInstance().asrPage(106);
                }
                break;
            case 6:
                TxzBizDefault.getInstance().asrPage(105);
                break;
            case 7:
                // Hands a fixed command word (redial) to TxzACMTools. Case 8 does the same with
                // the call-back word.
                TxzACMTools.getInstance(MainApplication.getInstance()).doAction("重拨");
                break;
            case 8:
                TxzACMTools.getInstance(MainApplication.getInstance()).doAction("回拨");
                break;
            case 9:
                // Codes 9 and 11 open the same page.
                TxzBizDefault.getInstance().asrPage(107);
                break;
            case 11:
                TxzBizDefault.getInstance().asrPage(107);
                break;
        }
    }

    /**
     * 取消任务
     *
     * @param task 需要取消的任务
     */
    @Override
    public void cancelTask(ITmpCancelableTask task) {
        L.d(TAG, "cancelTask:" + task);
    }

    /**
     * 会话开始时调用，重置询问与选择状态
     */
    @Override
    public void newSession() {
        // Clears both the ask flag and the select flag, so a new session does not inherit state
        // from an earlier call flow.
        if (phoneActionListener != null) {
            phoneActionListener.setAsk(false);
        }
        selectBiz = false;
    }

    /**
     * 交由 TxzACMTools 处理唤醒结果
     */
    @Override
    public boolean mvwSuccess(String id, IProcessInterceptor piProcessInterceptor) {
        return TxzACMTools.getInstance(MainApplication.getInstance()).mvwSuccess(id, piProcessInterceptor);
    }

    @Override
    public String getStatFriendlyName() {
        return "电话";
    }

    /**
     * Returns the text to speak when the phone command is blocked, or null. Types 7 and 8 skip
     * every permission check.
     */
    @Override
    public String getDisableReason(int type, boolean isOut) {
        L.d(TAG, "getDisableReason(), i:" + type + ", b:" + isOut);
        Context context = MainApplication.getInstance();
        SlaverPhone.SlaverPhoneResult result = phoneActionListener.getResult();
        int permissionNum = 0;
        if (type != 7 && type != 8) {
            if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                result.phoneAction = SlaverPhone.PhoneAction.REQUEST_PERMISSION_READ_CONTACTS;
                // Each missing permission overwrites phoneAction and ttsString but ORs its flag
                // into permissionAction, so the flags add up while the text belongs to the last
                // one found.
                result.permissionAction |= result.phoneAction.permissionFlag;
                result.ttsString = context.getString(R.string.please_open_read_contacts_permission_on_phone);
                permissionNum++;
            }

            // The call and phone-state permissions are checked only when the client does not
            // support Bluetooth calling or no headset is connected.
            if (!BlueToothPhoneTools.isClientSupportBTCall() || !BluetoothUtil.isBlueToothHeadsetConnected()) {
                if (!PermissionCheck.checkPermissionGrant(Manifest.permission.CALL_PHONE)) {
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    result.phoneAction = SlaverPhone.PhoneAction.REQUEST_PERMISSION_CALL_PHONE;
                    result.permissionAction |= result.phoneAction.permissionFlag;
                    result.ttsString = context.getString(R.string.please_open_call_phone_permission_on_phone);
                    permissionNum++;
                }

                // READ_PHONE_STATE is checked only on Android 12 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_PHONE_STATE)) {
                        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                        result.phoneAction = SlaverPhone.PhoneAction.REQUEST_PERMISSION_READ_PHONE_STATE;
                        result.permissionAction |= result.phoneAction.permissionFlag;
                        result.ttsString = context.getString(R.string.please_open_read_phone_state_on_phone);
                        permissionNum++;
                    }
                }
            }

            L.d(TAG, "permissionCount = " + permissionNum + "phoneAction = " + result.phoneAction);

            // With two or more missing permissions, for example contacts plus call, a combined
            // prompt replaces the single one while the accumulated flags are kept. With exactly
            // one missing permission, that permission's own text is sent and returned.
            if (permissionNum > 1) {
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                result.phoneAction = SlaverPhone.PhoneAction.REQUEST_PERMISSION_MIX;
                result.ttsString = context.getString(R.string.please_open_permission_first);
                VoicePresenter.getPresenter().asrActionSkipTTs(result);
                return result.ttsString;
            } else {
                if (permissionNum == 1) {
                    VoicePresenter.getPresenter().asrActionSkipTTs(result);
                    return result.ttsString;
                }
            }
        }

        // Reached only when no permission is missing. Type 1 with Bluetooth-call support but no
        // connected client returns the open-Bluetooth text.
        if (type == 1) {
            if (BlueToothPhoneTools.isClientSupportBTCall()) {
                if (!BlueToothPhoneTools.isClientConnected()) {
                    return MainApplication.getInstance().getString(R.string.open_bluetooth_title);
                }
            }
        }
        return null;
    }

    @Override
    public void setStatusListener(ITmpCallStatusListener listener) {
        L.d(TAG, "setStatusListener:" + listener);
        statusListener = listener;
    }

    /**
     * Implemented by the caller through setActionListener. getResult should return the shared
     * result object that this class fills in and hands to VoicePresenter.
     */
    public interface PhoneActionListener {

        SlaverPhone.SlaverPhoneResult getResult();

        void setAsk(boolean bool);

        void setSelectPhone(String phonenumber);

        List<CustomContact> getAllContacts();

        List<PhoneSpeechItem> searchPhoneNumber(String name, String[] keywords, String number, String prefixNum, String suffixNum);

        boolean isAsking();
    }

    private int pendingState = 0;
}
