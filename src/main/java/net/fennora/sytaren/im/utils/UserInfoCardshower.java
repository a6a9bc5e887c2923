/*
 * Shows a user's info card as a dialog and carries out the card's buttons: friend
 * add/remove/accept/refuse, private chat, group invite, silencing in the current room, and
 * navigation to the user. showUserDialog builds the dialog and wires one listener whose callbacks
 * either start an HTTP call or delegate to ImDispatcher and NaviBridge. Network callbacks and
 * local checks report back by posting a message with what=2 and a String to a handler bound to the
 * main looper, which shows it as a toast. The userDialog field is shared between showUserDialog
 * and the silence callbacks, which dismiss it and clear it.
 */
package net.fennora.sytaren.im.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.AddFriend;
import net.fennora.sytaren.common.httpapi.api.PassFriend;
import net.fennora.sytaren.common.httpapi.api.RefuseFriend;
import net.fennora.sytaren.common.httpapi.api.RemoveFriend;
import net.fennora.sytaren.common.httpapi.request.AddFriendRequest;
import net.fennora.sytaren.common.httpapi.request.PassFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RefuseFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RemoveFriendRequest;
import net.fennora.sytaren.common.httpapi.response.AddFriendResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.constants.BeInvitedStatus;
import net.fennora.sytaren.im.constants.Relationship;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.dialog.SilenceTimeSelectDialog;
import net.fennora.sytaren.navi.dialog.TalkieUserDialog;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * One instance is tied to one activity; each showUserDialog call replaces the previously stored
 * dialog reference.
 */
public class UserInfoCardshower {

    /**
     * Holds the card currently shown; set to null once a silence action dismisses it, so later
     * callbacks skip a second dismiss.
     */
    private TalkieUserDialog userDialog;
    /**
     * Used for network checks, string lookup and the logged-in user id; showUserDialog does
     * nothing while it is null.
     */
    private BaseActivity activity;
    /**
     * Bound to the main looper so HTTP callbacks, whatever thread they run on, can post toast text
     * that is shown on the UI thread.
     */
    private Handler handler = new UserInfoCardshowerHandler(this, Looper.getMainLooper());

