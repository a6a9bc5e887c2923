/*
 * Adapts the saved-address and TTS settings of the Baidu SDK to the app's IMapControlSetting
 * interface. It converts between the SDK's SuggestionNode and the app's Destination and
 * NaviSpeechItem types.
 */
package net.fennora.sytaren.baidumap;

import android.app.Application;
import android.content.Context;

import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.BdMapSettingManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mapengine.inter.IMapControlSetting;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;

public class BaiduMapControlSetting implements IMapControlSetting {

    @Override
    public Destination getAddress(int index) {
        Application app = MainApplication.getInstance();
        SuggestionNode node = BdFlowManager.get().queryItem(app, index);
        if (node != null) {
            Destination destination = new Destination();
            destination.setOrder_id(index);
            destination.setDest_name(node.name);
            destination.setDest_address(node.description);
            destination.setLocation(node.latitude, node.longitude);
            return destination;
        }
        return null;
    }

    @Override
    public boolean isTTSMute() {
        return BdMapSettingManager.getInstance().isTTSMute();
    }

    @Override
    public void updateAddress(Context context, int index, NaviSpeechItem item) {
        // A null item is ignored, so the slot keeps its old content. Otherwise title becomes name
        // and subtitle becomes description in the stored node.
        if (item != null) {
            BdFlowManager.get().updateAddress(context, index, new SuggestionNode.Builder()
                    .name(item.getTitle())
                    .description(item.getSubTitle())
                    .latitude(item.getLat())
                    .longitude(item.getLng())
                    .build());
        }
    }
}
