package net.fennora.sytaren.navi.presenter;

import android.content.Context;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mapengine.inter.IMapControlSetting;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;

/**
 * Links the saved addresses (home 0, company 1) and the mute setting of the AMap navigation to
 * the map engine's settings.
 */
public class AmapControlSetting implements IMapControlSetting {

    @Override
    public Destination getAddress(int addType) {
        // addType 0 is home and 1 is company. The application context is used, not a caller's.
        return UserDestinationsDao.get().queryItem(MainApplication.getInstance(), addType);
    }

    @Override
    public boolean isTTSMute() {
        NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
        // If no setting is loaded yet, it counts as not muted, so prompts still play.
        return setting != null && setting.isBroadcastMute();
    }

    /**
     * A null item is ignored, leaving the stored address as it was.
     */
    @Override
    public void updateAddress(Context context, int addType, NaviSpeechItem speechItem) {
        if (speechItem != null) {
            UserDestinationsDao.get().update(context, addType, speechItem.getLat(), speechItem.getLng(), speechItem.getTitle());
        }
    }
}
