/*
 * Turns recognised speech text into intercom and group-room actions: leaving or exiting a room,
 * joining or entering a room by spoken name or number, starting a talk session, and showing or
 * hiding all members' map positions. The process method runs a fixed chain of guards, then matches
 * the text against the patterns below. It writes its decision into the shared chatModel field and
 * returns a ChatResult whose doAction later reads that model and calls the IM, map or talkie
 * bridges. When a room name cannot be resolved, the recognition data is kept in keepSRData so that
 * the next utterance is treated as the answer. newSession clears both pieces of shared state.
 */
package net.fennora.sytaren.navi.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.baidumap.layer.GroupMapLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.TalkieBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.entity.SpeechJoinRoom;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.ITxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.slaver.SlaverExit;
import net.fennora.sytaren.speech.txz.AfterRunnable;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.utils.SpeechDisableUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SlaverChat extends VoiceSlaver implements ITxzBusiness {

    /**
     * Group 1 lazily captures the room name between the join or switch verb and the trailing group
     * or room word, so "加入123群" yields "123" and "进入群" yields an empty string.
     */
    public static Pattern enterChatPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:(?:(?:[加进])入?)|(?:切换?))到?(.*?)的?(?:群|房间|群聊)$");
    public static Pattern wantChatPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(兑奖|对讲)$");
    /**
     * Matches one to five repetitions of a two-character pair, whose first character is one of
     * three characters and whose second is one of 买, 卖 or 麦, so near-homophones from recognition
     * still match.
     */
    public static Pattern qiangmaiPattern = Pattern.compile("(([抢强\u835e])([买卖麦])){1,5}");//幸运抢麦
    /**
     * Checked before EXIT_ROOM in process, so "退出房间" becomes LEAVE, while "退群", which lacks 出,
     * only matches EXIT_ROOM and becomes EXIT.
     */
    public static Pattern LEAVE_ROOM = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(离开|退出)(?:对讲|兑奖)?(?:群|房间)$");
    public static Pattern EXIT_ROOM = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?退出?(?:对讲|兑奖)?(?:群|房间)$");

    /**
     * The SEE_ALL pair of patterns accepts both word orders, verb then target ("查看所有人位置") and
     * target then verb ("群友预览"); the EXIT pair does the same after a cancel word.
     */
    public static Pattern PATTERN_SEE_ALL = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(查看|预览|全览)(所有人|群友)(位置)?$");
    public static Pattern PATTERN_SEE_ALL_1 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(所有人|群友)(查看|预览|全览)$");
    public static Pattern PATTERN_EXIT_SEE_ALL = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(取消|退出|不再)(查看|预览|全览)(所有人|群友)$");
    public static Pattern PATTERN_EXIT_SEE_ALL_1 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(取消|退出|不再)(所有人|群友|群有)(查看|预览|全览)$");

    /**
     * getMatchPattern returns only this single-entry list, so the base class sees only the
     * enter-room pattern.
     */
    private final List<Pattern> chatMatchPatterns = Arrays.asList(
            enterChatPattern
    );

    /**
     * Accepts ASCII digits only, and the empty string also matches, so isNumeric rejects empty
     * input before using it.
     */
    public static Pattern numberPattern = Pattern.compile("^[0-9]*$");

    /**
     * Used to load the TTS strings; offlineCurrentRoom and leaveCurrentRoom do nothing while it is
     * null.
     */
    private Context context;
    /**
     * Rebuilt at the start of each process call and each ExitGroup interception, and cleared by
     * newSession; ChatResult.doAction reads whatever instance this field holds when it runs.
     */
    private ChatModel chatModel;

    public SlaverChat(Context context) {
        this.context = context;
    }

    /**
     * 当前房间下线
     */
    static void offlineCurrentRoom(SlaverChat slaverChat) {
        // Takes the instance rather than being an instance method so that ChatResult can call it
        // with SlaverChat.this; it marks the current room offline without leaving it.
        if (slaverChat.context != null) {
            IRoom iRoom = ImDispatcher.get().getCurrentRoom();
            if (null != iRoom) {
                ImDispatcher.get().offline(iRoom.getId());
            }
        }
    }

    /**
     * 离开当前房间
     */
    static void leaveCurrentRoom(SlaverChat slaverChat) {
        if (slaverChat.context != null) {
            IRoom iRoom = ImDispatcher.get().getCurrentRoom();
            if (null != iRoom) {
                ImDispatcher.get().leaveRoom(iRoom.getId());
            }
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"com.txznet.intercom"};
    }

    @Override
    protected List<Pattern> getMatchPattern() {
        return chatMatchPatterns;
    }

    @Override
    public float getProcessCertainty(SRData srData) {
        L.d("SlaverChat", "srData:" + srData.getFocus() + "    text:" + srData.getRawText());
        // Returning 0 first hands address-setting and address-action utterances to
        // SlaverUpdateAddress before any room phrase is tested.
        if (SlaverUpdateAddress.getRawTextSettingType(srData.getRawText()) != -1
                || SlaverUpdateAddress.getRawTextActionType(srData) != -1) {
            return 0;
        }
        String rawText = srData.getRawText();
        // Only leave-room and see-all phrases score 1.0; enter-room, talk and 抢麦 phrases score 0
        // here even though process can handle them.
        return !TextUtils.isEmpty(rawText) && (SlaverExit.LEAVE_ROOM_PATTERN.matcher(rawText).matches()
                || PATTERN_SEE_ALL.matcher(rawText).matches()
                || PATTERN_SEE_ALL_1.matcher(rawText).matches()
                || PATTERN_EXIT_SEE_ALL.matcher(rawText).matches()
                || PATTERN_EXIT_SEE_ALL_1.matcher(rawText).matches()) ? 1.0f : 0;
    }

    @Override
    public void newSession() {
        super.newSession();
        // Drops any pending room-confirmation question, so a number spoken in a new session is not
        // taken as an answer.
        keepSRData = null;
        this.chatModel = null;
    }

    @Override
    public ProcessResult process(SRData srData, boolean flag) {
        // The result starts with code None and no TTS, which is what every early return below
        // reports.
        ChatResult result = new ChatResult();

        if (SpeechDisableUtils.isSpeechDisableForCarOnPhone()) {
            L.d("SlaverChat", "skip result when isSpeechDisableForCarOnPhone！");
            return result;
        }

        chatModel = new ChatModel();
        String rawText = srData.getRawText();
        String talkieProject = KeyConfig.sdkConfig().getTalkieProject();

        //新版本车机判断是否支持对讲一句话
        if (Config.isSdk()) {
            L.d("SlaverChat", "isSupportTalkieOrder(rawText):" + isTalkieOrderSupported(rawText) + "   rawText:" + rawText);
            if (!isTalkieOrderSupported(rawText)) {
                L.e("SlaverChat", "skip order as talkie is disable");
                return result;
            }
        } else {
            //老版本通过车机设置信息绑定判断对讲一句话
            if (!ImDispatcher.get().isTalkieEnabled()) {
                L.e("SlaverChat", "skip order as talkie is disable");
                return result;
            }
        }

        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            L.e("SlaverChat", "skip nav when not support!");
            return result;
        }

        if (TextUtils.isEmpty(rawText)) {
            return result;
        }
        //处理确认房间号的二次询问
        if (null != keepSRData) {
            //数字
            if (isNumeric(rawText)) {
                return matchRoomAndEnter(keepSRData, rawText, result, true);
            }
            // 匹配出来了，则不用再分析下面的
            result = matchRoomAndEnter(keepSRData, rawText, result, false);
            if (result.getResult() == ProcessResultCode.Succeed) {
                return result;
            }
        }

        if (LEAVE_ROOM.matcher(rawText).matches()) {
            // checkChatPrecondition returns true when a check failed and the result already
            // carries the refusal, so success is set only on false; leaving needs a room but no
            // login or map-layer check.
            if (!checkChatPrecondition(result, false, true, false, false)) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsText = getExecutableString(MainApplication.getInstance());
                chatModel.chatAction = ChatAction.LEAVE;
            }
        } else if (EXIT_ROOM.matcher(rawText).matches()) {
            if (!checkChatPrecondition(result, false, true, false, false)) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsText = getExecutableString(MainApplication.getInstance());
                chatModel.chatAction = ChatAction.EXIT;
            }
        } else {
            Matcher matcher = wantChatPattern.matcher(rawText);
            Matcher qiangmaiMatcher = qiangmaiPattern.matcher(rawText);
            if (matcher.matches() || qiangmaiMatcher.matches()) {
                //需要登陆群聊、加入房间、开启群组、全局功能屏蔽
                boolean checkChatPrecondition = checkChatPrecondition(result, true, true, true, true);
                if (checkChatPrecondition) {
                    return result;
                } else {
                    result.resultCode = ProcessResultCode.Succeed;
                    // Empty TTS, because the talk session is started directly by doAction through
                    // reqSpeak.
                    result.ttsText = "";
                    result.switchEasyConnect = true;
                    result.needShortcut = true;
                    chatModel.chatAction = ChatAction.CHAT;
                }
            }

            // This and the following matches run even after the talk branch has filled the result,
            // so a later match replaces the earlier decision.
            matcher = enterChatPattern.matcher(rawText);
            if (matcher.matches()) {
                String chatCode = matcher.group(1);
                // On failure, a numeric code is still stored so that openLoginPage can pass it as
                // the room to join after login; a spoken name is not kept.
                if (checkChatPrecondition(result, true, false, true, true)) {
                    if (isNumeric(chatCode)) {
                        chatModel.chatCode = chatCode;
                    }
                    return result;
                } else {
                    if (!TextUtils.isEmpty(chatCode)) {
                        //处理语音得到的频道进行匹配
                        return matchRoomAndEnter(srData, chatCode, result, isNumeric(chatCode));
                    } else {
                        // Nothing was said between the verb and the group word, so the question is
                        // asked and the utterance is saved for the next turn.
                        keepSRData = srData;
                        result.resultCode = ProcessResultCode.TTS_With_NotSure;
                        result.ttsText = context.getString(R.string.speech_not_imme_enter);
                    }
                }
            }

            //查看所有人的位置
            matcher = PATTERN_SEE_ALL.matcher(rawText);
            // Falls back to the reversed-word-order pattern only when the first one fails; the
            // same is done for the exit pair below.
            matcher = matcher.matches() ? matcher : PATTERN_SEE_ALL_1.matcher(rawText);
            if (matcher.matches()) {
                // Without a configured talkie project the see-all command is only logged, and the
                // result keeps whatever an earlier branch set.
                if (!TextUtils.isEmpty(talkieProject)) {
                    //需要加入房间、全局功能屏蔽
                    boolean checkChatPrecondition = checkChatPrecondition(result, false, true, false, true);
                    if (!checkChatPrecondition) {
                        result.resultCode = ProcessResultCode.Succeed;
                        result.ttsText = getExecutableString(context);
                        result.switchEasyConnect = true;
                        result.needShortcut = true;
                        chatModel.chatAction = ChatAction.SEE_ALL;
                    } else {
                        return result;
                    }
                } else {
                    L.e("SlaverChat", "talkieProject null");
                }
            }

            //退出查看所有人的位置
            matcher = PATTERN_EXIT_SEE_ALL.matcher(rawText);
            matcher = matcher.matches() ? matcher : PATTERN_EXIT_SEE_ALL_1.matcher(rawText);
            if (matcher.matches()) {
                if (!TextUtils.isEmpty(talkieProject)) {
                    //需要加入房间、全局功能屏蔽
                    boolean checkChatPrecondition = checkChatPrecondition(result, false, true, false, true);
                    if (!checkChatPrecondition) {
                        result.resultCode = ProcessResultCode.Succeed;
                        result.ttsText = getExecutableString(context);
                        result.switchEasyConnect = true;
                        result.needShortcut = true;
                        chatModel.chatAction = ChatAction.EXIT_SEE_ALL;
                    } else {
                        return result;
                    }
                } else {
                    L.e("SlaverChat", "talkieProject null");
                }
            }
        }
        return result;
    }

    @Override
    public boolean processInterceptorInDialog(final TxzShowingObject showObj, IProcessInterceptor interceptor) {
        // Claims only an ExitGroup operator raised by a TXZ interceptor while its dialog is
        // showing; anything else returns false so other handlers can take it.
        if (!(interceptor instanceof TxzProcessInterceptor) || !interceptor.isInDialog() || !"ExitGroup".equalsIgnoreCase(showObj.getOperator())) {
            return false;
        }
        final ChatResult chatResult = new ChatResult();
        chatModel = new ChatModel();
        // The same room and map-layer checks as other room commands, but without the login check;
        // on failure the callback speaks the refusal text.
        if (!checkChatPrecondition(chatResult, false, true, false, true)) {
            chatResult.resultCode = ProcessResultCode.Succeed;
            chatResult.ttsText = getExecutableString(MainApplication.getInstance());
            chatModel.chatAction = ChatAction.EXIT;
        }
        interceptor.callBackInterceptor(chatResult.ttsText, true, new AfterRunnable() {
            @Override
            public void run() {
                super.run();
                // The action is run only on success, through the presenter, which skips the TTS
                // that the callback has already spoken.
                if (chatResult.resultCode == ProcessResultCode.Succeed) {
                    VoicePresenter.getPresenter().asrActionSkipTTs(chatResult);
                }
            }
        });
        return true;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean checkChatPrecondition(ChatResult srDataResult, boolean checkLoginRequest, boolean isNeedJoinRoom, boolean showLoginPage, boolean checkMapLayer) {
        // Being logged out only blocks when checkLoginRequest is set; showLoginPage then turns the
        // refusal into a Succeed result that opens the login page.
        if (!SpUtil.isOnLogin(MainApplication.getInstance()) && checkLoginRequest) {
            srDataResult.resultCode = ProcessResultCode.Exit;
            if (showLoginPage) {
                srDataResult.resultCode = ProcessResultCode.Succeed;
                srDataResult.ttsText = context.getString(R.string.speech_not_login);
                if (null != chatModel) {
                    chatModel.chatAction = ChatAction.LOGIN;
                }
            } else {
                srDataResult.ttsText = context.getString(R.string.speech_not_login);
            }
            return true;
        }

        // A connected group counts as being in a room even when ImDispatcher has no current room.
        if (ImDispatcher.get().getCurrentRoom() == null && !GroupManagerBridge.getInstance().isGroupConnected() && isNeedJoinRoom) {
            srDataResult.resultCode = ProcessResultCode.Exit;
            srDataResult.ttsText = context.getString(R.string.speech_not_in_room);
            return true;
        }
        if (Config.isSdk()) {
            // For this speech source and product combination only active navigation blocks, and
            // the map-layer flag is ignored.
            if (VoicePresenter.getPresenter().getSpeechFrom() != -100 && VoicePresenter.getPresenter().getSpeechFrom() != 1
                    && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isNiProduct()) {
                if (MapEngineController.get().getActions().isOnNavigation()) {
                    L.e("SlaverChat", "skip nav when not in baiduView!");
                    srDataResult.resultCode = ProcessResultCode.Exit;
                    srDataResult.ttsText = MainApplication.getInstance().getString(R.string.not_support_in_navi_notsuppport_tts);
                    return true;
                }
            } else {
                // Active navigation is allowed only while a GroupMapLayer is the top layer; the
                // next check then needs that layer whenever checkMapLayer is set.
                if (MapEngineController.get().getActions().isOnNavigation() && !(LayerManager.get().getTopExcludeSpeech() instanceof GroupMapLayer)) {
                    L.e("SlaverChat", "skip nav when not in baiduView!");
                    srDataResult.resultCode = ProcessResultCode.Exit;
                    srDataResult.ttsText = MainApplication.getInstance().getString(R.string.not_support_in_navi_notsuppport_tts);
                    return true;
                }
                if (!(LayerManager.get().getTopExcludeSpeech() instanceof GroupMapLayer) && checkMapLayer) {
                    L.e("SlaverChat", "skip nav when not in baiduLayer!");
                    srDataResult.resultCode = ProcessResultCode.Exit;
                    srDataResult.ttsText = context.getString(R.string.speech_not_in_map_layer);
                    return true;
                }
            }
        } else {
            if (MapEngineController.get().getActions().isOnNavigation()) {
                srDataResult.resultCode = ProcessResultCode.Exit;
                srDataResult.ttsText = MainApplication.getInstance().getString(R.string.not_support_in_navi_notsuppport_tts);
                // In non-SDK mode only active navigation blocks, and it also turns off the
                // easy-connect switch on the result.
                srDataResult.switchEasyConnect = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 进入新版本车机规范的对讲一句话.
     *
     * @param rawText 一句话文本
     * @return true-支持；false-不支持
     */
    private boolean isTalkieOrderSupported(String rawText) {
        L.d("SlaverChat", "supportNiVoice:" + supportNiVoice() + "    KeyConfig.sdkConfig().getTalkieProject():" + KeyConfig.sdkConfig().getTalkieProject());
        //判断是否支持Ni语音，是否支持导航，是否有对讲字段
        if (supportNiVoice() && KeyConfig.sdkConfig().getTalkieProject() != null && (NaviBridge.getImpl().isSupportBaidu() || NaviBridge.getImpl().enableNavi())) {
            return SlaverExit.LEAVE_ROOM_PATTERN.matcher(rawText).matches()
                    || PATTERN_SEE_ALL.matcher(rawText).matches()
                    || PATTERN_SEE_ALL_1.matcher(rawText).matches()
                    || PATTERN_EXIT_SEE_ALL.matcher(rawText).matches()
                    || PATTERN_EXIT_SEE_ALL_1.matcher(rawText).matches();
        }
        return false;
    }

    /**
     * Inner, non-static class, so doAction reads the outer chatModel at the time it runs rather
     * than at the time the result was built. resultCode stays None unless process or the
     * interceptor sets it.
     */
    class ChatResult extends ProcessResult {
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private String ttsText;
        private boolean needShortcut = false;

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return ttsText;
        }

        @SuppressWarnings("unused")
        @Override
        public void doAction() {
            // Each ChatAction value has exactly one branch; a null model, for example after
            // newSession, makes doAction do nothing.
            if (chatModel != null) {
                final PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                if (chatModel.getChatAction() == ChatAction.SEE_ALL) {
                    MapEventManager.get().seeAll();
                } else if (chatModel.getChatAction() == ChatAction.EXIT_SEE_ALL) {
                    MapEventManager.get().exitSeeAll();
                } else if (chatModel.getChatAction() == ChatAction.LEAVE) {
                    // LEAVE goes through MapEventManager in SDK mode and otherwise only marks the
                    // room offline; EXIT always leaves the current room through ImDispatcher.
                    if (Config.isSdk()) {
                        MapEventManager.get().exitRoom();
                    } else {
                        offlineCurrentRoom(SlaverChat.this);
                    }
                } else if (chatModel.getChatAction() == ChatAction.EXIT) {
                    leaveCurrentRoom(SlaverChat.this);
                } else if (chatModel.getChatAction() == ChatAction.ENTER) {
                    // The last argument is 4 while the car connection is active and 1 otherwise;
                    // JOIN passes the same value.
                    TalkieBridge.getmImpl().onSpeechEnterRoom(chatModel.getChatCode(),
                            chatModel.privateRoom, pxcForCar.isConnecting() ? 4 : 1);
                } else if (chatModel.getChatAction() == ChatAction.JOIN) {
                    TalkieBridge.getmImpl().onSpeechJoinRoom(chatModel.getChatCode(),
                            pxcForCar.isConnecting() ? 4 : 1);
                } else if (chatModel.getChatAction() == ChatAction.LOGIN) {
                    // Opening the login page and starting to talk are both handed to
                    // runOnVoiceDestroy rather than run at once.
                    runOnVoiceDestroy(this::openLoginPage);
                } else if (chatModel.getChatAction() == ChatAction.CHAT) {
                    //如果当前正在互联 并且要跳到语聊界面 则进行语聊模式的连接
                    if (pxcForCar.isDAProduct()) {
                        // The shortcut fragment is opened only for DA products that are connecting
                        // and only when the result asked for a shortcut.
                        if (pxcForCar.isConnecting() && needShortcut) {
                            ActivityBridge.getImpl().shortCutStartFragment(4);
                        }
                    }
                    L.d("SlaverChat", "startChat isSplitScreenMode = " + MediaProjectService.getInstance().isSplitScreenMode());
                    runOnVoiceDestroy(() -> ImDispatcher.get().reqSpeak(2));
                }
            }

        }

        /**
         * Packs a join request for chatModel.chatCode into the login bundle, so the login flow
         * knows which room to join; the code is null unless process stored a numeric one.
         */
        private void openLoginPage() {
            if (null != chatModel) {
                Bundle bundle = new Bundle();
                bundle.putInt("show_page", 0);
                final SpeechJoinRoom joinRoom = new SpeechJoinRoom();
                joinRoom.setType(MediaProjectService.getInstance().isSplitScreenMode() ? 4 : 1);
                joinRoom.setRoomId(chatModel.chatCode);
                bundle.putParcelable("KEY_DATA", joinRoom);
                bundle.putInt("KEY_LOGIN_ACTION", 2);
                ActivityBridge.getImpl().showPageOnProjectionConnected(() -> ActivityBridge.getImpl().toLogin(bundle));
            }
        }
    }

    /**
     * Holds one utterance's decision: the action, a room id or number, and a private flag that
     * only matchRoomAndEnter sets.
     */
    static class ChatModel {
        private ChatAction chatAction;
        private String chatCode;
        private boolean privateRoom;

        public ChatAction getChatAction() {
            return chatAction;
        }

        public String getChatCode() {
            return chatCode;
        }

        public boolean isPrivate() {
            return privateRoom;
        }

        @SuppressWarnings("SameParameterValue")
        public void setChatCode(String chatCode) {
            this.chatCode = chatCode;
        }


        public void setPrivate(boolean aPrivate) {
            this.privateRoom = aPrivate;
        }
    }

    enum ChatAction {
        LEAVE,//执行”离开“群语聊
        EXIT,//退出房间
        ENTER,//进入群语聊
        JOIN,//加入房间，语音号码
        LOGIN,//跳登录
        CHAT,//进入并对讲(车机"说话"处于语聊界面)
        SEE_ALL,//查看所有人的位置
        EXIT_SEE_ALL,//退出查看所有人的位置

    }

    /**
     * Returns the passed result after setting it: ENTER for the first room found, JOIN when
     * nothing matches but the code is numeric, and otherwise a TTS_With_NotSure question with
     * srData kept for the next turn.
     */
    private ChatResult matchRoomAndEnter(SRData srData, String chatCode, ChatResult result, boolean isNumber) {
        PinyinMatchUnit chatCodeUnit = new PinyinMatchUnit(chatCode);
        List<IRoomSnapshot> rooms = ImDispatcher.get().getAllRooms();
        IRoomSnapshot roomSnapshot = null;
        // A null or empty room list skips the search and goes straight to the number-or-ask
        // fallback.
        if (rooms != null && rooms.size() != 0) {
            for (IRoomSnapshot room : rooms) {
                if (!TextUtils.isEmpty(room.getName())) {
                    PinyinMatchUnit roomUnit = new PinyinMatchUnit(room.getName());
                    double containPinyin = roomUnit.containPinyin(chatCodeUnit);
                    L.e("SlaverChat", "========" + room.getName() + "========" + chatCode + "=========" + containPinyin + "==========");
                    // The first room scoring 0.8 or more wins and the loop stops, so an earlier
                    // close match beats a later exact one.
                    if (containPinyin >= 0.8) {
                        //匹配度>=0.8就认为是识别正确
                        roomSnapshot = room;
                        break;
                    }
                }
                // The id check runs even for rooms with no name, but only private rooms can match
                // by id, and case is ignored.
                String privateRoomId = room.getId();
                //私密房间的id与识别文本一致，则认为匹配
                if (room.isPrivateRoom()) {
                    if (!TextUtils.isEmpty(privateRoomId) && privateRoomId.equalsIgnoreCase(chatCode)) {
                        roomSnapshot = room;
                        break;
                    }
                }

            }

        }
        if (roomSnapshot == null) {
            //如果没有匹配到，按数字房间号加入
            if (isNumber) {
                if (null != chatModel) {
                    chatModel.chatAction = ChatAction.JOIN;
                    chatModel.chatCode = chatCode;
                }
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsText = getExecutableString(MainApplication.getInstance());
            } else {
                result.resultCode = ProcessResultCode.TTS_With_NotSure;
                result.ttsText = context.getString(R.string.speech_not_find_chat);
                //保存 srData 用来处理确认房间号的情况
                this.keepSRData = srData;
            }

        } else {
            if (null != chatModel) {
                chatModel.chatAction = ChatAction.ENTER;
                // Enters by the room's id, not by the spoken text, which may have matched the name
                // only by sound.
                chatModel.chatCode = roomSnapshot.getId();
                chatModel.setPrivate(roomSnapshot.isPrivateRoom());
            }
            result.resultCode = ProcessResultCode.Succeed;
            result.ttsText = getExecutableString(MainApplication.getInstance());
        }
        return result;
    }

    /**
     * 针对提词器是数字的文本处理
     */
    private boolean isNumeric(String str) {
        // Null or empty input returns false; for example "8848" is numeric, while "八" or "12a" is
        // not.
        if (!TextUtils.isEmpty(str)) {
            return numberPattern.matcher(str).matches();
        }
        return false;
    }

    @Override
    public void receiveCarPage(int pageType) {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setComponent() {

    }

    @Override
    public int isConflictWord(boolean same, String word) {
        // Always reports a conflict, whatever the word or flag is.
        return 1;
    }

    @Override
    public boolean isSelectBiz() {
        return false;
    }

    @Override
    public boolean supportKeepContext() {
        // Returns true, saying this handler keeps context between turns, as the keepSRData
        // confirmation flow does.
        return true;
    }

    @Override
    public PageDataInfo getPageInfo() {
        return null;
    }

    @Override
    public void doShowing(TxzShowingObject showObj) {

    }

    @Override
    public ITxzBusiness initSlaverTools() {
        return this;
    }

    @Override
    public boolean mvwSuccess(String rawText, IProcessInterceptor interceptor) {
        // Never handles wake-word results; it always returns false.
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return "对讲";
    }

}
