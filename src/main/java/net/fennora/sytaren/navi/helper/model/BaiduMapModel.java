/*
 * Turns a voice destination request into a Baidu suggestion or nearby search and blocks the caller
 * until the asynchronous answer arrives or ten seconds pass. getNearbyByAddress first prepares the
 * map screen according to where the speech came from. It then hands a fresh list and a one-count
 * latch to the single shared listener, starts one of three searches and waits on the latch. The
 * listener fills the list and releases the latch on a result or an error, and a clear task
 * registered with the voice presenter can release it early. The listener holds only the most
 * recent call's list and latch, so calls are expected not to overlap.
 */
package net.fennora.sytaren.navi.helper.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sytaren.baidumap.inter.OnSuggestionListener;
import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.model.SpeechList;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;

public class BaiduMapModel {
    /**
     * One listener instance serves every search; init must run before it is registered so its
     * callbacks write into the current call's list and latch.
     */
    private final BaiduOnSuggestionListener suggestionListener = new BaiduOnSuggestionListener();

    /**
     * Receives the Baidu flow callbacks and converts suggestion nodes into speech items; both
     * fields below are set by init and must be non-null before a result or error arrives.
     */
    private class BaiduOnSuggestionListener implements OnSuggestionListener {

        private SpeechList<NaviSpeechItem> list;
        private CountDownLatch latch;

        @Override
        public void OnSuggestionStart(String searchTag) {
            L.d(TAG, "OnSuggestionStart ");
        }

        @Override
        public void OnSuggestionResult(String searchTag, ArrayList<SuggestionNode> infoList) {
            L.d(TAG, "OnSuggestionResult list = " + (infoList == null ? "null" : infoList.size()));
            // Emptying the list first means only this result's items are kept.
            if (list != null) {
                list.clear();
            }

            if (infoList != null) {
                // The id counts only the nodes that are kept, so for nodes [a, null, b] the items
                // get ids 0 and 1.
                int id = 0;
                for (SuggestionNode node : infoList) {
                    if (node == null) {
                        continue;
                    }

                    NaviSpeechItem item = new NaviSpeechItem();
                    item.setTitle(node.name);
                    item.setLat(node.latitude);
                    item.setLng(node.longitude);
                    item.setLocation(node.description);
                    item.setId(id);
                    list.add(item);

                    id++;
                }

            }

            // Marks the list as answered and wakes the thread waiting in getNearbyByAddress; the
            // error path below does the same with an empty list.
            list.setTimeOut(false);
            latch.countDown();
        }

        @Override
        public void OnSuggestionError(String searchTag, String errorMsg) {
            L.d(TAG, "OnSuggestionError = " + errorMsg);
            list.setTimeOut(false);
            latch.countDown();
        }

        /**
         * nearByLatLon is accepted but not stored.
         */
        public void init(SpeechList<NaviSpeechItem> list, CountDownLatch latch, String nearByLatLon) {
            this.latch = latch;
            this.list = list;
        }

        /**
         * Simulates the user speaking an ordinal choice: position 0 produces raw text "第1个" with
         * serial "1", while continuous listening is kept on.
         */
        public void fakeVoiceSelect(int position) {
            VoicePresenter.getPresenter().setMultiContinueListening(true);
            SRData srData = new SRData();
            srData.setRawText("第" + (position + 1) + "个");
            SRData.ASR_Result asr_result = new SRData.ASR_Result();
            SRData.ResultObject result = new SRData.ResultObject();
            result.setSerial(String.valueOf(position + 1));
            asr_result.setResultObject(result);
            srData.setResult(asr_result);
            VoicePresenter.getPresenter().fakeAsrSuccess(srData);
        }
    }

    private static final String TAG = "BaiduMapModel";

    /**
     * The radius value 35001 is the marker that getNearbyByAddress checks to choose the plain
     * suggestion search, so the empty location is never used.
     */
    public List<NaviSpeechItem> getDestinationBySpeech(String keyword) {
        return getNearbyByAddress("", keyword, 35001);
    }