    public UserInfoCardshower(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示用户信息对话框
     *
     * @param user {@link IUser}实例
     */
    public void showUserDialog(final IUser user) {
        // Guards every later use of activity inside the listener, since all of them assume a
        // non-null activity.
        if (null == activity) return;
        userDialog = VirtualDialogFactory.createMapDialog(TalkieUserDialog.class);
        // The passed user object is mutated before display, so the card renders it as online
        // regardless of its prior state.
        user.setOnline(true);
        IRoom room = ImDispatcher.get().getCurrentRoom();
        // Without a current room the dialog gets a null permission.
        Permission permission = room != null ? room.getPermission() : null;
        if (null != userDialog) {
            userDialog.setType(2);
            userDialog.setUser(user, true, permission);
            userDialog.setOnActionListener(new TalkieUserDialog.OnActionListener() {
                @Override
                public void onAddClick() {
                    // Offline case skips the request and posts the generic network message
                    // instead.
                    if (NetUtils.isOpenNetWork(activity)) {
                        AddFriendRequest param = new AddFriendRequest();
                        param.setF_user_id(user.getId());
                        final AddFriend ayAddFriend = new AddFriend();
                        ayAddFriend.setBody(param);
                        ayAddFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                L.w("CommonEventReceiver", String.format("%s onFailure:%s", ayAddFriend.getApiName(), content));
                                // Failure text is derived from the server content by MapUtil and
                                // routed through the handler like every other toast here.
                                handler.obtainMessage(2, MapUtil.getFriendListFailureMessage(activity, content)).sendToTarget();
                            }

                            @Override
                            public void onSuccess(AddFriendResponse response, String content) {
                                L.w("CommonEventReceiver", String.format("%s onSuccess:%s", ayAddFriend.getApiName(), content));
                                // Only the local user object changes; the card shows the pending
                                // state the next time it reads this user.
                                user.setRelationship(Relationship.REQUESTING);
                                handler.obtainMessage(2, activity.getString(R.string.add_friend_success_wait_pass)).sendToTarget();
                            }
                        });
                        ayAddFriend.post();
                    } else {
                        handler.obtainMessage(2, activity.getString(R.string.stander_network_avoid)).sendToTarget();
                    }
                }

                @Override
                public void onDeleteClick() {
                    if (NetUtils.isOpenNetWork(activity)) {
                        RemoveFriendRequest param = new RemoveFriendRequest();
                        param.setF_user_id(user.getId());
                        final RemoveFriend ayRemoveFriend = new RemoveFriend();
                        ayRemoveFriend.setBody(param);
                        // Remove, refuse and pass reuse AddFriendResponse as the parsed response
                        // type; the body is never read, only the raw content is logged.
                        ayRemoveFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                L.w("CommonEventReceiver", String.format("%s onFailure:%s", ayRemoveFriend.getApiName(), content));
                                handler.obtainMessage(2, MapUtil.getFriendListFailureMessage(activity, content)).sendToTarget();
                            }

                            @Override
                            public void onSuccess(AddFriendResponse response, String content) {
                                L.w("CommonEventReceiver", String.format("%s onSuccess:%s", ayRemoveFriend.getApiName(), content));
                                // A successful removal resets the relationship to NONE, the same
                                // state a refusal leaves.
                                user.setRelationship(Relationship.NONE);
                                handler.obtainMessage(2, activity.getString(R.string.delete_friend_success)).sendToTarget();
                            }
                        });
                        ayRemoveFriend.post();
                    } else {
                        handler.obtainMessage(2, activity.getString(R.string.stander_network_avoid)).sendToTarget();
                    }
                }

                @Override
                public void onRejectClick() {
                    if (NetUtils.isOpenNetWork(activity)) {
                        RefuseFriendRequest param = new RefuseFriendRequest();
                        // Refusal addresses the user through setTo_user_id, unlike the other three
                        // requests that use setF_user_id.
                        param.setTo_user_id(user.getId());
                        final RefuseFriend ayRefuseFriend = new RefuseFriend();
                        ayRefuseFriend.setBody(param);
                        ayRefuseFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                L.w("CommonEventReceiver", String.format("%s onFailure:%s", ayRefuseFriend.getApiName(), content));
                                handler.obtainMessage(2, MapUtil.getFriendListFailureMessage(activity, content)).sendToTarget();

                            }

                            @Override
                            public void onSuccess(AddFriendResponse response, String content) {
                                L.w("CommonEventReceiver", String.format("%s onSuccess:%s", ayRefuseFriend.getApiName(), content));
                                // After refusing, the user returns to NONE so the card can offer
                                // adding again.
                                user.setRelationship(Relationship.NONE);
                                handler.obtainMessage(2, activity.getString(R.string.refush_friend_success)).sendToTarget();
                            }
                        });
                        ayRefuseFriend.post();
                    } else {
                        handler.obtainMessage(2, activity.getString(R.string.stander_network_avoid)).sendToTarget();
                    }
                }

                @Override
                public void onAgreeClick() {
                    if (NetUtils.isOpenNetWork(activity)) {
                        PassFriendRequest param = new PassFriendRequest();
                        param.setF_user_id(user.getId());
                        final PassFriend ayPassFriend = new PassFriend();
                        ayPassFriend.setBody(param);
                        ayPassFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                L.w("CommonEventReceiver", String.format("%s onFailure:%s", ayPassFriend.getApiName(), content));
                                handler.obtainMessage(2, MapUtil.getFriendListFailureMessage(activity, content)).sendToTarget();
                            }

                            @Override
                            public void onSuccess(AddFriendResponse response, String content) {
                                L.w("CommonEventReceiver", String.format("%s onSuccess:%s", ayPassFriend.getApiName(), content));
                                // Accepting a request moves the user straight to FRIEND.
                                user.setRelationship(Relationship.FRIEND);
                                handler.obtainMessage(2, activity.getString(R.string.add_friend_success)).sendToTarget();
                            }
                        });
                        ayPassFriend.post();
                    } else {
                        handler.obtainMessage(2, activity.getString(R.string.stander_network_avoid)).sendToTarget();
                    }
                }

                @Override
                public void onSendPrivateChatClick() {
                    // A user who has closed invitations is rejected locally with a toast and no
                    // network check or request is made.
                    if (user.getBeInvitedStatus() == BeInvitedStatus.STATUS_SETTING_CLOSE) {
                        handler.obtainMessage(2, activity.getString(R.string.refuse_private_chat)).sendToTarget();
                        return;
                    }

                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        String[] userIds = new String[]{user.getId()};
                        // Creates a room containing just this one other user, passing an empty
                        // string as the first argument.
                        ImDispatcher.get().createOfflineRoomWithUsers("", userIds);
                    }
                }

                @Override
                public void onPushGroupClick() {
                    if (user.getBeInvitedStatus() == BeInvitedStatus.STATUS_SETTING_CLOSE) {
                        handler.obtainMessage(2, activity.getString(R.string.refuse_push_group)).sendToTarget();
                        return;
                    }
                    if (!GeneralUtil.isNetworkConnectToast(activity)) {
                        return;
                    }
                    // The current account id is required as the inviter; without a logged-in id
                    // the action silently stops.
                    String userId = Accounts.getUserId(activity);
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    ImDispatcher.get().canInviteRoomList(userId, user.getId());
                }

                @Override
                public void onSilenceClick() {
                    // The card is closed before the time picker opens, so only one dialog is on
                    // screen during selection.
                    if (userDialog != null) {
                        userDialog.dismiss();
                        userDialog = null;
                    }
                    SilenceTimeSelectDialog dialog = VirtualDialogFactory.create(SilenceTimeSelectDialog.class);
                    if (dialog != null) {
                        // The chosen duration is passed through unchanged as millis; the network
                        // check happens only after a value is picked.
                        dialog.setSelectTimeListener(millis -> {
                            if (!GeneralUtil.isNetworkConnectToast(activity)) {
                                return;
                            }
                            // The room is looked up at selection time, not when the card opened,
                            // so a room change in between silences in the new room; no room means
                            // nothing is sent.
                            IRoom room = ImDispatcher.get().getCurrentRoom();
                            if (room != null) {
                                ImDispatcher.get().silenceUser(room.getId(), user.getId(), millis);
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onCancelSilenceClick() {
                    if (!GeneralUtil.isNetworkConnectToast(activity)) {
                        return;
                    }
                    IRoom room = ImDispatcher.get().getCurrentRoom();
                    if (room != null) {
                        // Cancelling passes 0 as the duration argument, whereas silencing passes
                        // the picked value.
                        ImDispatcher.get().cancelSilenceUser(room.getId(), user.getId(), 0);
                        // The card closes only when a room existed and the cancel was sent; with
                        // no room it stays open.
                        if (userDialog != null) {
                            userDialog.dismiss();
                            userDialog = null;
                        }
                    }
                }

                @Override
                public void onNaviThere() {
                    super.onNaviThere();
                    android.location.Location currentLocation = NaviBridge.getImpl().getCurrentLocation();
                    // Navigation needs a start point; without a current fix it shows a toast and
                    // does not start.
                    if (null == currentLocation) {
                        CToast.show(net.fennora.sytaren.ec.R.string.current_location_has_failure);
                        return;
                    }
                    // The target Location has an empty provider name and carries only the user's
                    // latitude and longitude, e.g. a user at 31.2, 121.4 becomes the destination
                    // point.
                    android.location.Location location = new android.location.Location("");
                    location.setLatitude(user.getLatitude());
                    location.setLongitude(user.getLongitude());
                    NaviBridge.getImpl().startNavi(currentLocation, location, "", "click onNaviThere");
                }
            });
            userDialog.show();
        }
    }

    /**
     * Holds the owner weakly so queued toasts do not keep the shower, and through it the activity,
     * alive.
     */
    static class UserInfoCardshowerHandler extends WeakReferenceHandler<UserInfoCardshower> {

        public UserInfoCardshowerHandler(UserInfoCardshower reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the owner has been collected, pending messages are dropped without any toast.
            UserInfoCardshower showerWeakReference = mWeakReferenceInstance.get();
            if (null != showerWeakReference) {
                switch (msg.what) {
                    case 0:
                        CToast.show(R.string.please_pre_login);
                        break;
                    case 1:
                        CToast.show(R.string.please_join_group);
                        break;
                    case 2:
                        // For what=2 the payload must be a String; any other obj, including null,
                        // is ignored.
                        if (msg.obj instanceof String)
                            CToast.show((String) msg.obj);
                        break;
                }
            }
        }
    }
}
