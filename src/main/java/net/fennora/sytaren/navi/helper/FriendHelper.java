/*
 * Shows user details from the map. A single user opens at once, while several go through a list
 * dialog whose item clicks open in the same way. Opening asks ImDispatcher for the user's info in
 * the current room, after a network check. userDialog holds only one list dialog at a time.
 */
package net.fennora.sytaren.navi.helper;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.dialog.TalkieMultiUserDialog;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.utils.GeneralUtil;

import org.greenrobot.eventbus.EventBus;

class FriendHelper {

    private BaseActivity activity;
    TalkieMultiUserDialog userDialog;

    FriendHelper(NewMapView mapView, BaseMapDriver driver) {
        this.activity = (BaseActivity) mapView.getContext();
    }

    void postUserEvent(IUser user) {
        EventCenter<IUser> eventCenter = new EventCenter<>(EventCenter.EVENT_SHOW_USER_DIALOG, user);
        EventBus.getDefault().post(eventCenter);
    }

    void showUsers(List<IUser> list, String targetId) {
        // Exactly one user skips the dialog; an empty list takes the dialog path and shows an
        // empty list.
        if (list.size() == 1) {
            openUserInfo(list.get(0));
        } else {
            // Any dialog still open from an earlier call is dismissed first, so a new one never
            // stacks on top of it.
            if (userDialog != null) {
                userDialog.dismiss();
                userDialog = null;
            }

            userDialog = VirtualDialogFactory.createMapDialog(TalkieMultiUserDialog.class);
            if (userDialog != null) {
                userDialog.setUsers(list);
                userDialog.setOnActionListener(new TalkieMultiUserDialog.OnActionListener() {
                    @Override
                    public void onDismiss() {
                        // Clears the field once the dialog goes away, so a later call does not try
                        // to dismiss a dialog that is already gone.
                        userDialog = null;
                    }

                    @Override
                    public void onItemClick(IUser user) {
                        openUserInfo(user);
                    }
                });

                userDialog.show();
            }
        }
    }

    void openUserInfo(IUser user) {
        // Stops here when the network check fails; a missing room or user shows a toast instead of
        // sending a request.
        if (GeneralUtil.isNetworkConnectToast(activity)) {
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom == null || user == null) {
                CToast.show(R.string.im_not_in_the_room);
                return;
            }

            ImDispatcher.get().userInfo(user.getId(), currentRoom.getId());
        }
    }

    public synchronized void setCurrentDriver(BaseMapDriver driver) {
    }
}
