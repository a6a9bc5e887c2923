/*
 * Handles the voice command that saves a home or company address and can also start navigation to
 * it. A subclass supplies the setting type and its phrase patterns. process() first drops requests
 * on unsupported map setups. It then either parses a fresh utterance into an address search, or,
 * in a multi-round dialog, resolves the user's pick from the candidate list through
 * executeNaviMultiSelect. Searches fill naviSpeechList and the chosen entry lands in
 * currentNaviSpeech; these, keepSRData and the shared customItem carry state between rounds until
 * newSession clears the first three. The returned SlaverUpdateResult later runs doAction, which
 * either requests missing location and notification permissions or saves the address and may plan
 * a route.
 */
package net.fennora.sytaren.navi.speech;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.dispatcher.BaseSpeechDispatcher;
import net.fennora.sytaren.navi.speech.dispatcher.BmapNavSpeechDispatcher;
import net.fennora.sytaren.navi.speech.helper.DirectStartNavHelper;
import net.fennora.sytaren.navi.utils.UpdateAddressUtils;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.model.SpeechList;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.slaver.SlaverExit;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * Concrete subclasses supply the setting type and every phrase pattern and prompt through the
 * abstract getters; the fields below hold dialog state that survives between rounds.
 */
public abstract class SlaverUpdateAddress extends VoiceSlaver {
    public static final String TAG = "SlaverUpdateAddress";
    protected static final Pattern sure = Pattern.compile("确定|是的|好的|好|可以|是");
    protected static final Pattern cancel = Pattern.compile("不要|取消|否|不用|不");
    /**
     * Used to resolve prompt strings and passed to the map settings when executeDoAction saves the
     * address.
     */
    public Context context;
    /**
     * The entry that executeDoAction saves and may navigate to. It is set by every selection path
     * or built from a stored destination, and cleared by newSession or when direct navigation ends
     * with state -2 or 1.
     */
    public NaviSpeechItem currentNaviSpeech;
    /**
     * Candidates from the latest address search or pinyin narrowing; multi-select rounds index
     * into it, so the 1-based serial 3 picks element 2.
     */
    private List<NaviSpeechItem> naviSpeechList;
    /**
     * One instance is returned by every SlaverUpdateResult, so its type and keyWords describe the
     * latest list shown; type is the list layout code set in queryPoiItemsByKeyWord and put back
     * to 1 by newSession.
     */
    private UpdateAddressCustomItem customItem = new UpdateAddressCustomItem();

    /**
     * Matches a request that names the setting but gives no address; process answers it with the
     * help prompt and keeps the utterance as context.
     */
    protected abstract Pattern getNaviUpdateNoaAddress();

    /**
     * Tried in process after the no-address pattern; group(1) must capture the address text that
     * is passed to the POI search.
     */
    protected abstract Pattern getNaviUpdateAddress();

    /**
     * Alternative phrasing tried last, with the same group(1) address contract.
     */
    protected abstract Pattern getNaviUpdateAddress2();

    /**
     * Spoken when a map-focused request finds a saved destination and navigation starts from it.
     */
    protected abstract String getUnderstandString();

    /**
     * Decides navigation intent; matchesNaviAction and executeDoAction test it against the kept
     * utterance first, so an earlier request can turn a later pick into a navigation.
     */
    protected abstract Pattern getNaviAction();

    /**
     * 0 selects the home prompts and list type 4, 1 the company prompts and list type 8; the value
     * is also the key used when reading and updating the address in the map settings.
     */
    protected abstract int getSettingType();

    protected abstract String getHelpString();

    /**
     * Compared case-insensitively with the recognizer's parsed name when focus is map, both in
     * getProcessCertainty and in process.
     */
    protected abstract String getName();

    /**
     * Types 0 and 1 get fixed success prompts and ignore item; any other type puts item's title
     * into the generic query prompt by replacing ##, so item must then be non-null.
     */
    public String getTTSString(NaviSpeechItem item) {
        if (getSettingType() == 0 || getSettingType() == 1) {
            if (getSettingType() == 0) {
                return context.getResources().getString(R.string.speech_navi_update_home_success);
            } else if (getSettingType() == 1) {
                return context.getResources().getString(R.string.speech_navi_update_company_success);
            }
        }
        return context.getResources().getString(R.string.speech_understand_map_query).replace("##", item.getTitle());
    }

    protected abstract String getSetSuccessString();

    /**
     * Spoken when the saved address is missing or lacks positive coordinates, asking the user to
     * set it.
     */
    protected abstract String getUnSetString();

    public SlaverUpdateAddress(Context context) {
        this.context = context;
    }

