/*
 * Handles spoken requests to rename the global wake-up word and questions about the assistant's
 * current name. getProcessCertainty claims an utterance when its stripped text fits
 * SPEECH_CHANGE_NAME_PATTERN or its topic is the name query. process then does one of three
 * things: it checks a requested name, it answers the name query through EnableWakeupWords_H, or it
 * detects that the user spoke something that sounds like an existing wake word. A successful
 * rename only stores the name and SET_MVW in ChangeGlobalMVMResult. The word is actually applied
 * later, when doAction runs: it sets the word, saves it, posts an EventBus notice and may push
 * updated tips to the car connection.
 */
package net.fennora.sytaren.speech.slaver;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TIPS_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局唤醒词处理
 */
public class SlaverChangeGlobalMVM extends VoiceSlaver {

    /**
     * DEFAULT makes doAction do nothing; only SET_MVW makes it apply the stored keywords.
     */
    enum MVWAction { DEFAULT, SET_MVW }

    private final Context context;

    public SlaverChangeGlobalMVM(Context context) {
        this.context = context;
    }

    @Override
    public String getHelpTips(boolean mixMode) {
        // Mix mode returns an empty string; otherwise the default wake word fills both format
        // slots of the summary resource.
        return mixMode ? "" : String.format(
                context.getString(R.string.speech_tips_slaver_change_mvw_name),
                SpeechConstant.DEFAULT_WVW_WORDS, SpeechConstant.DEFAULT_WVW_WORDS);
    }

    @Override
    public String getStatFriendlyName() { return "更改唤醒词"; }

    @Override
    public boolean supportKeepContext() { return true; }

    /**
     * Group 1 is the requested new name. Because "(.+?)" is reluctant, a trailing "吧" is taken
     * by the optional "(吧)?" group and stays out of group 1.
     */
    public static final Pattern SPEECH_CHANGE_NAME_PATTERN = Pattern.compile("^(?:朕|寡人|我|俺)?重?新?(?:[给封帮]你)重?新?(?:(?:[赐改取起]个?)?新?小?名)?字?[为叫是](.+?)(吧)?$", Pattern.CASE_INSENSITIVE);
    /**
     * process tests this with matches() on the unstripped raw text, so only the exact texts "你叫什么"
     * or "你叫啥" count.
     */
    public static final Pattern PATTERN_QUERY = Pattern.compile("你叫((什么)|啥)");
    /**
     * Used with find(), so a digit or dot anywhere in the name rejects it, e.g. "小5".
     */
    public static final Pattern PATTERN_NUMBERS = Pattern.compile("[\\d.]+");

    @Override
    public float getProcessCertainty(SRData data) {
        String rawText = data.getRawText();
        // Java's \p{Punct} and \p{Space} cover ASCII punctuation and whitespace, so "我 给你改名叫小白!"
        // becomes "我给你改名叫小白".
        rawText = rawText.replaceAll("\\p{Punct}|\\p{Space}","");

        if (SPEECH_CHANGE_NAME_PATTERN.matcher(rawText).matches()) {
            return 1.0f;
        }
        // The name-query topic is claimed whatever the wake-up settings are; process decides how
        // to answer it.
        if ("chat_其他_你叫什么".equalsIgnoreCase(data.getResult().getResultObject().getTopic())) {
            return 1.0f;
        }
        return 0.0f;
    }

