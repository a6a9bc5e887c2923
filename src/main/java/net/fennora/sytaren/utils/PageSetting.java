/*
 * Holds the order of home-screen cards. The order is saved in shared preferences under
 * "PageSetting" as each card's value followed by File.separator. At class load, a stored
 * key_version other than 8 clears the saved order, and then either the saved order or the defaults
 * are loaded into the shared homeArray. Defaults depend on the build (LHU or EasyRide) and,
 * otherwise, on whether the connected product is a DA product. updatePosition replaces and saves
 * the order, checkChannel resets it when the channel changes, and notifyReset informs the
 * registered listeners.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.inter.OnCardResetListener;
import net.fennora.sytaren.common.utils.HolderSPUtils;

public class PageSetting {
    /**
     * A synchronized wrapper guards single calls. The multi-step changes also hold a lock: the
     * class lock in getHomeArray, and the instance lock in updatePosition and checkChannel.
     */
    public static final List<IHomeType> homeArray = Collections.synchronizedList(new ArrayList<IHomeType>());

    // 手机端固定的卡片排序
    private static final IHomeType[] phoneHomeTypes =
            Config.isLHU() ? new IHomeType[]{
                    //LHU首页
                    IHomeType.NAVI, IHomeType.LHU_RADIO, IHomeType.PHONE,IHomeType.LHU_CAR_SETTING, IHomeType.QQ_MUSIC,  IHomeType.MUSIC
            } : Config.isEasyRide() ? new IHomeType[]{
                    IHomeType.NAVI, IHomeType.QQ_MUSIC, IHomeType.MUSIC, IHomeType.PHONE, IHomeType.IM, IHomeType.ROUTE_PATH, IHomeType.CAR_INFO} :
                    new IHomeType[]{IHomeType.NAVI, IHomeType.QQ_MUSIC, IHomeType.XMLY_MUSIC, IHomeType.MUSIC, IHomeType.PHONE,
                            IHomeType.WECHAT, IHomeType.IM,};

    // 版本变化时清除保存的排序，然后加载保存的或默认的排序
    static {
        // Storing version 8 means an order saved under any other version is dropped once, and the
        // list is then filled from the defaults.
        if (8 != HolderSPUtils.getInt(MainApplication.getInstance(), "key_version", -1)) {
            HolderSPUtils.remove(MainApplication.getInstance(), "PageSetting");
            HolderSPUtils.put(MainApplication.getInstance(), "key_version", 8);
        }
        String save = HolderSPUtils.getString(MainApplication.getInstance(), "PageSetting", "");
        if (TextUtils.isEmpty(save)) {
            L.d("PageSetting", "isEmpty(save)  " + " add -> homeTypes");
            homeArray.addAll(Arrays.asList(getDefaultHomeTypes()));

        } else {
            // Splits on the same separator that updatePosition appends; String.split drops the
            // trailing empty part, and values that match no type are skipped.
            String[] split = save.split(File.separator);
            for (String s : split) {
                IHomeType homeType = getTypeFormString(s);
                if (homeType != null) {
                    homeArray.add(homeType);
                    L.d("PageSetting", "!isEmpty(save)  " + " homeType -> " + homeType);
                }
            }
        }
        L.d("PageSetting","homeArray = " + homeArray);
    }

    public interface Main2Setting {
        int TOTAL_APP_ITEM_COUNT = 50;
    }

    /**
     * 根据渠道判断是否要重新恢复默认
     *
     */
    public void checkChannel(String newChannel) {
        // With no channel stored yet, the empty default differs from any nonempty newChannel, so
        // the first such call also resets the order.
        String oldChannel = HolderSPUtils.getString(MainApplication.getInstance(), "page_key_channel", "");
        if (null != oldChannel && !oldChannel.equals(newChannel)) {
            synchronized (this) {
                homeArray.clear();
                homeArray.addAll(Arrays.asList(getDefaultHomeTypes()));
            }
            HolderSPUtils.remove(MainApplication.getInstance(), "PageSetting");
            // Listeners receive type 1. The new channel is stored afterwards whether or not a
            // reset happened.
            notifyReset(1);
        }
        HolderSPUtils.put(MainApplication.getInstance(), "page_key_channel", newChannel);
    }


    private static PageSetting instance;

    private PageSetting() {
    }

    /**
     * Builds a new array on each call, and outside LHU and EasyRide builds the result depends on
     * the product state at the time of the call.
     */
    private static IHomeType[] getDefaultHomeTypes() {
        if(Config.isLHU()){
            return new IHomeType[]{
                    IHomeType.NAVI, IHomeType.LHU_RADIO, IHomeType.PHONE,IHomeType.LHU_CAR_SETTING, IHomeType.QQ_MUSIC,  IHomeType.MUSIC
            };
        }else if (Config.isEasyRide()) {
            return new IHomeType[]{IHomeType.NAVI, IHomeType.QQ_MUSIC, IHomeType.MUSIC, IHomeType.PHONE, IHomeType.IM, IHomeType.ROUTE_PATH, IHomeType.CAR_INFO};
        } else {
            if (MediaProjectService.getInstance().isDAProduct()) {
                return new IHomeType[]{
                        IHomeType.NAVI, IHomeType.QQ_MUSIC, IHomeType.VM, IHomeType.XMLY_MUSIC, IHomeType.MUSIC,
                        IHomeType.RADIO_MUSIC, IHomeType.GAME, IHomeType.PHONE, IHomeType.WECHAT,
                        IHomeType.IM, IHomeType.WEATHER, IHomeType.PERSONAL_CENTRAL
                };
            }
            return new IHomeType[]{
                    IHomeType.NAVI, IHomeType.QQ_MUSIC, IHomeType.VM, IHomeType.XMLY_MUSIC,
                    IHomeType.RADIO_MUSIC, IHomeType.MUSIC, IHomeType.GAME, IHomeType.PHONE, IHomeType.WECHAT,
                    IHomeType.IM, IHomeType.WEATHER,IHomeType.PERSONAL_CENTRAL
            };
        }
    }

    public static synchronized ArrayList<IHomeType> getHomeArray() {
        // Falls back to the defaults, which follow the connected product, only when no order is
        // saved, so an order set by updatePosition is kept.
        if (homeArray.isEmpty() || TextUtils.isEmpty(HolderSPUtils.getString(MainApplication.getInstance(), "PageSetting", ""))) {
            homeArray.clear();
            homeArray.addAll(Arrays.asList(getDefaultHomeTypes()));
        }

        L.d("PageSetting","getHomeArray homeArray = " + homeArray);

        // Returns a copy, so callers cannot change homeArray through the returned list.
        return new ArrayList<>(homeArray);
    }

    /**
     * 获取手机端卡片数组(详情见phoneHomeTypes的array)
     *
     * @return 固定卡片数组
     */
    public static List<IHomeType> getHomeArrayForPhone() {
        // IHomeType[] phoneHomeTypes 里面的顺序不能打乱
        ArrayList<IHomeType> phoneHomeArray = new ArrayList<>();
        // phoneHomeTypes is fixed when the class loads, from the build flags only, unlike
        // getDefaultHomeTypes, which also checks the product.
        Collections.addAll(phoneHomeArray, phoneHomeTypes);
        return phoneHomeArray;
    }

    public static PageSetting getInstance() {
        if (instance == null) {
            synchronized (PageSetting.class) {
                if (instance == null)
                    instance = new PageSetting();
            }
        }
        return instance;
    }


    /**
     * A linear search over all types by getValue. It returns null when no value equals str, and
     * that includes a null str.
     */
    public static IHomeType getTypeFormString(String str) {
        for (int i = 0; i < IHomeType.values().length; i++) {
            IHomeType type = IHomeType.values()[i];
            if (type.getValue().equals(str)) {
                return type;
            }
        }
        return null;
    }

    /**
     * A plain list, not synchronized, shared by add, remove and notifyReset.
     */
    private List<OnCardResetListener> cardResetListeners = new ArrayList<>();


    public void addCardResetListener(OnCardResetListener cardResetListener) {
        // Adding the same listener twice has no effect.
        if (!cardResetListeners.contains(cardResetListener)) {
            cardResetListeners.add(cardResetListener);
        }
    }

    public void notifyReset(int type) {
        for (OnCardResetListener cardResetListener : cardResetListeners) {
            // Null entries are skipped, and each listener is called in the order it was added.
            if (cardResetListener != null) {
                cardResetListener.onResetCard(type);
            }
        }
    }

    public void removeCardResetListener(OnCardResetListener cardResetListener) {
        cardResetListeners.remove(cardResetListener);
    }

    /**
     * Keeps the given list in memory as it is, including TO_CUSTOM and null entries, but saves
     * only the other entries. For example, NAVI, TO_CUSTOM, PHONE is saved as NAVI's value, a
     * separator, PHONE's value and a separator, so TO_CUSTOM is gone after the next load.
     */
    public synchronized void updatePosition(List<IHomeType> array) {
        homeArray.clear();
        homeArray.addAll(array);

        L.d("PageSetting","updatePosition = " + homeArray);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < homeArray.size(); i++) {
            IHomeType homeType = homeArray.get(i);
            if (homeType != null && homeType != IHomeType.TO_CUSTOM) {
                json.append(homeArray.get(i).getValue());
                json.append(File.separator);
            }
        }

        HolderSPUtils.put(MainApplication.getInstance(), "PageSetting", json.toString());
    }
}
