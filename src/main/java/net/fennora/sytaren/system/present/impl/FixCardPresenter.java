/*
 * Builds the fixed home-screen cards from the configured home type order, dropping any type whose
 * feature is unavailable on this device or in this context. The constructor copies
 * PageSetting.getHomeArray() into typeList and runs initData. Each kept type that has both a title
 * and an icon becomes a FixEntity appended to the caller's entityList. Each hidden type is
 * recorded in array under its original index and then removed from typeList. onDestroy puts the
 * recorded types back at those indexes.
 */
package net.fennora.sytaren.system.present.impl;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.FixEntity;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;

public class FixCardPresenter {

    private static final String TAG = "FixCardPresenter";

    private Context mContext;

    private List<FixEntity> entityList;

    /**
     * Maps a hidden type's index in the unfiltered typeList to that type; SparseArray keeps keys
     * ascending, which onDestroy relies on.
     */
    private SparseArray<IHomeType> array = new SparseArray<>();

    /**
     * Synchronized wrapper; getTypeList hands out this same instance, so callers see the filtered
     * list until onDestroy refills it.
     */
    private List<IHomeType> typeList = Collections.synchronizedList(new ArrayList<IHomeType>());


    /**
     * entityList is filled in place and is never cleared here, so any entries already in it stay
     * ahead of the new cards.
     */
    public FixCardPresenter(Context context, final List<FixEntity> entityList) {
        mContext = context;
        this.entityList = entityList;
        typeList.addAll(PageSetting.getHomeArray());
        initData();
    }

    public List<IHomeType> getTypeList() {
        return typeList;
    }

    /**
     * Keys are visited in ascending order, so each insert lands at its old position. Example:
     * [A,B,C,D] with B and D hidden leaves [A,C]; B is inserted at 1 giving [A,B,C], then D's
     * index 3 equals the size, so D is appended giving [A,B,C,D].
     */
    public void onDestroy() {
        if (array.size() > 0) {
            L.d(TAG, "recovery wechat card aray =" + array);
            for (int i = 0; i < array.size(); i++) {
                int index = array.keyAt(i);
                IHomeType type = array.valueAt(i);
                // List.add(index, e) throws IndexOutOfBoundsException when index exceeds the size,
                // so such an index appends instead.
                if(index>= typeList.size()) {
                    typeList.add(type);
                } else {
                    typeList.add(index, type);
                }
            }
        }
    }


    /**
     * True for any context that is not a BaseActivity, such as an application or service context.
     */
    private boolean isCarLayer() {
        boolean ret = !(mContext instanceof BaseActivity);
        return ret;
    }

    /**
     * Hidden types are only collected during the loop and removed afterwards, so i stays the index
     * in the unfiltered list that onDestroy needs. Removing inside the loop would shift later
     * indexes and skip elements.
     */
    private void initData() {
        List<IHomeType> reMoveList = new ArrayList<>();
        for (int i = 0; i<typeList.size(); i++) {
            IHomeType type = typeList.get(i);
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            boolean hideNavi = type == IHomeType.NAVI && !CustomMadeManager.config().supportNavi();
            boolean hideMusic = type == IHomeType.MUSIC && !KeyConfig.get().supportLocalMusic();
            boolean hideSetting = type == IHomeType.PERSONAL_CENTRAL && !KeyConfig.get().supportEcSetting();
            boolean hideWechat = type == IHomeType.WECHAT && (!WechatUtil.isWechatEnable() || pxcForCar.isVirtualMap() || pxcForCar.isMirrorMode());
            boolean hideQQMusic = type == IHomeType.QQ_MUSIC && !supportQQMusic();
            // The car desktop card is hidden only when the stored setting is off and the context
            // is not a BaseActivity; inside a BaseActivity it is always shown.
            boolean hideCarDesktop = type == IHomeType.CAR_DESKTOP && !SettingsDao.getInstance(mContext).queryCarDeskTop(mContext) && isCarLayer();

            boolean hideIm = type == IHomeType.IM && !ImDispatcher.get().isTalkieEnabled();
            boolean hideGame = type == IHomeType.GAME && !SpUtil.supportGame(mContext);
            boolean hideWeather = type == IHomeType.WEATHER && !CustomMadeManager.config().supportWeather();

            boolean hidePhone = type == IHomeType.PHONE && pxcForCar.isDAProduct();
            // For PHONE this overrides the line above: the card is also hidden when telephone
            // support is off.
            if (type == IHomeType.PHONE) {
                hidePhone = pxcForCar.isDAProduct() || !KeyConfig.get().supportTelephone();
            }
            boolean hideEmaly = type == IHomeType.XMLY_MUSIC && !KeyConfig.get().supportXMLY();
            boolean hideRadio = type == IHomeType.RADIO_MUSIC && !KeyConfig.get().supportRadio();
            boolean hideVoiceVm = false;
            boolean isActivity = mContext instanceof Activity;
            boolean isSupportPc = MediaProjectService.getInstance().isDAProduct() || MediaProjectService.getInstance().isStandardProduct();
            // The VM card needs VM support, a non-Activity context, and a product that is either
            // the DA or the standard product; failing any one of these hides it.
            if (type == IHomeType.VM) {
                hideVoiceVm = !VMBridge.getImpl().supportVM() || isActivity || !isSupportPc;
            }
            if (hideNavi || hideMusic || hideSetting || hideWechat || hideQQMusic || hideCarDesktop
                    || hideIm || hideGame || hideWeather || hidePhone || hideEmaly || hideRadio || hideVoiceVm) {
                L.d(TAG, "remove card index = " + type);
                // Stores the pre-removal index i, which onDestroy uses to reinsert the type.
                array.put(i, type);
                reMoveList.add(type);
                continue;
            }
            String tittle = getTittleByType(type);
            int drawableRes = getDrawResByType(type);
            // A type that no switch below handles returns null or -1. It gets no card but stays in
            // typeList, because it was not added to reMoveList.
            if (tittle != null && drawableRes != -1) {
                FixEntity fixEntity = new FixEntity(tittle, type);
                fixEntity.setDrawableRes(drawableRes);
                entityList.add(fixEntity);

            }
        }
        // removeAll drops every element equal to a listed type, including any duplicates of it.
        typeList.removeAll(reMoveList);
    }