    @Override
    public ProcessResult process(SRData data, boolean keepSRData) {
        String rawText = data.getRawText();
        rawText = rawText.replaceAll("\\p{Punct}|\\p{Space}", "");
        Matcher m = SPEECH_CHANGE_NAME_PATTERN.matcher(rawText);
        ChangeGlobalMVMResult result = new ChangeGlobalMVMResult();

        // When speech wake-up is off, a rename request is not applied and the reply explains that
        // wake-up must be enabled.
        boolean bArgsOpen = (EngineManager.getSettings().isSpeechWakeup());
        if(m.matches()){
            if(!bArgsOpen){
                result.tts = context.getString(R.string.speech_tips_wakeup);
            }else{
                // Trace of "我给你改名叫小白吧": "我" is the optional subject, "给你" is the required part,
                // "改名" is the optional naming part, "叫" is the verb, group 1 is "小白" and "吧" falls
                // to group 2.
                String mvWords = m.group(1);
                if(mvWords != null){
                    // The name must be 2 to 12 characters: "白" is too short and a 13-character
                    // name is too long.
                    if (mvWords.length() < 2) {
                        result.tts = context.getString(R.string.speech_tips_wakeup_words_min);
                    } else if (mvWords.length() > 12) {
                        result.tts = context.getString(R.string.speech_tips_wakeup_words_max);
                    } else if (SPEECH_CHANGE_NAME_PATTERN.matcher(mvWords).matches()) {
                        result.tts = context.getString(R.string.speech_tips_wakeup_words_not_legal);
                    } else if(PATTERN_NUMBERS.matcher(mvWords).find()) {
                        result.tts = context.getString(R.string.speech_tips_wakeup_words_not_support);
                    } else {
                        String strKeywords = m.group(1);
                        String[] arrKeywords;
                        // custom_keywords_cb defaults to true; when it is on, buildWVMNames
                        // derives the names and the first one is spoken, otherwise the raw name is
                        // used as is.
                        boolean isOpen = SpUtil.getBoolean(context, "custom_keywords_cb", true);
                        if(isOpen) {
                            arrKeywords = MVWWordUtils.buildWVMNames(context, strKeywords);
                            SpUtil.put(context, "custom_keywords_cb", true);
                        }else{
                            arrKeywords = new String[] {strKeywords};
                        }

                        SpUtil.put(context, "custom_keywords_isold", false);
                        // The stored keywords are always the raw group 1 text, even when the
                        // spoken confirmation uses a derived name.
                        result.keywords = strKeywords;
                        result.action = MVWAction.SET_MVW;
                        // "###" in the success message is replaced by the first derived name.
                        result.tts = context.getString(R.string.speech_tips_slaver_set_mvw_name_succeed).replace("###", arrKeywords[0]);
                        result.resultCode = ProcessResultCode.Succeed;

                        // The wake word is not changed here; it changes only when the caller runs
                        // doAction on this result.
                        return result;
                    }
                }
            }
            // Reached when wake-up is off or the name fails a check: the chosen tip is spoken and
            // the code is Exit.
            result.resultCode = ProcessResultCode.Exit;
        }else if(this.EnableWakeupWords_H(data, bArgsOpen, result)){

        }else{
            // the unstripped text is compared against the global wake-up words by pinyin similarity
            String content = data.getRawText();
            // Uses the raw text as given, not the stripped text. Only wake words with the same
            // length as the text are compared, and the first whose pinyin similarity exceeds 0.8
            // gives a reminder to say the wake word.
            List<String> globalMvwWords = MVWPresenter.getGlobalMvwWords();
            if (MVWPresenter.getGlobalMvwWords().size() > 0) {
                PinyinMatchUnit[] wordUnits = new PinyinMatchUnit[globalMvwWords.size()];
                PinyinMatchUnit contentUnit = null;
                int i = 0;
                for (String word : globalMvwWords) {
                    if (word.length() == content.length()) {
                        if (contentUnit == null) {
                            // The pinyin unit for the content is built once, and only when some
                            // wake word has a matching length.
                            contentUnit = new PinyinMatchUnit(content, false);
                        }
                        wordUnits[i] = new PinyinMatchUnit(word, false);
                        if (wordUnits[i].SimilarityWith(contentUnit) > 0.8) {
                            result.tts = context.getString(R.string.speech_tips_speak_wakeup_word);
                            if (!bArgsOpen) {
                                result.tts += context.getString(R.string.speech_tips_wakeup);
                            }
                            result.resultCode = ProcessResultCode.TTS;
                            return result;
                        }
                        i++;
                    }
                }
            }
            // Neither a rename, a name query nor a near wake word, so the code is None.
            result.resultCode = ProcessResultCode.None;
        }
        return result;
    }

