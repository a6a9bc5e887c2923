/*
 * Helpers for the speech layer: regex patterns that recognise selection, paging and deny
 * utterances, conversion between Chinese numerals and integers, and assembly of the tip and
 * wake-word lists given to the wake-up engine. Tip lists are read from string arrays and pruned by
 * filterUnsupportedTips against telephone and QQ music support, and then the current wake word is
 * appended. shouldShowTTSTips decides whether a spoken tip is sent to a Bluetooth-cover or
 * screen-state prompt instead of the caller's own display. Every member is static and reads global
 * singletons such as MainApplication, SettingsDao and KeyConfig, so the application must already
 * be initialised.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.XFServiceUnderstanding;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

public class SpeechUtils implements XFServiceUnderstanding {
    public static final Pattern multi_select_pattern1;
    public static final Pattern multi_select_pattern2;
    public static final Pattern multi_select_pattern3;
    public static final Pattern multi_select_pattern4;
    public static final Pattern next_page_pattern;
    public static final Pattern prev_page_pattern;
    private static final String TAG = "SpeechUtils";
    public static final Pattern immediate_action_pattern = Pattern.compile("立即|李记|利济|直接");
    public static final Pattern immediate_navi_action_pattern = Pattern.compile("立刻|马上");
    public static final Pattern DENY_ALL = Pattern.compile("纠[正错]|都不[对是]|全错了|重新输入");
    /**
     * The leading 最, the trailing 的/得/地 and 那个/哪个 are all optional, so 上面, 最前面的 and 前面那个 all
     * match.
     */
    public static final Pattern select_first_pattern = Pattern.compile("最?(上面|前面)(的|得|地)?((那|哪)个)?");
    /**
     * Here 面 is optional and 一个 is also accepted, so 最后, 下 and 后面一个 all match.
     */
    public static final Pattern select_last_pattern = Pattern.compile("最?(下面?|后面?)(的|得|地)?((那|哪|一)个)?");
    /**
     * Maps single numeral characters to values. In getIndexFromString the digits 零 to 九 are added,
     * while 十, 百 and 千 (values of 10 or more) only change the place multiplier, and characters
     * missing from this map are skipped.
     */
    private static final HashMap<String,Integer> chineseNumberValues = new HashMap<String,Integer>();

    static {
        // Group 1 captures the text before an optional 的 and 那个/哪个, which getNaviAddressKey uses
        // as the chosen item's key.
        multi_select_pattern1 = Pattern.compile("(.*?)(?:的?)(?:那|哪)个");
        multi_select_pattern2 = Pattern.compile("(.*?)的");
        // Group 1 is the ordinal between 第 (or 地) and a counter 种, 条 or 个; getMulSelIndexFromText
        // requires the whole text to match.
        multi_select_pattern3 = Pattern.compile("(?:第|地)(.*?)[种条个]");
        multi_select_pattern4 = Pattern.compile("方案(.*?)");
        next_page_pattern = Pattern.compile("下一页|下叶|翻页|夏夜");
        prev_page_pattern = Pattern.compile("上一页|上叶");
        chineseNumberValues.put("零", 0);
        chineseNumberValues.put("一", 1);
        chineseNumberValues.put("二", 2);
        chineseNumberValues.put("三", 3);
        chineseNumberValues.put("四", 4);
        chineseNumberValues.put("五", 5);
        chineseNumberValues.put("六", 6);
        chineseNumberValues.put("七", 7);
        chineseNumberValues.put("八", 8);
        chineseNumberValues.put("九", 9);
        chineseNumberValues.put("十", 10);
        chineseNumberValues.put("百", 100);
        chineseNumberValues.put("千", 1000);
    }


    /**
     * Removes tips in place: those mentioning 电话 or 拨打 when telephone is unsupported, and those
     * mentioning QQ音乐 when QQ music is unsupported. Null entries are kept. Both support flags are
     * read once before the loop. The list must be modifiable, because removal goes through its
     * iterator.
     */
    private static void filterUnsupportedTips(List<String> list) {
        if (!list.isEmpty()) {
            Iterator<String> iterator = list.iterator();
            boolean supportQQMusic = SpeechUtils.supportQQMusic();
            boolean supportTelephone = SpeechUtils.supportTelephone();
            L.d(TAG, "supportQQMusic = " + supportQQMusic + " supportTelephone = " + supportTelephone);
            while (iterator.hasNext()) {
                String tip = iterator.next();
                if (tip == null) continue;

                if (!supportTelephone && (tip.contains("电话") || tip.contains("拨打"))) {
                    iterator.remove();
                    L.d(TAG, "remove telephone tip = " + tip);
                }
                if (!supportQQMusic && tip.contains("QQ音乐")) {
                    iterator.remove();
                    L.d(TAG, "remove qqmusic tip = " + tip);
                }
            }
        }
    }

    /**
     * Builds wake-word entries from the command list the car side reports and copies each
     * command's threshold level. Returns an empty list when the car reports none.
     */
    public static List<MvwThresholdWord> getGlobalWordForCar() {
        ArrayList<MvwThresholdWord> list = new ArrayList<>();
        List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsDataMvwList = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getCmdsDataMvwList();
        if (cmdsDataMvwList != null && !cmdsDataMvwList.isEmpty()) {
            for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA data : cmdsDataMvwList) {
                MvwThresholdWord word = new MvwThresholdWord(data.getRegCmd());
                word.setThresholdLevel(data.getThresholdLevel());
                list.add(word);
            }
        }
        return list;
    }

    /**
     * Arabic digits are returned directly. Otherwise the Chinese numerals are read from the right,
     * adding each digit times the current unit. Null, an empty string or text without numerals all
     * give 0. Example: 三百二十五 gives 5, then unit 10, then 25, then unit 100, then 325; 一千零五 gives
     * 1005.
     */
    public static int getIndexFromString(String str) {
        if (str == null) return 0;
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        // Not an Arabic number: parse Chinese numerals from the last character backwards
        char[] chars = str.toCharArray();
        int result = 0;
        int unit = 1;
        int len = chars.length;
        for (int i = len - 1; i >= 0; i--) {
            Integer value = chineseNumberValues.get(String.valueOf(chars[i]));
            if (value != null) {
                // 十, 百 and 千 only change the multiplier. A larger unit replaces it, and a unit not
                // larger than the current one multiplies it.
                if (value >= 10) {
                    // A leading "十" counts as ten, so "十二" gives 12 and a lone "十" gives 10.
                    if (value == 10 && unit == 1
                            && (i == 0 || !chineseNumberValues.containsKey(String.valueOf(chars[i - 1])))) {
                        // This branch is skipped for 二十: 十 has 二 before it, so it only sets unit
                        // 10, and 二 then adds 20.
                        result += 10;
                    }
                    if (value > unit) {
                        unit = value;
                    } else {
                        unit *= value;
                    }
                } else {
                    result += value * unit;
                }
            }
        }
        return result;
    }


    /**
     * Returns the ordinal spoken as 第…个/条/种 or as 方案…, trying the 第 form first: 第三个 gives 3 and
     * 方案二 gives 2. Each pattern must match the whole text. The result is -1 when neither matches,
     * and 0 when a match holds no numerals.
     */
    public static int getMulSelIndexFromText(String text) {
        Matcher selectMatcher = multi_select_pattern3.matcher(text);
        Matcher selectMatcher2 = multi_select_pattern4.matcher(text);
        if (selectMatcher.matches())
            return getIndexFromString(selectMatcher.group(1));
        if (selectMatcher2.matches())
            return getIndexFromString(selectMatcher2.group(1));
        return -1;
    }

    /**
     * Under the TXZ engine the list starts from the global tip array. Otherwise it starts from the
     * standard array, plus the one-shot array unless the stored KEY_SPEECH_ENGINE is 2, which is
     * also the default. The wake word is appended after filterUnsupportedTips runs, so that filter
     * never removes it.
     */
    public static List<String> getMvmTipsList() {
        Context context = MainApplication.getInstance();

        List<String> words1 = new ArrayList<>();
        List<String> words2;
        if (EngineManager.isTxz()) {
            words1.addAll(Arrays.asList(context.getResources().getStringArray(R.array.gold_finger_global)));
            filterUnsupportedTips(words1);
            String wakeupWord1 = SettingsDao.getInstance(context).getCarMvwKeywords();
            // The car-supplied wake word wins, and the stored keyword is used when it is empty.
            String word = TextUtils.isEmpty(wakeupWord1) ? SettingsDao.getInstance(context).getMvwKeywords() : wakeupWord1;
            words1.add(word);
        } else {
            String wakeupWord2 = SettingsDao.getInstance(MainApplication.getInstance()).getCarMvwKeywords();
            // This fallback lookup passes 你好 followed by SpeechConstant.DEFAULT_WVW_WORDS as its
            // argument.
            String word = TextUtils.isEmpty(wakeupWord2) ? SettingsDao.getInstance(context).getMvwKeywords(String.format("你好%s", SpeechConstant.DEFAULT_WVW_WORDS)) : wakeupWord2;
            words2 = Arrays.asList(context.getResources().getStringArray(R.array.gold_finger_stand));
            words1.addAll(words2);
            if (SpUtil.getInt(context, "KEY_SPEECH_ENGINE", 2) != 2) {
                words1.addAll(Arrays.asList(context.getResources().getStringArray(R.array.gold_finger_one_shot)));
            }
            filterUnsupportedTips(words1);
            words1.add(word);
            // This navigation filter runs after the wake word is appended, so when navigation is
            // unsupported a wake word containing 导航 is removed too.
            boolean supportNavi = CustomMadeManager.config().supportNavi();
            Iterator<String> iterator = words1.iterator();
            while (iterator.hasNext()) {
                String tip = iterator.next();
                if (!supportNavi && tip.contains("导航")) {
                    iterator.remove();
                }
            }
        }
        L.d(TAG, "words = " + words1.toString());
        return words1;
    }

    /**
     * Takes the text before an optional 的 and 那个/哪个 found anywhere, so 加油站的那个 gives 加油站. If that
     * is empty and the whole text ends in 的, it takes the text before that 的, so 加油站的 gives 加油站.
     * Returns an empty string when neither applies.
     */
    public static String getNaviAddressKey(String text) {
        Matcher selectMatcher = multi_select_pattern1.matcher(text);
        Matcher selectMatcher1 = multi_select_pattern2.matcher(text);
        String key = "";
        if (selectMatcher.find())
            key = selectMatcher.group(1);
        if (TextUtils.isEmpty(key) && selectMatcher1.matches())
            key = selectMatcher1.group(1);
        return key;
    }

    /**
     * Wraps each tip in an MvwThresholdWord without setting a threshold level, unlike
     * getGlobalWordForCar. Null or empty input gives an empty list.
     */
    public static List<MvwThresholdWord> getThresholdWord(List<String> tips) {
        List<MvwThresholdWord> thresholdLevels = new ArrayList<>();
        if (tips != null && !tips.isEmpty()) {
            for (String tip : tips) {
                thresholdLevels.add(new MvwThresholdWord(tip));
            }
        }
        return thresholdLevels;
    }

    public static String getTxzOkRandomAnswer() {
        Context context = MainApplication.getInstance();
        return SpeechUtils.getTxzOkRandomAnswer(context);
    }

    /**
     * Returns true when the tip has been passed to another output, so the caller should not show
     * it; a null activity gives false. With a danger fragment on top, the checks run in order:
     * Bluetooth cover, screen off or locked, activity not showing, then the permission prompt, and
     * each of these returns true. Otherwise the tip goes to the Bluetooth cover when the cover is
     * showing or when showTTSForDAVoice returns true; that call is reached only if the cover is
     * not showing.
     */
    public static boolean shouldShowTTSTips(BaseActivity mActivity, String ttsTips) {
        if (mActivity != null) {
            BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                if (helper.isBluetoothCoverShowing()) {
                    L.e(TAG, "isDangerFragemt isBluetoothCoverShowing");
                    helper.showTTSForBlueTooth(ttsTips);
                    return true;
                }
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    L.e(TAG, "isDangerFragemt isScreenOffOrLocked");
                    VoiceBridge.getImpl().ttsDirection(R.string.please_unlock_screen);
                    return true;
                }
                if(!mActivity.isShowing()){
                    L.e(TAG, "isDangerFragemt is not Showing");
                    VoiceBridge.getImpl().ttsDirection(String.format(mActivity.getString(R.string.please_open_use), mActivity.getString(R.string.app_name)));
                    return true;
                }
                BluetoothAutoLinkHelper.getInstance().showTTS(ttsTips, net.fennora.sytaren.common.R.string.d_permission_tts);
                return true;
            } else  if (helper.isBluetoothCoverShowing() || helper.showTTSForDAVoice()) {
                helper.showTTSForBlueTooth(ttsTips);
                return true;

            }

        }
        return false;
    }

    /**
     * SDK builds read the flag from KeyConfig; other builds ask ChannelUtil about the
     * application's channel.
     */
    public static boolean supportQQMusic() {
        return Config.isSdk() ? KeyConfig.get().supportQQMusic() : ChannelUtil.isQQMusicEnable(MainApplication.getInstance());
    }

    public static boolean supportTelephone() {
        return KeyConfig.get().supportTelephone();
    }

    /**
     * Picks a random entry from the txz_ok_answer array. The array must not be empty, since
     * Random.nextInt(0) throws IllegalArgumentException.
     */
    public static String getTxzOkRandomAnswer(Context context) {
        String[] txz_ok_answer = context.getResources().getStringArray(R.array.txz_ok_answer);
        int result = new Random().nextInt(txz_ok_answer.length);
        return txz_ok_answer[result];
    }

    /**
     * Maps 0 to 9 to the single numeral character, the reverse of the digit entries in
     * chineseNumberValues. Any other value, including 10 and negatives, gives an empty string.
     */
    public static String getStringFromInt(int i) {
        switch (i) {
            case 0:
                return "零";

            case 1:
                return "一";

            case 2:
                return "二";

            case 3:
                return "三";

            case 4:
                return "四";

            case 5:
                return "五";

            case 6:
                return "六";

            case 7:
                return "七";

            case 8:
                return "八";

            case 9:
                return "九";

        }

        return "";
    }


}
