/*
 * Handles taps on PoiContent's map markers. A marker whose object is an Integer is treated as a
 * result position: it is highlighted, shown as the clicked item and, when a speech item exists for
 * that position, selected as that item. The tap is then consumed. Any other marker returns false
 * and is left to the map's default handling.
 */
package net.fennora.sytaren.navi.virtual;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import net.fennora.sytaren.navi.speech.NaviSpeechItem;

class PoiContentMarkerClickListener implements AMap.OnMarkerClickListener {
    PoiContent poiContent;

    PoiContentMarkerClickListener(PoiContent poiContent) {
        this.poiContent = poiContent;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (object instanceof Integer) {
            Integer showPos = (Integer) object;
            NaviSpeechItem speechItem = poiContent.findSpeechItem(showPos.intValue());
            poiContent.highlightMarker(marker);
            poiContent.onShowItemClick(showPos);
            if (speechItem != null) {
                poiContent.selectSpeechItem(speechItem);
            }
            return true;
        }
        return false;
    }
}