    /**
     * Maps the recognizer's parsed name, not the raw text, to a setting type: the home word gives
     * 0, the company word 1, and anything else, including null, gives -1.
     */
    public static int getRawTextActionType(SRData srData) {
        String text = srData.getResult().getResultObject().getName();
        L.d(TAG, "name:" + text);
        if ("家".equalsIgnoreCase(text)) {
            return 0;
        } else if ("公司".equalsIgnoreCase(text)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Asks UpdateAddressUtils which setting keys the query mentions; when both appear key 0 wins
     * over 1, and no key gives -1.
     */
    public static int getRawTextSettingType(final String query) {
        Map<Integer, String> map = UpdateAddressUtils.getSettingValue(query);
        if (map.containsKey(0)) {
            return 0;
        } else if (map.containsKey(1)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Resets selection state for a new dialog; customItem.type returns to 1 until the next
     * multi-result search sets a list type.
     */
    @Override
    public void newSession() {
        super.newSession();
        this.naviSpeechList = null;
        this.currentNaviSpeech = null;
        customItem.type = 1;
    }

    protected boolean isRoutePlaning() {
        return MapEngineController.get().getActions().isPlaning();
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    /**
     * Resolves a follow-up utterance against naviSpeechList, trying in order: first, last,
     * nearest, farthest, the recognizer's serial number, paging, and finally a pinyin match on the
     * words. Each pick stores the item in currentNaviSpeech and sets exit unless navigation was
     * asked for; a navigation pick gets Succeed_With_WAITING_CLOSE instead of Succeed. Any
     * exception, such as a serial that is not a number, is logged, and the result is returned with
     * whatever was set so far.
     */
    public ProcessResult executeNaviMultiSelect(SRData sr, SlaverUpdateResult processResult) {
        try {
            // A recognition error, blank text, or text made only of dots goes to the retry counter
            // in the else branch.
            if (sr.getASRError() == 0 && !TextUtils.isEmpty(sr.getRawText()) && !TextUtils.isEmpty(sr.getRawText().replaceAll("\\.", ""))) {
                // Computed once so every branch below agrees on whether to navigate after the
                // pick.
                boolean isStartNavi = matchesNaviAction(sr);
                Matcher select_first_pattern = SpeechUtils.select_first_pattern.matcher(sr.getRawText());//first
                Matcher select_last_pattern = SpeechUtils.select_last_pattern.matcher(sr.getRawText());//last
                Matcher nearest_pattern = SlaverNavi.NAV_NEAREST_PATTERN.matcher(sr.getRawText());
                Matcher farthest_pattern = SlaverNavi.NAV_FARTHEST_PATTERN.matcher(sr.getRawText());
                Matcher next_page_pattern = SpeechUtils.next_page_pattern.matcher(sr.getRawText());
                Matcher prev_page_pattern = SpeechUtils.prev_page_pattern.matcher(sr.getRawText());
                if (select_first_pattern.matches() && naviSpeechList != null) {
                    currentNaviSpeech = naviSpeechList.get(0);
                    processResult.selectedIndex = 0;
                    if (currentNaviSpeech != null) {
                        // The confirmation prompt is set only while an earlier utterance is kept;
                        // otherwise tts stays null.
                        if (keepSRData != null) {
                            processResult.tts = getTTSString(currentNaviSpeech);
                        }
                        currentNaviSpeech.setStartNavi(isStartNavi);
                    }
                    // exit is false when navigating so the result stays open for the planning
                    // callbacks in executeDoAction to finish it.
                    processResult.exit = !isStartNavi;
                    processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                    return processResult;
                }
                if (select_last_pattern.matches() && naviSpeechList != null) {
                    currentNaviSpeech = naviSpeechList.get(naviSpeechList.size() - 1);
                    processResult.selectedIndex = naviSpeechList.size() - 1;
                    if (currentNaviSpeech != null) {
                        if (keepSRData != null) {
                            processResult.tts = getTTSString(currentNaviSpeech);
                        }
                        currentNaviSpeech.setStartNavi(isStartNavi);
                    }
                    processResult.exit = !isStartNavi;
                    processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                    return processResult;
                }
                // Nearest and farthest re-sort the list with SlaverNavi.sortItems, replacing
                // naviSpeechList with the sorted order, and then take its first or last entry.
                if (nearest_pattern.matches()) {
                    naviSpeechList = SlaverNavi.sortItems(naviSpeechList);
                    currentNaviSpeech = naviSpeechList.get(0);
                    processResult.selectedIndex = 0;
                    if (currentNaviSpeech != null) {
                        if (keepSRData != null) {
                            processResult.tts = getTTSString(currentNaviSpeech);
                        }
                        currentNaviSpeech.setStartNavi(isStartNavi);
                    }
                    processResult.exit = !isStartNavi;
                    processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                    return processResult;
                }
                if (farthest_pattern.matches()) {
                    naviSpeechList = SlaverNavi.sortItems(naviSpeechList);
                    currentNaviSpeech = naviSpeechList.get((naviSpeechList.size() - 1));
                    processResult.selectedIndex = naviSpeechList.size() - 1;
                    if (currentNaviSpeech != null) {
                        if (keepSRData != null) {
                            processResult.tts = getTTSString(currentNaviSpeech);
                        }
                        currentNaviSpeech.setStartNavi(isStartNavi);
                    }
                    processResult.exit = !isStartNavi;
                    processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                    return processResult;
                }
                // The recognizer's serial is 1-based: with five items, serial 2 picks index 1.
                String index = sr.getResult().getResultObject().getSerial();
                if (!TextUtils.isEmpty(index)) {
                    int i = Integer.parseInt(index);
                    if (i > 0 && naviSpeechList != null && i <= naviSpeechList.size()) {
                        currentNaviSpeech = naviSpeechList.get(i - 1);
                        processResult.selectedIndex = i - 1;
                        if (currentNaviSpeech != null) {
                            if (keepSRData != null) {
                                processResult.tts = getTTSString(currentNaviSpeech);
                            }
                            currentNaviSpeech.setStartNavi(isStartNavi);
                        }
                        processResult.exit = !isStartNavi;
                        processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                        return processResult;
                    } else {
                        // Negative serials count from the end: with five items, -1 picks index 4
                        // and -2 picks index 3. A positive serial beyond the list matches neither
                        // branch and falls through to paging.
                        if (i <= 0 && naviSpeechList != null) {
                            currentNaviSpeech = naviSpeechList.get(naviSpeechList.size() - Math.abs(i));
                            processResult.selectedIndex = naviSpeechList.size() - Math.abs(i);
                            if (currentNaviSpeech != null) {
                                if (keepSRData != null) {
                                    processResult.tts = getTTSString(currentNaviSpeech);
                                }
                                currentNaviSpeech.setStartNavi(isStartNavi);
                            }
                            processResult.exit = !isStartNavi;
                            processResult.resultCode = (isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                            return processResult;
                        }
                    }
                }
                // Paging only applies when more than four candidates exist; refreshPage is +1 or
                // -1 for the direction, and needSwitchECFront is set with it.
                if (next_page_pattern.matches() && naviSpeechList != null && naviSpeechList.size() > 4) {
                    processResult.resultCode = ProcessResultCode.MultiRefresh;
                    processResult.needSwitchECFront = true;
                    processResult.refreshPage = 1;
                    return processResult;
                }
                if (prev_page_pattern.matches() && naviSpeechList != null && naviSpeechList.size() > 4) {
                    processResult.resultCode = ProcessResultCode.MultiRefresh;
                    processResult.needSwitchECFront = true;
                    processResult.refreshPage = -1;
                    return processResult;
                }
                // Falls back to the whole utterance when no address key can be extracted from it.
                String keyword = SpeechUtils.getNaviAddressKey(sr.getRawText());
                if (TextUtils.isEmpty(keyword)) {
                    keyword = sr.getRawText();
                }
                List<NaviSpeechItem> list = getNaviSelectResult(keyword);
                // An empty match list leaves resultCode at None, which process then counts as an
                // unrecognized utterance.
                if (list.size() > 0) {
                    resetSelectTimes();
                    if (list.size() == 1) {
                        processResult.tts = getTTSString(currentNaviSpeech);
                        processResult.exit = !isStartNavi;
                        currentNaviSpeech = list.get(0);
                        // On this path selectedIndex takes the item's id rather than a list
                        // position.
                        processResult.selectedIndex = currentNaviSpeech.getId();
                        processResult.resultCode = isStartNavi ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed;
                    } else {
                        // Several matches narrow naviSpeechList to them and show the list again,
                        // with keyWords updated on the shared customItem.
                        naviSpeechList = list;
                        processResult.object = list;
                        customItem.keyWords = keyword;
                        processResult.resultCode = ProcessResultCode.MultiSelect;
                    }
                    if (currentNaviSpeech != null) {
                        currentNaviSpeech.setStartNavi(isStartNavi);
                    }
                }
            } else {
                // TTS识别失败 不支持的命令 则退出等待继续等待一次识别
                // 识别不合理的话语则退出VPR引擎
                mSelectTimes++;
                // The first failure asks again; the second or later one also ends the dialog with
                // Exit.
                if (mSelectTimes == 1) {
                    processResult.tts = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 0);
                } else if (mSelectTimes >= 2) {
                    processResult.tts = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 1);
                    processResult.resultCode = (ProcessResultCode.Exit);
                    processResult.exit = true;
                }
                return processResult;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return processResult;
    }

    /**
     * Scores each candidate by pinyin containment of keyword, scoring the title first and the
     * address only when the title scored exactly 0. An item is kept when the score used is at
     * least 0.8. For example, title 0 and address 0.85 keeps it with keySimilar 0.85, while title
     * 0.7 rejects it without checking the address. A null naviSpeechList gives an empty list.
     */
    public List<NaviSpeechItem> getNaviSelectResult(String keyword) {
        PinyinMatchUnit keyMatchUnit = new PinyinMatchUnit(keyword, true);
        List<NaviSpeechItem> resultList = new ArrayList<>();
        if (naviSpeechList != null) {
            for (NaviSpeechItem item : naviSpeechList) {
                double titleSimilar = item.getTitleMatchUnit().containPinyin(keyMatchUnit);
                double addressSimilar = 0;
                if (titleSimilar == 0) {
                    addressSimilar = item.getLocationMatchUnit().containPinyin(keyMatchUnit);
                }
                L.i(TAG, "---" + item.getTitle() + "---" + titleSimilar + "---" + item.getLocation() + "----" + addressSimilar + "--------------" + keyword);
                if (titleSimilar > 0 ? !(titleSimilar < 0.8) : (addressSimilar > 0 && !(addressSimilar < 0.8))) {
                    double max = Math.max(titleSimilar, addressSimilar);
                    if (max > 0.6) {
                        // The winning score is stored on the item for the sort below.
                        item.setKeySimilar(max);
                        resultList.add(item);
                    }
                }
            }
        }
        Collections.sort(resultList, SlaverNavi.KEY_SIMILAR_COMPARATOR);
        return resultList;
    }

    /**
     * Claims the utterance with 1.0 when its text names this subclass's setting type, or when the
     * parsed name is the home or company word for it. Under map focus it also claims it when the
     * parsed name equals getName() and no original POI text was given; otherwise it returns 0.0.
     */
    @Override
    public float getProcessCertainty(SRData sr) {
        if ((getRawTextSettingType(sr.getRawText()) == getSettingType()) || (getRawTextActionType(sr) == getSettingType())) {
            return 1.0f;
        } else if ("app".equalsIgnoreCase(sr.getFocus()) || "dialog".equalsIgnoreCase(sr.getFocus())) {
            if (getRawTextSettingType(sr.getRawText()) == getSettingType()) {
                return 1.0f;
            }
        } else if ("map".equalsIgnoreCase(sr.getFocus())) {
            String poi_orig = sr.getResult().getResultObject().getPoi_orig();
            String name = sr.getResult().getResultObject().getName();
            if (TextUtils.isEmpty(poi_orig) && !TextUtils.isEmpty(name)) {
                if (getName().equalsIgnoreCase(name)) {
                    return 1.0f;
                }
            }
        }
        return 0.0f;
    }

    @Override
    public String getStatFriendlyName() {
        return "设置常用地址";
    }

    @Override
    public String getHelpTips(boolean isMultiRound) {
        // Help is offered only on a first-round call after an utterance has been kept; multi-round
        // calls get an empty string.
        if (!isMultiRound && keepSRData != null) {
            return getHelpString();
        }
        return "";
    }

    @Override
    public ProcessResult process(SRData sr, boolean isMultiRound) {
        SlaverUpdateResult processResult = new SlaverUpdateResult();
        // Both gates return an empty result whose code stays None: navigation must be supported,
        // and when isSupportBaidu and isPreMapTypeBd hold, a BaseActivity must be the current
        // activity.
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            L.e(TAG, "skip nav when not support!");
            return processResult;
        }
        if (NaviBridge.getImpl().isSupportBaidu() && MapEngineController.get().isPreMapTypeBd() && !(CheckFrontAppUtils.getCurrentActivity() instanceof BaseActivity)) {
            L.e(TAG, "skip nav when not support baidu!");
            return processResult;
        }
        // Follow-up rounds go through list selection; a non-blank utterance that still produced
        // None counts toward unRecognizedTimes, and the second such miss exits.
        if (isMultiRound) {
            executeNaviMultiSelect(sr, processResult);
            String rawText = "";
            if (sr != null) {
                rawText = sr.getRawText();
            }
            if (!(TextUtils.isEmpty(rawText) || TextUtils.isEmpty(rawText.replaceAll("\\.", "")))) {
                if (processResult.resultCode == ProcessResultCode.None) {
                    // TTS识别失败 不支持的命令 则退出等待继续等待一次识别
                    // 识别不合理的话语则退出VPR引擎
                    unRecognizedTimes++;
                    if (unRecognizedTimes == 1) {
                        processResult.tts = (MainApplication.getInstance().getString(R.string.speech_not_executable_once));
                    } else if (unRecognizedTimes >= 2) {
                        processResult.tts = (MainApplication.getInstance().getString(R.string.speech_not_executable));
                        processResult.resultCode = (ProcessResultCode.Exit);
                        processResult.exit = true;
                    }
                }
            }
        } else {
            String text = sr.getRawText();
            // An empty text or the literal phrase compared here skips all first-round handling and
            // leaves the result as None.
            if (!TextUtils.isEmpty(text) && !"退出群".equals(text)) {
                // The shared multi-cancel phrase ends the dialog at once.
                if (SlaverExit.SPEECH_MULTI_CANCEL.matcher(sr.getRawText()).matches()) {
                    processResult.resultCode = ProcessResultCode.Exit;
                    return processResult;
                }
                // The three patterns are tried in order, so the no-address form wins when more
                // than one matches; each match keeps sr as context and stamps lastProcessTime.
                Matcher natiUpdateAddressNoaMatch = getNaviUpdateNoaAddress().matcher(sr.getRawText());
                Matcher natiUpdateAddressMatch = getNaviUpdateAddress().matcher(sr.getRawText());
                Matcher natiUpdateAddressMatch2 = getNaviUpdateAddress2().matcher(sr.getRawText());
                if (natiUpdateAddressNoaMatch.matches()) {
                    keepSRData = sr;
                    lastProcessTime = System.currentTimeMillis();
                    processResult.tts = (getHelpString());
                    processResult.resultCode = (ProcessResultCode.TTS);
                    return processResult;
                } else if (natiUpdateAddressMatch.matches()) {
                    keepSRData = sr;
                    lastProcessTime = System.currentTimeMillis();
                    queryPoiItemsByKeyWord(processResult, sr, natiUpdateAddressMatch.group(1), getSettingType());
                    return processResult;
                } else if (natiUpdateAddressMatch2.matches()) {
                    keepSRData = sr;
                    lastProcessTime = System.currentTimeMillis();
                    queryPoiItemsByKeyWord(processResult, sr, natiUpdateAddressMatch2.group(1), getSettingType());
                    return processResult;
                } else if ("map".equalsIgnoreCase(sr.getFocus())) {
                    String poi_orig = sr.getResult().getResultObject().getPoi_orig();
                    String name = sr.getResult().getResultObject().getName();
                    if (!TextUtils.isEmpty(name)) {
                        poi_orig = name;
                    }
                    if (getName().equalsIgnoreCase(poi_orig)) {
                        if (!checkPermissions(processResult)) {
                            return processResult;
                        }
                        // A saved destination becomes the current item with startNavi set and
                        // updateSetting false, so executeDoAction navigates without rewriting the
                        // setting. The method returns here only when both coordinates are
                        // positive.
                        Destination destination = MapEngineController.get().getSettings().getAddress(getSettingType());
                        if (destination != null) {
                            //执行 命令导航到家 or to home
                            processResult.tts = (getUnderstandString());
                            // If a route is already being planned the dialog exits;
                            // executeDoAction also skips navigation in that case.
                            processResult.resultCode = MapEngineController.get().getActions().isPlaning() ? ProcessResultCode.Exit : ProcessResultCode.Succeed_With_WAITING_CLOSE;
                            processResult.needSwitchECFront = true;
                            processResult.updateSetting = false;
                            currentNaviSpeech = new NaviSpeechItem();
                            currentNaviSpeech.setTitle(destination.getDest_name());
                            currentNaviSpeech.setStartNavi(true);
                            currentNaviSpeech.setLocation(destination.getDest_address());
                            if (destination.getLongitude() > 0 && destination.getLatitude() > 0) {
                                currentNaviSpeech.setLat(destination.getLatitude());
                                currentNaviSpeech.setLng(destination.getLongitude());
                                return processResult;
                            }
                        }
                        //说 导航到家 or to home
                        keepSRData = sr;
                        lastProcessTime = System.currentTimeMillis();
                        processResult.tts = (getUnSetString());
                        processResult.resultCode = (ProcessResultCode.TTS);
                        return processResult;
                    }
                }
                // On a follow-up with kept context, text that names no setting type is taken as
                // the address. The type comes from the kept utterance, falling back to this
                // subclass's type, while text that itself names a type is not searched here.
                if (keepSRData != null) {
                    if (getRawTextSettingType(sr.getRawText()) == -1) {
                        int settingType = getRawTextSettingType(keepSRData.getRawText());
                        if (settingType == 0) {
                            queryPoiItemsByKeyWord(processResult, keepSRData, text, 0);
                        } else if (settingType == 1) {
                            queryPoiItemsByKeyWord(processResult, keepSRData, text, 1);
                        } else {
                            queryPoiItemsByKeyWord(processResult, keepSRData, text, getSettingType());
                        }
                    }
                }
            }
        }
        return processResult;
    }

    /**
     * Runs the address search and turns its outcome into the result. If the permission check
     * fails, the fields it set are returned unchanged. Null results, location errors and timeouts
     * give fixed prompts. One hit is selected directly, several switch to MultiSelect, and none
     * asks for another address.
     */
    public SlaverUpdateResult queryPoiItemsByKeyWord(SlaverUpdateResult processResult, SRData sr, String address, int settingType) {
        boolean checkPermissions = checkPermissions(processResult);
        // Read before the search, from the kept utterance when there is one.
        boolean naviAction = matchesNaviAction(sr);
        if (checkPermissions) {
            naviSpeechList = MapEventManager.get().getDestinationBySpeech(address);
            // If the voice presenter is no longer alive once the search returns, the result exits
            // without a prompt.
            if (!VoicePresenter.getPresenter().isAlive()) {
                processResult.resultCode = ProcessResultCode.Exit;
                return processResult;
            }
            if (naviSpeechList == null) {
                processResult.tts = context.getString(R.string.result_empty);
                processResult.resultCode = ProcessResultCode.TTS_With_NotSure;
            } else if (naviSpeechList instanceof SpeechList && ((SpeechList) naviSpeechList).isLocationError()) {
                //定位失败
                processResult.tts = context.getString(R.string.speech_understand_map_destination_no_location);
                processResult.resultCode = ProcessResultCode.Exit;
            } else if (naviSpeechList instanceof SpeechList && ((SpeechList) naviSpeechList).isTimeOut()) {
                //搜索超时
                processResult.tts = context.getString(R.string.speech_search_time_out);
                processResult.resultCode = ProcessResultCode.Exit;
            } else if (!naviSpeechList.isEmpty()) {
                // On SDK builds with isPreMapTypeGd and project type NI, the list is cut to its
                // first entry unless the config asks to show the POI selection.
                if (Config.isSdk() && MapEngineController.get().isPreMapTypeGd()) {
                    //只有SDK高德选择的单子
                    int projectType = KeyConfig.sdkConfig().getProjectType();
                    boolean singleResult = false;
                    if (projectType == EcConfig.Builder.PROJECT_TYPE_NI) {
                        singleResult = !KeyConfig.get().isShowPoiSelectOnNi();
                    }
                    if (singleResult) {
                        if (naviSpeechList != null && naviSpeechList.size() > 0) {
                            naviSpeechList = naviSpeechList.subList(0, 1);
                        }
                    }
                }
                // A single hit is chosen directly and selectedIndex takes its id.
                if (naviSpeechList != null && naviSpeechList.size() == 1) {
                    processResult.tts = (getTTSString(currentNaviSpeech));
                    processResult.exit = (!naviAction);
                    currentNaviSpeech = naviSpeechList.get(0);
                    processResult.selectedIndex = (currentNaviSpeech.getId());
                    processResult.resultCode = (naviAction ? ProcessResultCode.Succeed_With_WAITING_CLOSE : ProcessResultCode.Succeed);
                } else {
                    // The list keywords fall back to the raw text when the extracted address is
                    // empty. The list type uses this subclass's type rather than the settingType
                    // argument: 4 for 0 and 8 otherwise, with 2 ORed in for navigation, so company
                    // plus navigation gives 10.
                    customItem.keyWords = TextUtils.isEmpty(address) ? sr.getRawText() : address;
                    processResult.object = naviSpeechList;
                    processResult.needSwitchECFront = true;
                    customItem.setType(getSettingType() == 0 ? 4 : 8, naviAction);
                    processResult.resultCode = ProcessResultCode.MultiSelect;
                }
                return processResult;
            } else {
                // Only types 0 and 1 get the unknown-address prompt and keep sr as context; the
                // prompt has ### replaced by the address and $$$ by the home or company word.
                // Another type leaves tts unset.
                if (settingType == 0) {
                    processResult.tts = (context.getString(R.string.speech_navi_setting_unknow_address).replace("###", address).replace("$$$", "家"));
                    keepSRData = sr;
                    lastProcessTime = System.currentTimeMillis();
                } else if (settingType == 1) {
                    processResult.tts = (context.getString(R.string.speech_navi_setting_unknow_address).replace("###", address).replace("$$$", "公司"));
                    keepSRData = sr;
                    lastProcessTime = System.currentTimeMillis();
                }
                processResult.resultCode = (ProcessResultCode.TTS_With_NotSure);
                // Once unFoundTimes reaches 2, the prompt is replaced by the twice-failed message
                // and the dialog exits.
                unFoundTimes++;
                if (unFoundTimes >= 2) {
                    processResult.tts = (MainApplication.getInstance().getString(R.string.speech_unknow_address_twice));
                    processResult.resultCode = (ProcessResultCode.Exit);
                }
            }
        }
        return processResult;
    }

    /**
     * Returns false and sets action to PERMISSION_LOCATION when location or notification
     * permission is missing, so doAction requests them instead of saving. Location counts as
     * missing when fine location is absent, or when background location (Android 10 and later) or
     * coarse location (before that) is absent.
     */
    private boolean checkPermissions(SlaverUpdateResult processResult) {
        // As a side step before the checks, on SDK builds with isPreMapTypeGd the navigation mode
        // in NaviDataManager is brought in line with KeyConfig.
        if (MapEngineController.get().isPreMapTypeGd()) {
            final int dynamicNaviMode = KeyConfig.get().supportNaviMode();
            if (Config.isSdk() && dynamicNaviMode != NaviDataManager.setting().getSupportNaviMode()) {
                NaviDataManager.get().setSupportNaviMode(dynamicNaviMode);
            }
        }
        if (!PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION") ||
                !PermissionCheck.checkPermissionGrant(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "android.permission.ACCESS_BACKGROUND_LOCATION" : "android.permission.ACCESS_COARSE_LOCATION"})) {
            processResult.resultCode = ProcessResultCode.Succeed;
            processResult.action = SlaveUpdateResultAction.PERMISSION_LOCATION;
            // The phone flag chooses between the two wording variants of the location prompt.
            processResult.tts = context.getString(isPhone() ? R.string.please_open_location_permission : R.string.please_open_location_permission_on_phone);
            L.d(TAG, "need location permission");
        }
        CheckingPermission checkingPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(getActivity(), PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR);
        // The notification check runs even when location already failed, and then a combined
        // prompt replaces the location one so both can be requested together.
        if (checkingPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
            processResult.resultCode = ProcessResultCode.Succeed;
            if (processResult.action == SlaveUpdateResultAction.PERMISSION_LOCATION) {
                processResult.tts = context.getString(R.string.please_open_permission_first);
            } else {
                processResult.tts = context.getString(R.string.permission_notification_bar_on_car);
            }
            processResult.action = SlaveUpdateResultAction.PERMISSION_LOCATION;
            L.d(TAG, "need notification permission");
        }
        return !(processResult.action == SlaveUpdateResultAction.PERMISSION_LOCATION);
    }

    /**
     * The kept utterance takes priority over sr, so in a follow-up the first request decides
     * navigation; with neither present the answer is false.
     */
    private boolean matchesNaviAction(SRData sr) {
        if (keepSRData != null) {
            return getNaviAction().matcher(keepSRData.getRawText()).matches();
        } else if (sr != null) {
            return getNaviAction().matcher(sr.getRawText()).matches();
        } else {
            return false;
        }
    }

    /**
     * The dialog counts as finished when no utterance is kept for a follow-up.
     */
    public boolean executeIsExit() {
        return (keepSRData == null);
    }

    /**
     * Describes how the shared candidate list is rendered: type is a layout code, 4 or 8 for the
     * setting with 2 ORed in when navigation was asked for, and keyWords is inherited.
     */
    private class UpdateAddressCustomItem extends SpeechConstant.CustomItem {
        int type;

        private class ViewHolder {
            TextView indexView;
            TextView titleView;
            TextView subtitleView;
            TextView distanceView;
        }

        @Override
        public int getCustomItemType() {
            return type;
        }

        /**
         * ORs in 2 for navigation, so 4 becomes 6 and 8 becomes 10.
         */
        public void setType(int type, boolean naviAction) {
            if (naviAction) {
                this.type = type | 2;
            } else {
                this.type = type;
            }
        }

        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry itemEntry, int position, View convertView) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_navi, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.indexView = convertView.findViewById(R.id.tv_navi_index);
            viewHolder.titleView = convertView.findViewById(R.id.tv_navi_title);
            viewHolder.subtitleView = convertView.findViewById(R.id.tv_navi_subtitle);
            viewHolder.distanceView = convertView.findViewById(R.id.tv_navi_distance);
            viewHolder.indexView.setText(String.valueOf(position + 1));
            viewHolder.titleView.setText(itemEntry.getTitle());
            viewHolder.subtitleView.setText(itemEntry.getSubTitle());
            viewHolder.distanceView.setText(itemEntry.getDescription());
            return convertView;
        }
    }

    /**
     * PERMISSION_LOCATION marks a result whose doAction requests permissions, and it also covers
     * missing notification permission; NAV_ACTION, the default, lets the result save and navigate.
     */
    private enum SlaveUpdateResultAction {
        PERMISSION_LOCATION,
        NAV_ACTION,
    }

    /**
     * Returned from process; its getters expose the fields set there, and doAction runs the
     * follow-on work. As an inner class, its callbacks read and clear the enclosing slaver's
     * currentNaviSpeech and naviSpeechList.
     */
    public class SlaverUpdateResult extends ProcessResult {
        private Object object;
        private String tts;
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private boolean exit;
        /**
         * -1 means nothing was chosen; executeDoAction treats values above 0 differently on the
         * isPreMapTypeBd path.
         */
        private int selectedIndex = -1;
        private boolean needSwitchECFront;
        private int refreshPage;
        /**
         * Set to false only on the saved-destination path in process, which navigates without
         * rewriting the address.
         */
        private boolean updateSetting = true;
        private SlaveUpdateResultAction action = SlaveUpdateResultAction.NAV_ACTION;

        @Override
        public void doAction() {
            // A permission result collects only the still-missing permissions and requests them;
            // the address is not saved in this call.
            if (action == SlaveUpdateResultAction.PERMISSION_LOCATION) {
                ArrayList<CheckingPermission> checkingPermissions = new ArrayList<>();
                // Fine and coarse location are checked together for the front-location request;
                // the second check repeats the background-or-coarse rule from checkPermissions.
                if (!PermissionCheck.checkPermissionGrant(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
                    checkingPermissions.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(SlaverUpdateAddress.this.getActivity(), PermissionCheck.PERMISSION_FRONT_LOCATION));
                }
                if (!PermissionCheck.checkPermissionGrant(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "android.permission.ACCESS_BACKGROUND_LOCATION" : "android.permission.ACCESS_COARSE_LOCATION"})) {
                    checkingPermissions.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(SlaverUpdateAddress.this.getActivity(), PermissionCheck.PERMISSION_BACKGROUND_LOCATION));
                }
                CheckingPermission notifyBarPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(SlaverUpdateAddress.this.getActivity(), PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR);
                L.d(TAG, "doAction notifyBarPermission" + notifyBarPermission);
                if (notifyBarPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                    checkingPermissions.add(notifyBarPermission);
                }
                PermissionCheck.checkFennoRaPermissions(checkingPermissions, new PermissionCheck.RequestResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        // When the user grants, one location fix is requested, and the listener
                        // removes itself on the first update before notifying
                        // DynamicPermissionManager.
                        if (granted) {
                            //重启定位
                            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                                @Override
                                public void onLbsLocationProvider(LocationInfo info) {
                                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                                    DynamicPermissionManager.getManager().notifyPermissionGrant(6);
                                }
                            });
                        }
                    }
                });
                return;
            }
            executeDoAction();
        }

        /**
         * Does nothing without a current item. Otherwise it saves the item unless updateSetting is
         * false. It then starts navigation only when no route is being planned and either the item
         * or the kept utterance asks for it.
         */
        public void executeDoAction() {
            if (currentNaviSpeech != null) {
                int settingType = getSettingType();
                if (updateSetting) {
                    // The storage key is getSettingType(), not the type a follow-up search may
                    // have read from the kept utterance.
                    MapEngineController.get().getSettings().updateAddress(context, settingType, currentNaviSpeech);
                }
                if (!MapEngineController.get().getActions().isPlaning() &&
                        (currentNaviSpeech.isStartNavi() || (keepSRData != null && getNaviAction().matcher(keepSRData.getRawText()).matches()))) {
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        BaseSpeechDispatcher.onPlanResultListener onPlanResultListener = new BaseSpeechDispatcher.onPlanResultListener() {
                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                resultCode = ProcessResultCode.Exit;
                                tts = errorMessage;
                                if (finishListener != null) {
                                    finishListener.onExeFinish(SlaverUpdateResult.this);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                resultCode = ProcessResultCode.Exit;
                                tts = "";
                                if (finishListener != null) {
                                    finishListener.onExeFinish(SlaverUpdateResult.this);
                                }
                            }
                        };
                        // A positive selectedIndex passes this result to the planner; otherwise
                        // any running navigation is cancelled and the item itself is planned. Both
                        // outcomes end the dialog with Exit through finishListener.
                        if (selectedIndex > 0) {
                            BmapNavSpeechDispatcher.getDispatcher().doPlaning(this, onPlanResultListener);
                        } else {
                            BmapNavSpeechDispatcher.getDispatcher().cancelNavi();
                            BmapNavSpeechDispatcher.getDispatcher().doPlaning(currentNaviSpeech, onPlanResultListener);
                        }
                    } else {
                        directStartNav();
                    }
                } else if (MapEngineController.get().isPreMapTypeBd()) {
                    // With isPreMapTypeBd and no navigation to start, the voice dialog is
                    // dismissed here.
                    VoiceStateProxy.get().dismissMyDialog();
                }
            }
        }

        @Override
        public boolean isExit() {
            // Also true whenever no utterance is kept, even if exit was left false.
            return exit || executeIsExit();
        }

        @Override
        public Object getObject() {
            return object;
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
        public boolean switchECFront() {
            return needSwitchECFront;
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

        /**
         * Starts navigation on the shared thread pool. The callback maps state -1 to a failure
         * prompt (the given message or a default), -2 to a missing-location prompt and 1 to a
         * silent exit; other states change nothing. Only -2 and 1 clear the enclosing item and
         * list.
         */
        private void directStartNav() {
            if (currentNaviSpeech != null) {
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                    DirectStartNavHelper.directStartNavBySpeechItem(SlaverUpdateAddress.this.context, SlaverUpdateAddress.this.currentNaviSpeech, (state, message) -> {
                        L.d(TAG, "state = " + state);
                        if (state == -1) {
                            resultCode = ProcessResultCode.Exit;
                            if (!TextUtils.isEmpty(message)) {
                                tts = (message);
                            } else {
                                tts = MainApplication.getInstance().getString(R.string.plan_route_failure);
                            }
                            if (finishListener != null) {
                                finishListener.onExeFinish(SlaverUpdateResult.this);
                            }
                        } else if (state == -2) {
                            resultCode = ProcessResultCode.Exit;
                            tts = ("未获取到当前位置");
                            if (finishListener != null) {
                                finishListener.onExeFinish(SlaverUpdateResult.this);
                            }
                            currentNaviSpeech = null;
                            naviSpeechList = null;
                        } else if (state == 1) {
                            resultCode = ProcessResultCode.Exit;
                            tts = "";
                            if (finishListener != null) {
                                finishListener.onExeFinish(SlaverUpdateResult.this);
                            }
                            currentNaviSpeech = null;
                            naviSpeechList = null;
                        }
                    });
                });
            }
        }
    }
}
