/*
 * Lazily created, process-wide registry that passes user login, logout and connection-change
 * events to every registered UserSettingInterface in the order they were added. Listeners are kept
 * in a plain list without duplicates, and the broadcast methods iterate it directly.
 */
package net.fennora.sytaren.system.bridge;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.utils.L;

public class UserSettingInterfaceImpl {
    private static final String TAG = "LoginInterfaceImpl";
    private List<UserSettingInterface> userSettingInterfaceList = new ArrayList<>();

    /**
     * Volatile so that the double-checked null test in get() sees a fully built instance.
     */
    private static volatile UserSettingInterfaceImpl sInstance;

    public static UserSettingInterfaceImpl get() {
        if (sInstance == null) {
            synchronized (UserSettingInterfaceImpl.class) {
                if (sInstance == null) {
                    sInstance = new UserSettingInterfaceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Duplicates are judged by equals, so adding the same listener twice keeps one entry.
     */
    public void addLoginInterface(UserSettingInterface userSettingInterface) {
        if (!userSettingInterfaceList.contains(userSettingInterface)) {
            L.d(TAG, "addLoginInterface:" + userSettingInterface);
            userSettingInterfaceList.add(userSettingInterface);
        }
    }

    public void removeInterface(UserSettingInterface userSettingInterface) {
        if (userSettingInterfaceList.contains(userSettingInterface)) {
            L.d(TAG, "removeInterface:" + userSettingInterface);
            userSettingInterfaceList.remove(userSettingInterface);
        }
    }

    public void userLogin(){
        for (UserSettingInterface userSettingInterface : userSettingInterfaceList) {
            userSettingInterface.userLogin();
        }
    }

    public void userLogout(){
        for (UserSettingInterface userSettingInterface : userSettingInterfaceList) {
            userSettingInterface.userLogout();
        }
    }

    /**
     * Forwards to pxcConnChange on each listener.
     */
    public void pxcConnectChange(){
        for (UserSettingInterface userSettingInterface : userSettingInterfaceList) {
            userSettingInterface.pxcConnChange();
        }
    }
}
