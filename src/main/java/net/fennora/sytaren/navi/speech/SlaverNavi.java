/*
 * Turns recognized speech into navigation actions: it decides whether an utterance starts
 * navigation, searches for places, and handles the follow-up turn in which the user picks one of
 * several candidates. process() is the entry point; for a normal turn it routes by the
 * recognizer's focus to resolveDestination or the two query methods, which fill the shared
 * candidate list and pass it to getSearchSlaverNaviResult to choose between showing a pick list
 * and selecting one place. On a multi-select turn, executeNavMultiSelect sets the shared
 * selectedItem from spoken indexes, nearest/farthest wording, page commands or fuzzy name matches.
 * SlaverNaviResult.doAction later reads that shared item to request permissions, plan through the
 * Baidu dispatcher or start direct navigation, and clears it. keepSRData carries the earlier
 * request across turns so a bare place name can complete it.
 */
package net.fennora.sytaren.navi.speech;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.SpeechTextUtils;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.dispatcher.BaseSpeechDispatcher;
import net.fennora.sytaren.navi.speech.dispatcher.BmapNavSpeechDispatcher;
import net.fennora.sytaren.navi.speech.helper.DirectStartNavHelper;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.inter.MvwForMulSelectListener;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.model.SpeechList;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class SlaverNavi extends VoiceSlaver implements MvwForMulSelectListener {

    /**
     * Passed as the last argument to every nearby search made from here.
     */
    public static final int NEAR_BY_CENTER = 35000;
    public static final int GO_BY_CENTER = 35001;
    /**
     * Used with matches(), so the whole utterance must fit; the optional parts let short forms
     * such as "近的" match as well as the full "最近的那个".
     */
    public final static Pattern NAV_NEAREST_PATTERN = Pattern.compile("最?近的?(([那哪])个)?");
    /**
     * Mirror of the nearest pattern; a full-string match picks the largest distance after sorting.
     */
    public final static Pattern NAV_FARTHEST_PATTERN = Pattern.compile("最?远的?(([那哪])个)?");
    /**
     * Full-string match for a bare request to navigate: an optional pronoun, optional 想/要, an
     * optional 发起 or 开启, then 导航, so plain "导航" also matches.
     */
    public final static Pattern START_NAV = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?((发起)|(开启))?导航$");
    /**
     * Same shape as START_NAV but ending in 去, a wish to go somewhere with no place named.
     */
    public final static Pattern START_NAV_2 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?去$");
    /**
     * Matched with matches(), so the trigger must begin the utterance; group 1 is everything after
     * it and process() only accepts the match when that group is non-empty.
     */
    public final static Pattern NAV_ADDRESS_SEARCH = Pattern.compile("(?:导航[到去区回]|去|哪里有)(.*)?");
    /**
     * Group 1 accepts several written forms of the leading word, group 2 is the destination;
     * process() only accepts the match when group 2 is non-empty.
     */
    public final static Pattern IMMEDIATE_NAV = Pattern.compile("(立即|李记|利济|直接)[去到回](.*)");
    /**
     * Group 1 is the landmark before 附近 and group 2 what is sought near it; for "导航到终点附近的加油站" the
     * optional 导航 and 到 are consumed, giving landmark "终点" and target "加油站".
     */
    public final static Pattern NAV_NEAR = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:导航)?[去到回]?(.*)?附近的?(.*)?$");
    /**
     * Case-insensitive so "qq音乐" spelled in lower case is recognized too; process() returns an
     * empty result for it.
     */
    private final static Pattern PLAY_QQ_MUSIC_PATTERN = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)QQ音乐$",
            Pattern.CASE_INSENSITIVE);
    /**
     * Source of string resources and layout inflation, and handed to the direct-navigation helper.
     */
    private final Context context;
    /**
     * Renders each row of the multi-select list; keyWords is set on it just before a MultiSelect
     * result is returned.
     */
    SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry entry, int index, View convertView) {
            // Standard view-holder reuse: a fresh row gets a new holder stored as its tag, a
            // recycled row reuses the tagged one.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_navi, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The four views are looked up again on every bind, recycled rows included.
            holder.indexView = convertView.findViewById(R.id.tv_navi_index);
            holder.titleView = convertView.findViewById(R.id.tv_navi_title);
            holder.subtitleView = convertView.findViewById(R.id.tv_navi_subtitle);
            holder.distanceView = convertView.findViewById(R.id.tv_navi_distance);

            // Rows are numbered from 1 so the number shown matches what the user says;
            // executeNavMultiSelect subtracts 1 to get back to the list position.
            holder.indexView.setText(String.valueOf(index + 1));
            holder.titleView.setText(entry.getTitle());
            holder.subtitleView.setText(entry.getSubTitle());
            holder.distanceView.setText(entry.getDescription());

            return convertView;
        }

        @Override
        public int getCustomItemType() {
            return 2;
        }
    };
    /**
     * Handed to the framework through initSlaverTools and reset at each newSession.
     */
    private final TxzMapTools mapTools;
    /**
     * Returned by getMulSelectArray; onMulSelect with type 0 then selects the closest candidate.
     */
    private final String[] nearestWords = {"最近的那个"};
    /**
     * Current candidates: filled by the query methods, trimmed in getSearchSlaverNaviResult,
     * reordered in place by sortItems, narrowed by fuzzy matching, and set to null by newSession
     * and once direct navigation has been scheduled.
     */
    protected List<NaviSpeechItem> naviSpeechItems;
    /**
     * Candidate chosen in the latest turn; SlaverNaviResult.doAction and startDirectNav read it
     * from here rather than from the result.
     */
    private NaviSpeechItem selectedItem;

    public SlaverNavi(Context context) {
        this.context = context;
        mapTools = TxzMapTools.getInstance(context);
    }

    /**
     * Sorts the given list in place, closest first, and returns that same list; callers that then
     * index position 0 or the last slot rely on the reordering.
     */
    public static List<NaviSpeechItem> sortItems(List<NaviSpeechItem> naviSpeechItems) {
        Collections.sort(naviSpeechItems, DISTANCE_COMPARATOR);
        return naviSpeechItems;
    }

    @Override
    public String denyAllResult() {
        // Leaves behind a synthetic map-focus "route" request with an empty result object as
        // keepSRData, so the user's next utterance goes through the keep-context branch of
        // process() and is read as a destination.
        super.denyAllResult();
        SRData srData = new SRData();
        srData.setRawText("导航");
        SRData.ASR_Result result = new SRData.ASR_Result();
        SRData.ResultObject object = new SRData.ResultObject();
        result.setFocus("map");
        SRData.Action action = new SRData.Action();
        action.setOperation("route");
        result.setAction(action);
        result.setResultObject(object);
        srData.setResult(result);
        keepSRData = srData;
        return context.getString(R.string.please_tell_me_address);
    }

    /**
     * Tries, in this order: a spoken index, first/last, nearest/farthest, a serial number from the
     * recognizer, next/previous page, and finally a fuzzy match on place names; the first that
     * applies returns. The passed result is mutated and returned; a result code still None tells
     * process() nothing was understood.
     */
    public ProcessResult executeNavMultiSelect(SlaverNaviResult result, SRData srData) {
        String text = srData.getRawText();
        // The dot-stripping test rejects text made only of periods: "..." becomes empty and takes
        // the not-recognized branch.
        if (srData.getASRError() == 0 && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.replaceAll("\\.", ""))) {
            // With no candidates the result stays None, and process() counts the turn as
            // unrecognized.
            if (naviSpeechItems == null || naviSpeechItems.size() == 0) {
                return result;
            }
            try {
                // The helper yields a 1-based index; when it returns 3 with five candidates, the
                // candidate at position 2 is selected.
                int index = SpeechUtils.getMulSelIndexFromText(text);
                if (index > 0 && index <= naviSpeechItems.size()) {
                    selectedItem = naviSpeechItems.get(index - 1);
                    result.selectedIndex = index - 1;
                    result.ttsString = getMulSelectString();
                    result.switchEasyConnect = true;
                    result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                    return result;
                } else if (index >= 0) {
                    result.ttsString = getSizeOutOfRangeString(context, naviSpeechItems.size());
                    result.resultCode = ProcessResultCode.TTS;
                }
                Matcher select_first_pattern = SpeechUtils.select_first_pattern.matcher(srData.getRawText());
                Matcher select_last_pattern = SpeechUtils.select_last_pattern.matcher(srData.getRawText());
                Matcher nearestMatcher = NAV_NEAREST_PATTERN.matcher(srData.getRawText());
                Matcher farthestMatcher = NAV_FARTHEST_PATTERN.matcher(srData.getRawText());
                Matcher directNavMatcher = SpeechUtils.next_page_pattern.matcher(srData.getRawText());
                Matcher directPrevMatcher = SpeechUtils.prev_page_pattern.matcher(srData.getRawText());
                // First and last go by the current list order, which may already have been sorted
                // by distance in an earlier turn.
                if (select_first_pattern.matches()) {
                    selectedItem = naviSpeechItems.get(0);
                    result.selectedIndex = 0;
                    result.switchEasyConnect = true;
                    result.ttsString = getMulSelectString();
                    result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                    return result;
                } else if (select_last_pattern.matches()) {
                    selectedItem = naviSpeechItems.get(naviSpeechItems.size() - 1);
                    result.selectedIndex = naviSpeechItems.size() - 1;
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.switchEasyConnect = true;
                    result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                    return result;

                } else if (nearestMatcher.matches()) {
                    // Sorting replaces the order in place, so numbers spoken in a later turn refer
                    // to the distance order rather than the order first shown.
                    naviSpeechItems = sortItems(naviSpeechItems);
                    selectedItem = naviSpeechItems.get(0);
                    result.selectedIndex = 0;
                    result.ttsString = getMulSelectString();
                    result.switchEasyConnect = true;
                    result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                    return result;
                } else if (farthestMatcher.matches()) {
                    naviSpeechItems = sortItems(naviSpeechItems);
                    selectedItem = naviSpeechItems.get(naviSpeechItems.size() - 1);
                    result.selectedIndex = naviSpeechItems.size() - 1;
                    if (selectedItem != null) {
                        result.ttsString = getMulSelectString();
                    }
                    result.switchEasyConnect = true;
                    result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                    return result;
                }
                // A non-numeric serial makes parseInt throw; the catch below logs it and the
                // result is returned as built so far.
                String serial = srData.getResult().getResultObject().getSerial();
                if (!TextUtils.isEmpty(serial)) {
                    int index_serial = Integer.parseInt(serial);
                    if (index_serial > 0) {
                        if (naviSpeechItems != null) {
                            if (index_serial <= naviSpeechItems.size()) {
                                selectedItem = naviSpeechItems.get(index_serial - 1);
                                result.selectedIndex = index_serial - 1;
                                result.ttsString = getMulSelectString();
                                result.switchEasyConnect = true;
                                result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                                return result;
                            }
                            result.ttsString = getSizeOutOfRangeString(context, naviSpeechItems.size());
                            result.resultCode = ProcessResultCode.TTS;
                        }
                    } else {
                        // Zero or negative serials count from the end: -1 with four candidates
                        // gives position 4 - 1 = 3; zero falls to the out-of-range prompt.
                        if (naviSpeechItems != null) {
                            if (Math.abs(index_serial) > 0 && Math.abs(index_serial) <= naviSpeechItems.size()) {
                                selectedItem = naviSpeechItems.get(naviSpeechItems.size() - Math.abs(index_serial));
                                result.selectedIndex = naviSpeechItems.size() - Math.abs(index_serial);
                                if (selectedItem != null) {
                                    result.ttsString = getMulSelectString();
                                }
                                result.switchEasyConnect = true;
                                result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                                return result;
                            } else {
                                result.ttsString = getSizeOutOfRangeString(context, naviSpeechItems.size());
                                result.resultCode = ProcessResultCode.TTS;
                            }
                        }
                    }
                }
                // Paging is tried only after every selection form has failed; refreshPage is +1
                // for next and -1 for previous.
                if (directNavMatcher.matches() && naviSpeechItems != null) {
                    result.resultCode = ProcessResultCode.MultiRefresh;
                    result.refreshPage = 1;
                    return result;
                }
                if (directPrevMatcher.matches() && naviSpeechItems != null) {
                    result.resultCode = ProcessResultCode.MultiRefresh;
                    result.refreshPage = -1;
                    return result;
                }

                // The address key extracted from the text is preferred for name matching; the
                // whole raw text is used when none is found.
                String directText = SpeechUtils.getNaviAddressKey(srData.getRawText());
                if (TextUtils.isEmpty(directText)) {
                    directText = srData.getRawText();
                }
                // This local list shadows the field; the field is replaced only when more than one
                // candidate still matches.
                List<NaviSpeechItem> naviSpeechItems = getNaviSelectResult(directText);
                if (naviSpeechItems.size() > 0) {
                    if (naviSpeechItems.size() == 1) {
                        selectedItem = naviSpeechItems.get(0);
                        // The id was set to the candidate's position in the full list by
                        // getNaviSelectResult, so the index reported refers to the list the user
                        // saw.
                        result.selectedIndex = selectedItem.getId();
                        result.ttsString = getMulSelectString();
                        result.switchEasyConnect = true;
                        result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
                        return result;
                    } else {
                        //更新界面
                        this.naviSpeechItems = naviSpeechItems;
                        // Several matches narrow the list: the field, payload and highlighted
                        // keywords all move to the narrower set so the pick list is redrawn with
                        // it.
                        result.payload = naviSpeechItems;
                        result.switchEasyConnect = true;
                        result.resultCode = ProcessResultCode.MultiSelect;
                        customItem.keyWords = directText;
                        return result;
                    }
                }
            } catch (Exception re) {
                // Any failure above is logged and the partially filled result is still returned.
                L.e("SlaverNavi", re);
            }
        } else {
            // Failed or empty recognition: the first time only a not-recognized prompt is set and
            // the code stays None; from the second time on the session exits.
            ++mSelectTimes;
            if (mSelectTimes == 1) {
                result.ttsString = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 0);
                return result;
            } else if (mSelectTimes >= 2) {
                result.ttsString = RandomStringUtils.getSpeechNotRecognized(MainApplication.getInstance(), 1);
                result.resultCode = ProcessResultCode.Exit;
            }
        }
        return result;
    }

    @Override
    public String getHelpTips(boolean isNight, int unRecognizedTimes) {
        if (unRecognizedTimes == 0) {
            return RandomStringUtils.getRandomString(MainApplication.getInstance(), R.array.speech_navi_idle_once);
        } else
            return RandomStringUtils.getRandomString(MainApplication.getInstance(), R.array.speech_navi_idle_twice);
    }

    @Override
    public String[] getMulSelectArray() {
        return nearestWords;
    }

    /**
     * Scores each candidate by pinyin similarity to the keyword, using the title first and the
     * location only when the title scores 0; candidates scoring at least 0.8 are returned, highest
     * first. Returns an empty list when nothing qualifies or when there are no candidates.
     */
    public List<NaviSpeechItem> getNaviSelectResult(String keyWord) {
        String key = keyWord;
        key = SpeechTextUtils.replaceSpecialOtherNumber(key);
        PinyinMatchUnit keyUnit = new PinyinMatchUnit(key, true);
        List<NaviSpeechItem> find = new ArrayList<>();
        double maxSimilar = 0;
        if (naviSpeechItems != null) {
            for (int i = 0; i < naviSpeechItems.size(); i++) {
                NaviSpeechItem naviListItem = naviSpeechItems.get(i);
                // Stores the position in the full list so a single surviving match can report
                // where it sat.
                naviListItem.setId(i);
                double similar = naviListItem.getTitleMatchUnit().containPinyin(keyUnit);
                double similarLocation = 0.0;
                if (similar == 0) {
                    similarLocation = naviListItem.getLocationMatchUnit().containPinyin(keyUnit);
                }
                L.i("SlaverNavi", "---" + naviListItem.getTitle() + "---" + similar + "---" + naviListItem.getLocation() + "----" + similarLocation + "--------------" + key);
                // Title 0.9 keeps the item with keySimilar 0.9; title 0.5 is non-zero, so the
                // location is never checked and the item is dropped; title 0 with location 0.85
                // keeps it with 0.85.
                if ((similar > 0 && !(similar < 0.8)) || (similarLocation > 0 && !(similarLocation < 0.8))) {
                    maxSimilar = Math.max(similar, similarLocation);
                    if (maxSimilar > 0.6) {
                        naviListItem.setKeySimilar(maxSimilar);
                        find.add(naviListItem);
                    }
                }
            }
        }
        // Highest similarity first.
        Collections.sort(find, KEY_SIMILAR_COMPARATOR);
        return find;
    }

    @Override
    public float getProcessCertainty(SRData srData) {
        // Utterances that look like setting or updating a saved address get certainty 0 here.
        if (SlaverUpdateAddress.getRawTextSettingType(srData.getRawText()) == -1 &&
                SlaverUpdateAddress.getRawTextActionType(srData) == -1) {
            if ("map".equalsIgnoreCase(srData.getFocus())) {
                String poi_orig = srData.getResult().getResultObject().getPoi_orig();
                String name = srData.getResult().getResultObject().getName();
                // Only a name of home or company with no poi_orig returns 0; other map requests
                // fall through to the 导航 check.
                if (TextUtils.isEmpty(poi_orig) && !TextUtils.isEmpty(name))
                    if ("家".equalsIgnoreCase(name) || "公司".equalsIgnoreCase(name)) {
                        return 0;
                    }
                // Map focus alone gives 0.8 only when the raw text contains 导航; otherwise the
                // final 0 is returned.
                if (srData.getRawText().contains("导航")) {
                    return 0.8f;
                }
            } else if ("lbs".equalsIgnoreCase(srData.getFocus())) {
                return 1.0f;
            } else if ("restaurant".equalsIgnoreCase(srData.getFocus())) {
                return 1.0f;
            }
        }
        return 0;
    }

    /**
     * Turns the freshly searched candidate list into a result: Exit with a message for null,
     * location-error or timeout lists, a miss prompt or exit for an empty list, a pick list for
     * several results, or a direct selection for one result or an "immediate" request.
     */
    protected SlaverNaviResult getSearchSlaverNaviResult(SlaverNaviResult result, SRData orgSRData, String poiLandmark,
            String poiOrig, int type) {
        if (naviSpeechItems == null) {
            result.ttsString = context.getString(R.string.result_empty);
            result.resultCode = ProcessResultCode.Exit;
            return result;
        }
        // Only a SpeechList carries the location-error and timeout flags; a plain list skips these
        // checks.
        if (naviSpeechItems instanceof SpeechList) {
            if (((SpeechList) naviSpeechItems).isLocationError()) {
                result.ttsString = context.getString(R.string.speech_understand_map_destination_no_location);
                result.resultCode = ProcessResultCode.Exit;
                return result;
            }
            if (((SpeechList) naviSpeechItems).isTimeOut()) {
                result.ttsString = context.getString(R.string.speech_search_time_out);
                result.resultCode = ProcessResultCode.Exit;
                return result;
            }
        }
        // A list of more than 20 candidates is cut to a sublist of its first 19.
        if (naviSpeechItems.size() > 20) {
            naviSpeechItems = naviSpeechItems.subList(0, 19);
        }
        //NI 项目不显示 POI 选择时只保留第一个结果
        if (Config.isSdk() && MapEngineController.get().isPreMapTypeGd()
                && KeyConfig.sdkConfig().getProjectType() == EcConfig.Builder.PROJECT_TYPE_NI
                && !KeyConfig.get().isShowPoiSelectOnNi()) {
            // Under this project configuration only the first candidate is kept, so the
            // single-result path below is taken.
            if (naviSpeechItems != null && naviSpeechItems.size() > 0) {
                naviSpeechItems = naviSpeechItems.subList(0, 1);
            }
        }
        if (naviSpeechItems.isEmpty()) {
            // Type -2 marks nearby or landmark searches; an empty result there exits at once with
            // "###" in the message replaced by the place searched for.
            if (type == -2) {
                result.ttsString = context.getString(R.string.speech_understand_address_no_nearby).replace("###", poiOrig);
                result.resultCode = ProcessResultCode.Exit;
                return result;
            }
            // For keyword searches the request is kept as context so the next utterance can be a
            // corrected destination; the second miss in a row exits instead.
            keepSRData = orgSRData;
            result.ttsString = context.getString(R.string.speech_navi_unknow_address).replace("###", poiOrig);
            if (++unFoundTimes == 2) {
                result.ttsString = context.getString(R.string.speech_unknow_address_twice);
                result.resultCode = ProcessResultCode.Exit;
                return result;
            }
            result.resultCode = ProcessResultCode.TTS_With_NotSure;
            return result;
        }
        // find() looks anywhere in the raw text, so immediate wording inside a longer sentence
        // skips the pick list and selects the first candidate.
        Matcher immediateMatcher = SpeechUtils.immediate_action_pattern.matcher(orgSRData.getRawText());
        Matcher immediateNaviMatcher = SpeechUtils.immediate_navi_action_pattern.matcher(orgSRData.getRawText());
        resetSelectTimes();
        if (naviSpeechItems.size() != 1 && !immediateMatcher.find() && !immediateNaviMatcher.find()) {
            String keyWords;
            // Keywords highlighted in the list come from poiOrig, then the landmark, then the
            // whole raw text.
            if (!TextUtils.isEmpty(poiOrig)) {
                keyWords = poiOrig;
            } else if (!TextUtils.isEmpty(poiLandmark)) {
                keyWords = poiLandmark;
            } else {
                keyWords = orgSRData.getRawText();
            }
            customItem.keyWords = keyWords;
            result.payload = naviSpeechItems;
            result.switchEasyConnect = true;
            result.resultCode = ProcessResultCode.MultiSelect;
            return result;
        }
        selectedItem = naviSpeechItems.get(0);
        // The preference defaults to true when never stored; together with the lock view it is the
        // only case in which this path speaks a prompt.
        boolean showNaviProtocol = SpUtil.getBoolean(context, "SHOW_NAVI_PROTOCOL", true);
        result.ttsString = "";
        if (ActivityBridge.getImpl().isShowNiLockView() && showNaviProtocol) {
            result.ttsString = context.getString(R.string.please_finish_operate_first);
        }
        result.switchEasyConnect = false;
        result.selectedIndex = 0;
        result.resultCode = ProcessResultCode.Succeed_With_WAITING_CLOSE;
        return result;
    }

    @Override
    public SpeechSource getSource() {
        return SpeechSource.NAVI;
    }

    @Override
    public void newSession() {
        // Clears the candidates and selection so nothing from the previous conversation can be
        // picked or navigated to.
        super.newSession();
        mapTools.newSession();
        naviSpeechItems = null;
        selectedItem = null;
    }

    @Override
    public ProcessResult onMulSelect(int selectType) {
        SlaverNaviResult result = new SlaverNaviResult();
        if (selectType == 0 && VoicePresenter.getPresenter().isMultiSelectSlaver(this)) {
            if (naviSpeechItems != null && naviSpeechItems.size() > 0) {
                {
                    VoicePresenter.getPresenter().stopSpeak();
                    naviSpeechItems = sortItems(naviSpeechItems);
                    selectedItem = naviSpeechItems.get(0);
                    result.selectedIndex = 0;
                    result.ttsString = "";
                    result.setStopSpeak(true);
                    result.resultCode = ProcessResultCode.Succeed;
                }
            }
        }
        return result;
    }

    @Override
    public ProcessResult process(SRData srData, boolean isMulti) {
        SlaverNaviResult result = new SlaverNaviResult();
        // With neither navigation mode enabled an empty None result is returned.
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            L.e("SlaverNavi", "skip nav when not support!");
            return result;
        }
        // With Baidu support on the Baidu map type, requests are skipped unless one of the app's
        // own activities is in front.
        if (NaviBridge.getImpl().isSupportBaidu() && MapEngineController.get().isPreMapTypeBd()
                && !(CheckFrontAppUtils.getCurrentActivity() instanceof BaseActivity)) {
            L.e("SlaverNavi", "skip nav when not support baidu!");
            return result;
        }

        if (isMulti) {//多路选择处理
            // The multi-select path fills the result in place; its returned value is not needed
            // here.
            executeNavMultiSelect(result, srData);
            String rawText = "";
            if (srData != null) {
                rawText = srData.getRawText();
            }
            // Text made only of periods is not counted as an unrecognized turn; the first real
            // miss sets a prompt, the second exits.
            if (!TextUtils.isEmpty(rawText) && !TextUtils.isEmpty(rawText.replaceAll("\\.", ""))) {
                if (result.resultCode == ProcessResultCode.None) {
                    ++unRecognizedTimes;
                    if (unRecognizedTimes == 1) {
                        result.ttsString = MainApplication.getInstance().getString(R.string.speech_not_executable_once);
                    } else if (unRecognizedTimes >= 2) {
                        result.ttsString = MainApplication.getInstance().getString(R.string.speech_not_executable);
                        result.resultCode = ProcessResultCode.Exit;
                    }
                }
            }
            return result;
        }
        // From here on srData is dereferenced without a null check.
        String text = srData.getRawText();
        if (PLAY_QQ_MUSIC_PATTERN.matcher(text).matches()) {
            //打开QQ音乐的指令不在此处理
            return result;
        }
        if (!TextUtils.isEmpty(text)) {
            // The whole text must equal a nearby keyword, ignoring case; it becomes the search
            // keyword with no landmark, using type -2.
            for (String near : Constant.SEARCH_NEARBY_KEYS) {
                if (near.equalsIgnoreCase(text)) {
                    return queryPoiItemsByKeyWord(result, srData, "", near, -2);
                }
            }
            // && binds tighter than ||, so each pattern must both match and be enabled by
            // supportPatter.
            if (START_NAV.matcher(text).matches() && supportPatter(START_NAV)
                    || START_NAV_2.matcher(text).matches() && supportPatter(START_NAV_2)) {
                // A failed permission check leaves the permission-request result for doAction to
                // act on.
                if (!checkNavPermissions(result)) {
                    return result;
                }

                // Stores the synthetic route request so the next answer is read as the
                // destination.
                switchContext();
                result.ttsString = RandomStringUtils.getRandomString(MainApplication.getInstance(), R.array.speech_welcome_navi_idle);
                result.setShowTTsText(true);
                result.switchEasyConnect = false;
                result.resultCode = ProcessResultCode.TTS_With_NotSure;
                return result;
            }
        }

        String poiLandmark = srData.getResult().getResultObject().getResultLocation().getLandmark();
        String poiStrategy = srData.getResult().getResultObject().getRouteCondition();
        String poi_orig = srData.getResult().getResultObject().getPoi_orig();

        // On the Gaode map in bicycle mode, road-strategy requests such as avoiding jams or
        // highways cannot be executed and end the session.
        if (MapEngineController.get().isPreMapTypeGd() && NaviDataManager.setting().isBicycleType() &&
                !TextUtils.isEmpty(poiStrategy) && (MapHelper.ROUTE_CONDITION_AVOID_JAM.matcher(poiStrategy).matches() ||
                MapHelper.ROUTE_CONDITION_AVOID_COST.matcher(poiStrategy).matches() ||
                MapHelper.ROUTE_CONDITION_AVOID_HIGH_WAY.matcher(poiStrategy).matches() ||
                MapHelper.ROUTE_CONDITION_HIGH_WAY.matcher(poiStrategy).matches())) {
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_not_executable_once);
            result.resultCode = ProcessResultCode.Exit;
            return result;
        }

        // With a kept request, address-setting phrasing returns an empty result; a follow-up whose
        // focus is none of map, lbs or restaurant is taken as the destination text itself, falling
        // back to the raw text when no poi_orig came with it.
        if (keepSRData != null) {//保持上下文关系
            if (SlaverUpdateAddress.getRawTextSettingType(text) != -1 ||
                    SlaverUpdateAddress.getRawTextActionType(srData) != -1) {
                return result;
            }
            if (!"map".equalsIgnoreCase(srData.getFocus()) && !"lbs".equalsIgnoreCase(srData.getFocus()) && !"restaurant".equalsIgnoreCase(srData.getFocus())) {
                if (TextUtils.isEmpty(poi_orig)) {
                    poi_orig = text;
                }
                return resolveDestination(keepSRData, result, text, poiLandmark, poiStrategy, poi_orig);
            }

        }
        Matcher navAddressSearch = NAV_ADDRESS_SEARCH.matcher(srData.getRawText());
        boolean navAddressFind = navAddressSearch.matches();
        // The assignment to poi_orig runs only when the pattern matched, because &&
        // short-circuits; a later IMMEDIATE_NAV match can overwrite it again.
        navAddressFind = navAddressFind && !TextUtils.isEmpty(poi_orig = navAddressSearch.group(1));

        Matcher directMatcher = IMMEDIATE_NAV.matcher(srData.getRawText());
        boolean directFind = directMatcher.matches();
        directFind = directFind && !TextUtils.isEmpty(poi_orig = directMatcher.group(2));

        // An explicit "导航到/去/哪里有" phrase wins over whatever focus the recognizer reported.
        if (navAddressFind && poi_orig != null) {
            return resolveDestination(srData, result, text, poiLandmark, poiStrategy, poi_orig);
        } else if ("map".equalsIgnoreCase(srData.getFocus()) || directFind) {
            // The request is kept as context and timestamped before resolving, so a miss can be
            // followed by a corrected place name.
            keepSRData = srData;
            lastProcessTime = System.currentTimeMillis();
            String destination = "";
            try {
                // Recognizer's original place text is used for map focus; for immediate wording
                // the focus is forced to map and the regex capture becomes the destination.
                if (!directFind) {
                    //优先原文
                    destination = srData.getResult().getResultObject().getPoi_orig();
                } else {
                    //立即/直接去等指令，切换为地图焦点
                    L.d("SlaverNavi", "change focus by directMatcher");
                    srData.getResult().setFocus("map");
                    destination = poi_orig;
                }
            } catch (Exception ex) {
                L.e("SlaverNavi", ex);
            }
            if (!TextUtils.isEmpty(destination)) {
                return resolveDestination(srData, result, text, poiLandmark, poiStrategy, destination);
            } else {
                // Without a destination, a name of home or company makes no search; any other name
                // is searched near near_name only when both near_name and nearby are present, and
                // with no name Gaode prompts for a place while other map types exit.
                String keyWord = srData.getResult().getResultObject().getName();
                if ("家".equalsIgnoreCase(keyWord) || "公司".equalsIgnoreCase(keyWord)) {
                } else if (!TextUtils.isEmpty(keyWord)) {
                    String district = srData.getResult().getResultObject().getNear_name();
                    String nearby = srData.getResult().getResultObject().getNearby();
                    if (!TextUtils.isEmpty(district) && !TextUtils.isEmpty(nearby)) {
                        // The query mutates the same result object, so its return value can be
                        // ignored.
                        queryPoiItemsByKeyWord(result, srData, nearby, district, -1);
                        updateStrategyByCondition(poiStrategy);
                    }
                } else {
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        result.ttsString = RandomStringUtils.getRandomString(MainApplication.getInstance(), R.array.speech_welcome_navi_idle);
                        result.setShowTTsText(true);
                        result.resultCode = ProcessResultCode.TTS_With_NotSure;
                    } else {
                        result.ttsString = context.getString(R.string.speech_not_executables);
                        result.resultCode = ProcessResultCode.Exit;
                    }
                }
            }
        } else if ("lbs".equalsIgnoreCase(srData.getFocus())) {
            // A poi_orig is searched as a nearby keyword; otherwise both near_name and nearby are
            // needed before a search is made.
            String poiOrig = srData.getResult().getResultObject().getPoi_orig();
            if (!TextUtils.isEmpty(poiOrig)) {
                queryPoiItemsByKeyWord(result, srData, "", poiOrig, -2);
            } else {
                String district = srData.getResult().getResultObject().getNear_name();
                String nearby = srData.getResult().getResultObject().getNearby();
                if (!TextUtils.isEmpty(district) && !TextUtils.isEmpty(nearby)) {
                    queryPoiItemsByKeyWord(result, srData, nearby, district, -1);
                }
            }
            updateStrategyByCondition(poiStrategy);
        } else if ("restaurant".equalsIgnoreCase(srData.getFocus())) {
            String category = srData.getResult().getResultObject().getCategory();
            String keyWord = srData.getResult().getResultObject().getName();
            if (!TextUtils.isEmpty(category)) {
                String location = srData.getResult().getResultObject().getResultLocation().getLandmark();
                // A landmark of "0" or empty means no landmark; category takes precedence over
                // name, and with neither the result stays None.
                queryPoiItemsByKeyWord(result, srData, !TextUtils.isEmpty(location) && !"0".equalsIgnoreCase(location) ? location : "", category, -2);
            } else {
                if (TextUtils.isEmpty(keyWord)) {
                    return result;
                }
                String location = srData.getResult().getResultObject().getResultLocation().getLandmark();
                queryPoiItemsByKeyWord(result, srData, !TextUtils.isEmpty(location) && !"0".equalsIgnoreCase(location) ? location : "", keyWord, -2);
            }
            updateStrategyByCondition(poiStrategy);
        }
        return result;
    }

    /**
     * Searches around a named landmark and hands the list to the shared evaluation; a failed
     * permission check returns before any search.
     */
    public SlaverNaviResult queryPoiItemsByAddress(SlaverNaviResult result, SRData orgSRData, String poiLandmark, String poiOrig, int type) {
        if (!checkNavPermissions(result)) {
            return result;
        }
        naviSpeechItems = MapEventManager.get().getNearbyByAddress(poiLandmark, poiOrig, NEAR_BY_CENTER);
        return getSearchSlaverNaviResult(result, orgSRData, poiLandmark, poiOrig, type);

    }

    /**
     * For map, app and dialog focus a plain destination search is used unless a nearby value
     * exists or both landmark and place are given; every other focus uses the nearby search.
     */
    public SlaverNaviResult queryPoiItemsByKeyWord(SlaverNaviResult result, SRData orgSRData, String poiLandmark, String poiOrig, int type) {
        if (!checkNavPermissions(result)) {
            return result;
        }
        L.d("SlaverNavi", "srData.getFocus():" + orgSRData.getFocus());
        if ("map".equalsIgnoreCase(orgSRData.getFocus()) || "app".equalsIgnoreCase(orgSRData.getFocus()) || "dialog".equalsIgnoreCase(orgSRData.getFocus())) {
            String nearby = orgSRData.getResult().getResultObject().getNearby();
            boolean nearSearch = !TextUtils.isEmpty(poiLandmark) && !TextUtils.isEmpty(poiOrig);
            if (TextUtils.isEmpty(nearby) && !nearSearch) {
                naviSpeechItems = MapEventManager.get().getDestinationBySpeech(poiOrig);
            } else {
                naviSpeechItems = MapEventManager.get().getNearbyByPoiSpeech(poiLandmark, poiOrig, NEAR_BY_CENTER);
            }
        } else if ("lbs".equalsIgnoreCase(orgSRData.getFocus()) || "restaurant".equalsIgnoreCase(orgSRData.getFocus())) {
            naviSpeechItems = MapEventManager.get().getNearbyByPoiSpeech(poiLandmark, poiOrig, NEAR_BY_CENTER);
        } else {
            naviSpeechItems = MapEventManager.get().getNearbyByPoiSpeech(poiLandmark, poiOrig, NEAR_BY_CENTER);
        }

        return getSearchSlaverNaviResult(result, orgSRData, poiLandmark, poiOrig, type);
    }

    @Override
    public String switchContext() {
        SRData srData = new SRData();
        srData.setRawText("导航");
        SRData.ASR_Result result = new SRData.ASR_Result();
        SRData.ResultObject object = new SRData.ResultObject();
        result.setFocus("map");
        SRData.Action action = new SRData.Action();
        action.setOperation("route");
        result.setAction(action);
        result.setResultObject(object);
        srData.setResult(result);
        keepSRData = srData;
        return context.getString(R.string.speech_welcome_navi_desc);
    }

    @Override
    public TxzBusiness initSlaverTools() {
        return mapTools;
    }

    /**
     * Returns true only when location and notification permissions are all granted; otherwise it
     * marks the result Succeed with the PERMISSION_LOCATION action and a prompt, so doAction asks
     * for them. A new result starts as NAV_ACTION, which is what the final comparison relies on.
     */
    private boolean checkNavPermissions(SlaverNaviResult result) {
        if (MapEngineController.get().isPreMapTypeGd()) {
            int supportNaviMode = KeyConfig.get().supportNaviMode();
            // In SDK builds on the Gaode map, the navi mode from the key configuration is copied
            // into the stored setting whenever the two differ.
            if (Config.isSdk() && supportNaviMode != NaviDataManager.setting().getSupportNaviMode()) {
                NaviDataManager.get().setSupportNaviMode(supportNaviMode);
            }
        }
        // Fine location plus, from Android Q, background location; below Q the second check is
        // coarse location instead.
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !PermissionCheck.checkPermissionGrant(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        : Manifest.permission.ACCESS_COARSE_LOCATION})) {
            result.resultCode = ProcessResultCode.Succeed;
            result.action = SlaverNavResultAction.PERMISSION_LOCATION;
            result.ttsString = context.getString(isPhone() ? R.string.please_open_location_permission
                    : R.string.please_open_location_permission_on_phone);
            L.d("SlaverNavi", "need location permission");
        }
        final CheckingPermission notifyBarPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(MainApplication.getInstance(),
                18);
        if (notifyBarPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
            result.resultCode = ProcessResultCode.Succeed;
            // When location is also missing the prompt is replaced by a combined one; otherwise
            // the notification-only prompt is used.
            if (result.action == SlaverNavResultAction.PERMISSION_LOCATION) {
                result.ttsString = context.getString(R.string.please_open_permission_first);
            } else {
                result.ttsString = context.getString(R.string.permission_notification_bar_on_car);
            }
            result.action = SlaverNavResultAction.PERMISSION_LOCATION;
            L.d("SlaverNavi", "need notification permission");
        }
        return result.action != SlaverNavResultAction.PERMISSION_LOCATION;
    }

    @Override
    public String getHelpTips(boolean isNight) {
        // Night mode gets no tip.
        if (!isNight) {
            return context.getString(R.string.speech_idle_map);
        }
        return "";
    }

    /**
     * When the original result carries a poi_orig and rawText is that result's own text, it
     * overrides the poiOrig argument. A text
     * naming an end point or destination is stripped of route-preference phrases and then parsed
     * as "near X, Y".
     */
    private SlaverNaviResult resolveDestination(SRData orgSRData, SlaverNaviResult result, String rawText, String poiLandmark, String poiStrategy, String poiOrig) {
        // Applies only when rawText is the request's own text; in the keep-context case the kept
        // request says "导航", the follow-up text differs, and the poiOrig argument is kept.
        if (orgSRData.getResult().getResultObject().getPoi_orig() != null && rawText.equals(orgSRData.getRawText())) {
            poiOrig = orgSRData.getResult().getResultObject().getPoi_orig();
        }
        if (rawText.contains("终点") || rawText.contains("目的地")) {
            // Strategy wording is removed first so it does not end up inside the landmark or
            // target captured by NAV_NEAR.
            String text = rawText.replaceAll("(躲避拥堵|不堵车|不走高速|避免收费|优先走高速|高速优先)[了啦吧哦啊呀嗯的]?", "");
            text = text.replaceAll("(走|选择)?(最|比较)?(经济|省钱)的?路线[了啦吧哦啊呀嗯的]?", "");
            text = text.replaceAll("(走|选择)?(最快|最短|最近|高速)的?路线[了啦吧哦啊呀嗯的]?", "");
            Matcher nearSearch = NAV_NEAR.matcher(text);
            if (nearSearch.matches() && nearSearch.groupCount() >= 2) {
                poiLandmark = nearSearch.group(1);
                poiOrig = nearSearch.group(2);
            }
        }
        // Home or company as the destination makes no search here and returns the result
        // unchanged.
        if ("家".equalsIgnoreCase(poiOrig)
                || "公司".equalsIgnoreCase(poiOrig)) {
            return result;
        } else if ("家".equalsIgnoreCase(poiLandmark)) {
            if (MapEngineController.get().getSettings().getAddress(0) == null) {
                result.resultCode = ProcessResultCode.Exit;
                result.ttsString = String.format(context.getString(R.string.address_not_set), poiLandmark);
                return result;
            }
        } else if ("公司".equalsIgnoreCase(poiLandmark)) {
            if (MapEngineController.get().getSettings().getAddress(1) == null) {
                result.resultCode = ProcessResultCode.Exit;
                result.ttsString = String.format(context.getString(R.string.address_not_set), poiLandmark);
                return result;
            }
        } else if ("目的地".equalsIgnoreCase(poiLandmark) || "终点".equalsIgnoreCase(poiLandmark)) {
            // Outside the Gaode map, an end-point landmark while navigating exits with the
            // end-point prompt.
            if (!MapEngineController.get().isPreMapTypeGd()) {
                if (NaviDataManager.isOnNavigation()) {
                    result.resultCode = ProcessResultCode.Exit;
                    result.ttsString = context.getString(R.string.speech_navi_end_point_not_set);
                    return result;
                }
            }
        }
        L.d("SlaverNavi", "poiLandmark = " + poiLandmark + ",poi_orig = " + poiOrig);
        // The route strategy is set before the search so it is in place when the route is planned.
        updateStrategyByCondition(poiStrategy);
        // A landmark leads to a nearby search with type -2; no landmark means a keyword search
        // with type -1, whose miss keeps context for a retry.
        if (!TextUtils.isEmpty(poiLandmark)) {
            queryPoiItemsByAddress(result, orgSRData, poiLandmark, poiOrig, -2);
        } else {
            queryPoiItemsByKeyWord(result, orgSRData, "", poiOrig, -1);
        }

        return result;
    }

    /**
     * The first matching condition wins; an empty or unmatched strategy leaves the current one
     * unchanged.
     */
    private void updateStrategyByCondition(String poiStrategy) {
        if (!TextUtils.isEmpty(poiStrategy)) {
            L.d("SlaverNavi", "updateStrategyByCondition strategy = " + poiStrategy);
            if (MapHelper.ROUTE_CONDITION_AVOID_JAM.matcher(poiStrategy).matches()) {
                MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_JAM);
            } else if (MapHelper.ROUTE_CONDITION_AVOID_COST.matcher(poiStrategy).matches()) {
                MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_COST);
            } else if (MapHelper.ROUTE_CONDITION_AVOID_HIGH_WAY.matcher(poiStrategy).matches()) {
                MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED);
            } else if (MapHelper.ROUTE_CONDITION_HIGH_WAY.matcher(poiStrategy).matches()) {
                MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_HIGH_SPEED);
            }
        }
    }

    @Override
    protected String getMulSelectString() {
        return "正在为您规划路线";
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    @Override
    public String getStatFriendlyName() {
        return "导航";
    }

    /**
     * PERMISSION_LOCATION marks a result whose doAction should request permissions, including the
     * notification one; NAV_ACTION is the default.
     */
    protected enum SlaverNavResultAction {
        PERMISSION_LOCATION, NAV_ACTION
    }

    /**
     * Closer first; the nearest/farthest choices take the ends of a list sorted with it.
     */
    static Comparator<NaviSpeechItem> DISTANCE_COMPARATOR = (o1, o2) -> {
        if (o1.getDistance() > o2.getDistance()) {
            return 1;
        } else
            return -1;
    };
    /**
     * Higher similarity first.
     */
    static Comparator<NaviSpeechItem> KEY_SIMILAR_COMPARATOR = (o1, o2) -> {
        if (o1.getKeySimilar() > o2.getKeySimilar()) {
            return -1;
        } else
            return 1;
    };

    /**
     * Inner class so doAction can reach the outer handler's selectedItem, customItem and context;
     * the outer methods fill its fields and the overridden getters hand them to the voice
     * framework.
     */
    public class SlaverNaviResult extends ProcessResult {
        protected String ttsString;
        /**
         * Stays None when no branch handled the utterance; process() tests for that to count
         * unrecognized turns.
         */
        protected ProcessResultCode resultCode = ProcessResultCode.None;
        private Object payload;
        private int refreshPage;
        /**
         * -1 means nothing was chosen.
         */
        private int selectedIndex = -1;
        protected SlaverNavResultAction action = SlaverNavResultAction.NAV_ACTION;


        @Override
        public void doAction() {
            L.d("SlaverNavi", "doAction");
            // Snapshot of the outer selection taken before any branch runs.
            NaviSpeechItem selectedItem = SlaverNavi.this.selectedItem;
            Application instance = MainApplication.getInstance();
            if (this.action == SlaverNavResultAction.PERMISSION_LOCATION) {
                // Only permissions still missing are added, so the request shows just what is
                // needed.
                ArrayList<CheckingPermission> list = new ArrayList();
                if (!PermissionCheck.checkPermissionGrant(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
                    list.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(instance, PermissionCheck.PERMISSION_FRONT_LOCATION));
                }
                if (!PermissionCheck.checkPermissionGrant(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        : Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    list.add(CheckingPermissionEntityUtils.getCheckingPermissionFromType(instance, PermissionCheck.PERMISSION_BACKGROUND_LOCATION));
                }
                CheckingPermission checkingPermissionFromType = CheckingPermissionEntityUtils.getCheckingPermissionFromType(instance, PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR);
                L.d("SlaverNavi", "doAction notifyBarPermission" + checkingPermissionFromType);
                if (checkingPermissionFromType.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                    list.add(checkingPermissionFromType);
                }
                // When all are granted, a single location fix is requested; the listener
                // unregisters itself on its first callback before reporting the grant.
                PermissionCheck.checkFennoRaPermissions(list, new PermissionCheck.RequestResultListener() {
                    @Override
                    public void onResult(boolean permissionAllGranted) {
                        if (permissionAllGranted) {//重新定位
                            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                                @Override
                                public void onLbsLocationProvider(LocationInfo locationInfo) {
                                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                                    DynamicPermissionManager.getManager().notifyPermissionGrant(6);
                                }
                            });
                        }
                    }
                });
            } else if (MapEngineController.get().isPreMapTypeBd()) {
                // Both callbacks end the session: success with no speech, failure with the
                // dispatcher's text, then the finish listener is told if one is set.
                BmapNavSpeechDispatcher.getDispatcher().doPlaning(SlaverNaviResult.this, new BaseSpeechDispatcher.onPlanResultListener() {
                    @Override
                    public void onSuccess() {
                        resultCode = ProcessResultCode.Exit;
                        ttsString = "";
                        if (finishListener != null) {
                            finishListener.onExeFinish(SlaverNaviResult.this);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String ttsTxt) {
                        resultCode = ProcessResultCode.Exit;
                        ttsString = ttsTxt;
                        if (finishListener != null) {
                            finishListener.onExeFinish(SlaverNaviResult.this);
                        }
                    }
                });
            } else if (selectedItem != null && instance != null) {
                // History is written before navigation is started.
                UserHistoryDao.get().addByPoi(instance, selectedItem);
                selectedItem.getPoiId();
                VoiceStateProxy.get().setWaitToAddLayer(true);
                startDirectNav();
            }
        }

        @Override
        public Bundle getBundle() {
            return super.getBundle();
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public SpeechConstant.CustomItem getCustomItem() {
            return customItem;
        }

        @Override
        public Object getObject() {
            return payload;
        }

        @Override
        public String getTTS() {
            return ttsString;
        }


        @Override
        public boolean isReplaceFragment() {
            return true;
        }

        @Override
        public int getSelectedIndexFromDialog() {
            return selectedIndex;
        }

        @Override
        public int getRefreshPage() {
            return refreshPage;
        }

        /**
         * Schedules navigation for the selected place on the thread pool and clears the shared
         * selection and list right away, not when navigation finishes; the task works on the
         * captured item. States -1, -2 and 1 end the session with a failure message, a
         * missing-location message or no speech; other states change nothing.
         */
        private void startDirectNav() {
            if (SlaverNavi.this.selectedItem != null) {
                NaviSpeechItem selectedItem = SlaverNavi.this.selectedItem;

                CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> DirectStartNavHelper.directStartNavBySpeechItem(context, selectedItem, (notifyState, message) -> {
                    L.d("SlaverNavi", "state = " + notifyState);
                    if (notifyState == -1) {
                        resultCode = ProcessResultCode.Exit;
                        if (!TextUtils.isEmpty(message)) {
                            ttsString = message;
                        } else {
                            ttsString = MainApplication.getInstance().getString(R.string.plan_route_failure);
                        }
                        if (finishListener != null) {
                            finishListener.onExeFinish(SlaverNaviResult.this);
                        }
                    } else if (notifyState == -2) {
                        resultCode = ProcessResultCode.Exit;
                        ttsString = "未获取到当前位置";
                        if (finishListener != null) {
                            finishListener.onExeFinish(SlaverNaviResult.this);
                        }
                    } else if (notifyState == 1) {
                        resultCode = ProcessResultCode.Exit;
                        ttsString = "";
                        if (finishListener != null) {
                            finishListener.onExeFinish(SlaverNaviResult.this);
                        }
                    }
                }));
                SlaverNavi.this.selectedItem = null;
                SlaverNavi.this.naviSpeechItems = null;
            }
        }
    }


    /**
     * Holds the four text views of one list row, stored as the row's tag so recycled rows skip
     * inflation.
     */
    static class ViewHolder {
        TextView indexView;
        TextView titleView;
        TextView subtitleView;
        TextView distanceView;

    }

}