    /**
     * Returns true only when the enable-wakeup setting is on and either the topic is the name
     * query or the text fits PATTERN_QUERY. In that case it fills chatResult with an Exit code and
     * a reply that names the current wake word, falling back to the default word when none is
     * stored.
     */
    private boolean EnableWakeupWords_H(SRData data, boolean bArgsOpen, ChangeGlobalMVMResult chatResult){
        String content = data.getRawText();
        String topic = data.getResult().getResultObject().getTopic();

        Matcher m = PATTERN_QUERY.matcher(content);
        boolean showYourName = EngineManager.getSettings().isEnableWakeup();
        boolean bGoodInfo = showYourName &&
                ( "chat_其他_你叫什么".equalsIgnoreCase(topic)
                || m.matches()
        );

        if (!bGoodInfo) {
            return false;
        }

        // Set before the context check, so a null context still gives Exit, with tts left null.
        chatResult.resultCode = ProcessResultCode.Exit;

        if (context != null) {
            String yourname = SettingsDao.getInstance(context).getMvwKeywords();
            if (yourname.length() > 0) {
                String prefix = context.getString(R.string.speech_custom_keywords_head);
                String shortName = yourname;
                // When the name starts with the custom-keywords head and is not only that head,
                // the first two characters are dropped to form the short name.
                if (shortName.startsWith(prefix) && !shortName.equalsIgnoreCase(prefix)) {
                    shortName = shortName.substring(2);
                }
                boolean isOpen = SpUtil.getBoolean(context, "custom_keywords_cb", true);
                if(isOpen) {
                    // With derived names on, the first derived name replaces the full name used
                    // for "$$$".
                    String[] nickNames = MVWWordUtils.buildWVMNames(context, yourname);
                    if (nickNames.length > 0) {
                        yourname = nickNames[0];
                    }
                }
                String tips = context.getString(R.string.speech_tips_slaver_new_mvw_name);
                // "###" takes the short name and "$$$" takes the full or derived name.
                chatResult.tts = tips.replace("###", shortName).replace("$$$", yourname);
            } else {
                String tips = context.getString(R.string.speech_tips_slaver_default_mvw_name);
                chatResult.tts = String.format(tips, SpeechConstant.DEFAULT_WVW_WORDS, SpeechConstant.DEFAULT_WVW_WORDS);
            }

            // The wake-up tip is appended when the speech wake-up setting passed in as bArgsOpen
            // is off.
            if(!bArgsOpen){
                chatResult.tts += context.getString(R.string.speech_tips_wakeup);
            }
        }
        return true;
    }

    /**
     * Carries the reply code and speech text from process, and for a rename the keywords and
     * action that doAction applies later.
     */
    public static final class ChangeGlobalMVMResult extends ProcessResult {
        private ProcessResultCode resultCode;
        private String tts;
        private String keywords;
        private MVWAction action = MVWAction.DEFAULT;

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
        public void doAction() {
            if (action == MVWAction.SET_MVW) {
                int code = -1;
                Context context = MainApplication.getInstance();

                // The result of setGlobalWord is treated as success only when it is 0; any other
                // value shows the failure toast and saves nothing.
                code = MVWPresenter.getInstance().setGlobalWord(keywords);

                if (code == 0) {
                    // The word is saved under key_mwv_keywords before the "MVW_KEYWORDS_CHANGED"
                    // string event is posted.
                    SpUtil.put(context, "key_mwv_keywords", keywords);
                    EventBus.getDefault().post("MVW_KEYWORDS_CHANGED");

                    Application application = MainApplication.getInstance();
                    PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();

                    // The updated wake-word tips are sent only if the car side has queried tips or
                    // the device is a DA product, and then only if it is connected.
                    if (pxcForCar.getVrTips().isHasQuery() || pxcForCar.isDAProduct()) {
                        ECP_P2C_VR_TIPS_RESULT vrTipsResult = new ECP_P2C_VR_TIPS_RESULT(application);
                        vrTipsResult.addMvwWords(SpeechUtils.getMvmTipsList());
                        pxcForCar.addSendCmdIfConnected(vrTipsResult);
                    }
                } else {
                    MToast.show(context.getString(R.string.speech_tips_slaver_set_mvw_name_fail));
                }
            }
        }
    }
}