    /**
     * SDK builds read the flag from KeyConfig; other builds ask ChannelUtil with the current
     * context.
     */
    public boolean supportQQMusic() {
        boolean ret = false;
        if (Config.isSdk()) {
            ret = KeyConfig.get().supportQQMusic();
        } else {
            ret = ChannelUtil.isQQMusicEnable(mContext);
        }
        return ret;
    }

    /**
     * Returns a localized card title, or null for types not listed in the switch.
     */
    private String getTittleByType(IHomeType iHomeType) {
        String tittle = null;
        switch (iHomeType) {
            case QQ_MUSIC:
                tittle = mContext.getString(R.string.app_list_qqmusic);
                break;
            case MUSIC:
                tittle = mContext.getString(R.string.app_list_localmusic);
                break;
            case XMLY_MUSIC:
                tittle = mContext.getString(R.string.app_list_xmly);
                break;
            case NAVI:
                tittle = mContext.getString(R.string.app_list_navi);
                break;
            case IM:
                tittle = mContext.getString(R.string.app_list_speech);
                break;
            case PHONE:
                tittle = mContext.getString(R.string.app_list_phone);
                break;
            case RADIO_MUSIC:
                tittle = mContext.getString(R.string.app_list_radio);
                break;
            case WECHAT:
                tittle = mContext.getString(R.string.app_list_wechat);
                break;
            case CAR_DESKTOP:
                tittle = mContext.getString(R.string.car_system);
                break;
            case GAME:
                tittle = mContext.getString(R.string.app_list_game);
                break;
            case WEATHER:
                tittle = mContext.getString(R.string.app_list_weather);
                break;
            case PERSONAL_CENTRAL:
                // The Ford check comes first, so a build where both Ford and LHU are true gets
                // R.string.setting.
                tittle = Config.isFord() ? mContext.getString(R.string.setting) : (Config.isLHU() ? mContext.getString(R.string.system_title) : mContext.getString(R.string.ec_setting));
                break;
            case VM:
                tittle = mContext.getString(R.string.phone_app_vm);
                // On the JSBD28 channel, this title replaces the default VM title set just above.
                if (ChannelUtil.isJSBD28Channel()) {
                    tittle = mContext.getString(R.string.vm_home_jsbd28);
                }
                break;
            default:
                break;

        }
        return tittle;
    }


    /**
     * Returns the card icon resource, or -1 when the type has no icon; initData treats -1 as "no
     * card".
     */
    private int getDrawResByType(IHomeType type) {
        int drawRes = -1;
        switch (type) {
            case QQ_MUSIC:
                drawRes = R.drawable.theme_ivi_cardhome_ic_qqmusic;
                break;
            case MUSIC:
                drawRes = R.drawable.theme_ivi_cardhome_ic_localmusic;
                break;
            case XMLY_MUSIC:
                drawRes = R.drawable.theme_ivi_cardhome_ic_himalaya;
                break;
            case NAVI:
                drawRes = R.drawable.theme_ivi_cardhome_ic_nav;
                break;
            case IM:
                drawRes = R.drawable.theme_ivi_cardhome_ic_talk;
                break;
            case PHONE:
                drawRes = R.drawable.theme_ivi_cardhome_ic_tel;
                break;
            case RADIO_MUSIC:
                drawRes = R.drawable.theme_ivi_cardhome_ic_radio;
                break;
            case WECHAT:
                drawRes = R.drawable.theme_ivi_cardhome_ic_wechat;
                break;
            case CAR_DESKTOP:
                drawRes = R.drawable.theme_ivi_cardhome_ic_central;
                break;
            case GAME:
                drawRes = R.drawable.theme_ivi_cardhome_ic_game;
                break;
            case WEATHER:
                drawRes = R.drawable.theme_ivi_cardhome_ic_weather;
                break;
            case PERSONAL_CENTRAL:
                // LHU builds use the personal icon and break early; every other build falls
                // through to the setting icon.
                if (Config.isLHU()) {
                    drawRes = R.drawable.theme_ivi_cardhome_ic_personal;
                    break;
                }
                drawRes = R.drawable.theme_ivi_cardhome_ic_setting;
                break;
            case VM:
                drawRes = R.drawable.theme_ivi_cardhome_ic_twinspace;
                if (ChannelUtil.isJSBD28Channel()) {
                    drawRes = R.drawable.theme_ivi_cardhome_ic_vm_panda;
                }
                break;
            default:
                break;

        }
        return drawRes;
    }

}
