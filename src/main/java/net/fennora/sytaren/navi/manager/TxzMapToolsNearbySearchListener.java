/*
 * Relays the result of an asynchronous nearby POI search to a speech-side listener, unless the
 * search was cancelled in the meantime. A search counts as cancelled when its task is in the
 * static cancelableTasks collection of TxzMapTools, and the entry is consumed here. On success the
 * helper converts the POIs into a result object and fills the shared navSpeechItems list.
 */
package net.fennora.sytaren.navi.manager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPoiSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpPoiSearchListener;
import net.fennora.sytaren.utils.L;

class TxzMapToolsNearbySearchListener implements PoiSearch.OnPoiSearchListener {
    final TxzMapTools tools;
    final ITmpCancelableTask task;
    final ITmpPoiSearchListener listener;

    TxzMapToolsNearbySearchListener(TxzMapTools txzMapTools, ITmpCancelableTask task, ITmpPoiSearchListener listener) {
        this.tools = txzMapTools;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        // A cancelled task is removed from the collection and gets no listener call at all.
        if (TxzMapTools.cancelableTasks.contains(task)) {
            L.d("TxzMapTools", "searchNearby cancel by txz");
            TxzMapTools.cancelableTasks.remove(task);
        } else {
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索成功
                if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    ITmpDataPoiSearchResult result = new ITmpDataPoiSearchResult();
                    // navSpeechItems is static and shared, so it is emptied before saveResult
                    // refills it. Without this, items from an earlier search would remain.
                    TxzMapTools.navSpeechItems.clear();
                    tools.helper.saveResult(poiResult, result, TxzMapTools.navSpeechItems);
                    listener.onResult(result);
                    L.d("TxzMapTools", "onResultOk navSpeechItems = " + TxzMapTools.navSpeechItems);
                    return;
                }
                // A successful search with a null or empty POI list ends here with onEmpty, never
                // onError.
                listener.onEmpty();
                L.d("TxzMapTools", "onResultOk error ");
                return;
            } else {
                L.d("TxzMapTools", "searchNearby error");
            }
            listener.onError("" + errorCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        //do nothing here
    }
}
