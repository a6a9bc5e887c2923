/*
 * Connects the voice assistant's multi-choice speech callbacks to the Baidu map search flow held
 * by BdFlowManager. One lazily created instance registers itself with VoiceBridge, and voice
 * events then act on BdFlowManager: they push new result lists, page through results, select a POI
 * or finish the search. Selection by index and text refresh are posted to the main thread. The
 * last list received is kept and compared on each update to decide whether a new result list must
 * be pushed.
 */
package net.fennora.sytaren.navi.view;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.model.SuggestionNodeResult;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.dispatcher.BmapNavSpeechDispatcher;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class BaiduMapChoiceViewProxy implements SpeechChoiceActionListener {
    private static final String TAG = "BaiduMapChoiceViewProxy";
    /**
     * Created on the first getProxy call under the class lock; once it is set, the outer null
     * check skips locking.
     */
    private static BaiduMapChoiceViewProxy instance;
    /**
     * Holds the last list given to setItemData. It starts empty, so the first list that arrives is
     * only stored and never pushed to the map flow.
     */
    private List<SpeechConstant.ItemEntry> itemEntries = new ArrayList<>();

    public static BaiduMapChoiceViewProxy getProxy() {
        if (instance == null) {
            synchronized (BaiduMapChoiceViewProxy.class) {
                if (instance == null) {
                    instance = new BaiduMapChoiceViewProxy();
                }
            }
        }
        return instance;
    }

    private BaiduMapChoiceViewProxy() {

    }

    @Override
    public void setItemData(List<SpeechConstant.ItemEntry> list, SpeechConstant.CustomItem customItem, int i, int i1) {
        L.d(TAG, "itemEntries.isEmpty():" + itemEntries.isEmpty() + itemEntries.isEmpty() + " ,list.size():" + list.size());
        // An empty stored list means this is the first list, and an equal size is treated as the
        // same result set. Only a change in size rebuilds and pushes results, e.g. 10 entries
        // stored and then 5 arriving.
        if (itemEntries.isEmpty() || itemEntries.size() == list.size()) {
            L.d(TAG, "skip refush speed result");

        } else {
            List<SuggestionNode> result = new ArrayList<>();
            for (int indexInList = 0; indexInList < list.size(); indexInList++) {
                // Each entry must be a NaviSpeechItem, or the cast throws ClassCastException.
                NaviSpeechItem naviSpeechItem = (NaviSpeechItem) list.get(indexInList);
                SuggestionNode node = new SuggestionNode.Builder().name(naviSpeechItem.getTitle())
                        .description(naviSpeechItem.getDescription()).latitude(naviSpeechItem.getLat())
                        .longitude(naviSpeechItem.getLng()).build();
                result.add(node);
            }
            BdFlowManager.get().refreshResult(result);
        }
        // Stored on both branches, so the next call compares against this list.
        itemEntries = list;
    }

    @Override
    public void setSelectedByVoice(final int index) {
        // The work is posted to the main thread, so this method returns before the selection is
        // applied.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // -2 is handled as an exit request: it finishes the POI search instead of selecting an
            // item.
            if (index == -2) {
                exitSpeechMultiPage(false);
                L.d(TAG, "show index in UI = " + index);
            } else {
                boolean selectResult = BdFlowManager.get().setSearchPoiSelect(index);
                L.d(TAG, "show index in UI = " + index + ", selectResult = " + selectResult);
            }
        });

    }

    @Override
    public void exitSpeechMultiPage(boolean b) {
        BdFlowManager.get().searchPoiFinish();
    }

    @Override
    public void onVoiceState(boolean b) {
        L.d(TAG, "isAlive = " + b);
    }

    @Override
    public void refreshText(String text) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            BdFlowManager.get().refreshText(text);
            L.d(TAG, "refreshText text = " + text);
        });
    }

    @Override
    public int refreshItemData(int i, int i1) {
        // Pages the search result in direction i (1 down, -1 up) and returns a status. It returns
        // 3 for a single-page result, 0 when the page moved, 1 or -1 when paging down or up
        // reports false, and 0 when there is no result or i has any other value.
        L.ps(TAG, "refreshItemData");
        BdFlowManager bdFlowManager = BdFlowManager.get();
        SuggestionNodeResult searchPoiResult = bdFlowManager.getSearchPoiResult();
        if (searchPoiResult != null) {
            if (searchPoiResult.getAllPage() == 1) {
                return 3; // list 无法转动
            } else {
                if (i == 1) {
                    return bdFlowManager.searchPoiPageDown() ? 0 : 1;
                } else if (i == -1) {
                    return bdFlowManager.searchPoiPageUp() ? 0 : -1;
                }
            }
        }
        return 0;
    }

    @Override
    public void resetSelectIndex() {
    }

    @Override
    public PageDataInfo getPageInfo() {
        return null;
    }

    /**
     * Besides the voice bridge, this also registers the Baidu navigation callback on the speech
     * dispatcher, while unRegisterSpeechChoiceAction removes only the voice bridge registration.
     */
    public void registerSpeechChoiceAction() {
        L.d(TAG, "registerSpeechChoiceAction");
        VoiceBridge.getImpl().registerSpeechChoiceAction(this);
        BmapNavSpeechDispatcher.getDispatcher().registerBaiduNaviCallBack();
    }

    public void unRegisterSpeechChoiceAction() {
        L.d(TAG, "unRegisterSpeechChoiceAction");
        VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(this);
    }

    /**
     * Returns -1 when there is no search result, its node list is null, the index is outside
     * 0..size-1, or selection fails. On success it returns -2 if the SHOW_NAVI_PROTOCOL_BMAP
     * preference is on (its default) and 1 if it is off; e.g. index 3 with three nodes gives -1.
     */
    public int setSelectedItemByVoice(int index) {
        L.d(TAG, "setSelectedItemByVoice plan index = " + index);
        Application application = MainApplication.getInstance();
        BdFlowManager bdFlowManager = BdFlowManager.get();
        SuggestionNodeResult searchPoiResult = bdFlowManager.getSearchPoiResult();
        int moduleValue = VoicePresenter.getPresenter().getSpeechFrom();
        if (searchPoiResult != null) {
            List<SuggestionNode> allNodeList = searchPoiResult.getAllNodeList();
            if (allNodeList == null) {
                L.e(TAG, "error SuggestionNode null");
                return -1;
            }
            if (index < 0 || index >= allNodeList.size()) {
                L.e(TAG, "error index = " + index + ", list = " + allNodeList);
                return -1;
            }
            // The map view is hidden unless the speech source value is -100 or 1.
            if (moduleValue != -100 && moduleValue != 1) {
                BMapEngineBridge.getImpl().showGoneBaiduMapView();
            }
            boolean setSearchPoi = bdFlowManager.setSearchPoiSelect(allNodeList.get(index));
            boolean enableNaviProtocol = SpUtil.getBoolean(application, "SHOW_NAVI_PROTOCOL_BMAP", true);
            L.d(TAG, "setSearchPoi index = " + index + ", from = " + moduleValue);
            if (!setSearchPoi) {
                return -1;
            } else {
                if (enableNaviProtocol) {
                    return -2;
                } else {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same result codes as the index overload, but does no result or range checks and
     * hides the map view for every speech source; moduleValue is only logged.
     */
    public int setSelectedItemByVoice(SuggestionNode node) {
        L.d(TAG, "setSelectedItemByVoice plan index = " + node);
        Application application = MainApplication.getInstance();
        BdFlowManager bdFlowManager = BdFlowManager.get();
        int moduleValue = VoicePresenter.getPresenter().getSpeechFrom();
        BMapEngineBridge.getImpl().showGoneBaiduMapView();
        boolean setSearchPoi = bdFlowManager.setSearchPoiSelect(node);
        boolean enableNaviProtocol = SpUtil.getBoolean(application, "SHOW_NAVI_PROTOCOL_BMAP", true);
        L.d(TAG, "setSearchPoi planResult = " + setSearchPoi + ", from = " + moduleValue);
        if (!setSearchPoi) {
            return -1;
        } else {
            if (enableNaviProtocol) {
                return -2;
            } else {
                return 1;
            }
        }
    }

    public void showNaviView() {
        BMapEngineBridge.getImpl().showBaiduMapContainer();
    }
}
