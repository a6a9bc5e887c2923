/*
 * Routes home and work address lookup, address updates and the TTS mute query to the BD or GD
 * settings implementation, picked on each call from MapEngineController's current map type. The
 * two implementations and a do-nothing fallback are built once in the constructor. The fallback
 * returns null addresses, reports TTS as not muted and drops updates. The public static fields are
 * process-wide values that nothing in this class reads or writes.
 */
package net.fennora.sytaren.mapengine;

import android.content.Context;

import net.fennora.sytaren.baidumap.BaiduMapControlSetting;
import net.fennora.sytaren.mapengine.inter.IMapControlSetting;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.presenter.AmapControlSetting;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;

/**
 * 控制各种地图设置的接口，使用统一的getSettings()
 */
public class MapControlSetting implements IMapControlSetting {

    /** 百度分屏位置标识 */
    public static int baiduMapWidth = 0;
    /** 分屏翻转标识  */
    public static int splitMirror;

    private final IMapControlSetting fallbackSettings;
    private final BaiduMapControlSetting baiduSettings;
    private final AmapControlSetting amapSettings;

    public MapControlSetting() {

        fallbackSettings  = new IMapControlSetting() {
            @Override
            public Destination getAddress(int addType) {

                return null;
            }

            @Override
            public boolean isTTSMute() {

                return false;
            }

            @Override
            public void updateAddress(Context context, int addType, NaviSpeechItem speechItem) {

            }
        };

        baiduSettings = new BaiduMapControlSetting();
        amapSettings = new AmapControlSetting();

    }


    private IMapControlSetting getSettings(){

        // The default type (-1) counts as BD here, so the fallback is reached only for a type that
        // is neither 11, 10 nor -1.
        if (MapEngineController.get().isPreMapTypeBd()) {
            return baiduSettings;
        } else if(MapEngineController.get().isPreMapTypeGd()){
            return amapSettings;
        } else {
            return fallbackSettings;
        }
    }

    /**
     * 根据标识获取家或公司的地址
     * @param addType 标识
     * @return 结果
     */
    @Override
    public Destination getAddress(int addType) {
        return getSettings().getAddress(addType);
    }

    /**
     * TTS是否静音
     *
     * @return true-静音，false-播报
     */
    @Override
    public boolean isTTSMute() {
        return getSettings().isTTSMute();
    }

    /**
     * 修改家和公司地址
     * @param context ctx
     * @param addType 标识
     * @param speechItem 要修改为的地址
     */
    @Override
    public void updateAddress(final Context context, final int addType, final NaviSpeechItem speechItem){
        getSettings().updateAddress(context,addType,speechItem);
    }
}