    public SpeechList<NaviSpeechItem> getNearbyByAddress(String location, String keyword, int searchNeayByRadius) {
        L.d(TAG, "getNearbyByAddress poiName = " + keyword
                + " ,position = " + location
                + ",nearbyMetre = " + searchNeayByRadius);
        SpeechList<NaviSpeechItem> list = new SpeechList<>();
        CountDownLatch latch = new CountDownLatch(1);

        int from = VoicePresenter.getPresenter().getSpeechFrom();
        L.d(TAG, "from:" + from);
        BMapBridge.get().stopNavigation(BMapBridge.StopType.SPEECH);
        Layer top = LayerManager.get().getTop();
        // Speech sources -100 and 1 only bring up the map view; any other source reuses a
        // BaiduMapLayer already on top or, unless isMoto, replaces all layers with a new one on
        // the main thread.
        if (from != -100 && from != 1) {
            if (top instanceof BaiduMapLayer) {
                ((BaiduMapLayer) top).popReserveFollow();
            } else {
                if (!ConnectHelper.isMoto()) {
                    CBThreadPoolExecutor.runOnMainThread(() -> LayerManager.get().replaceAll(new BaiduMapLayer()));
                }
            }
        } else {
            CBThreadPoolExecutor.runOnMainThread(() -> BMapEngineBridge.getImpl().showBaiduMapView());
        }
        // Listener state has to be in place before registration, since results may arrive as soon
        // as the search starts.
        suggestionListener.init(list, latch, location);
        BdFlowManager.get().registerSearchListener(suggestionListener);


        // Source type sent with the search: from == -100 gives 0, otherwise isMoto gives 2, and
        // anything else gives 1.
        int FROM_TYPE = 2;
        if (from == -100) {
            FROM_TYPE = 0;
        } else if (ConnectHelper.isMoto()) {
            FROM_TYPE = 2;
        } else {
            FROM_TYPE = 1;
        }
        // 35001 selects suggestion search; an empty, null or "CURRENT_ORI_LOC" location selects a
        // search near the current position; any other location is passed through as the search
        // target.
        if(searchNeayByRadius == 35001) {
            BdFlowManager.get().searchSuggestion(keyword,FROM_TYPE);
        } else if(location == null || location.isEmpty() || location.equals("CURRENT_ORI_LOC")) {
            BdFlowManager.get().getNearAddress(keyword,FROM_TYPE);
        } else {
            BdFlowManager.get().getObjectiveAdress(keyword,FROM_TYPE,location);
        }

        try {
            // Lets the voice presenter release the waiting thread early; the count check keeps
            // repeated clears from logging or counting down again.
            VoicePresenter.getPresenter().addClearTask(() -> {
                if (latch.getCount() > 0) {
                    L.d(TAG, "clear latch = " + latch.getCount());
                    latch.countDown();
                }
            });
            VoicePresenter.getPresenter().addOnDestroy(voiceDestroyRunnable);
            // Waits at most 10000 ms and ignores whether the wait timed out, so on a timeout the
            // list holds whatever the listener has added so far.
            latch.await(10 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            L.e(TAG, e);
        }

        String adCode = BdLocationManager.get().getCurrentAdCode();
        // With no current area code the flags are set and null is returned instead of the list;
        // with a code, only a non-empty list has its flags cleared, so an empty list keeps the
        // flags it already had.
        if (adCode == null) {
            list.setLocationError(true);
            list.setTimeOut(false);
        } else {
            if (!list.isEmpty()) {
                list.setLocationError(false);
                list.setTimeOut(false);
            }
        }
        L.d(TAG, "getNearbyByAddress = " + list.size() + ",adCode = " + adCode);
        return adCode == null ? null : list;
    }

    /**
     * Same search as getNearbyByAddress, exposed as a plain List.
     */
    public List<NaviSpeechItem> getNearbyByPoiSpeech(String location, String keyword, int searchNeayByRadius) {
        return getNearbyByAddress(location, keyword, searchNeayByRadius);
    }

    /**
     * Runs when the voice session is destroyed: it ends the Baidu POI search, then removes itself
     * so it runs once per registration.
     */
    private final Runnable voiceDestroyRunnable = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "VoiceDestroyRunnable");
            BdFlowManager.get().searchPoiFinish();
            VoicePresenter.getPresenter().removeOnDestroyRunnable(this);
        }
    };
}
