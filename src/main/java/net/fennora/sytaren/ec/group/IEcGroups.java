package net.fennora.sytaren.ec.group;

import android.app.Activity;

import com.mideto.group.bean.GroupUser;

/** Group riding (talkie groups) as EcManager hands it out. */
public interface IEcGroups {
    void toGroupView(Activity activity);

    GroupUser getGroupUser();

    /**
     * Check this before toGroupView or getGroupUser, because the group part may not be set up yet.
     */
    boolean isInitGroup();

    void login(String userId, String pwd, String carId, Activity activity);

    void logout();

    boolean needLogin();
}
