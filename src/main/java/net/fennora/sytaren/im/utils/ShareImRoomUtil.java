/*
 * Handles invite links that open the app: processInviteFromUri reads roomId and invitor from a
 * mideto or edriveneutral URI. A logged-in user is asked in a dialog and, on confirmation, a
 * shared Callback is registered with ImDispatcher before the room is joined. A logged-out user has
 * the invite saved in preferences and is sent to the login fragment. Callback dismisses the
 * progress dialog and unregisters itself on either join response, then switches the map view or
 * shows an error toast. Every path of processInviteFromUri returns false.
 */
package net.fennora.sytaren.im.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class ShareImRoomUtil {
    public static final String TAG = "ShareImRoomUtil";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ShareImRoomUtil instance;

    /**
     * Created on the first confirmed join and then reused, so it keeps the activity passed at that
     * first creation.
     */
    Callback callback;

    public ShareImRoomUtil() {

    }

    public static ShareImRoomUtil getInstance() {
        if (instance == null) {
            synchronized (ShareImRoomUtil.class) {
                if (instance == null) {
                    instance = new ShareImRoomUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 处理分享邀请链接（mideto / edriveneutral scheme），参数 roomId、invitor
     */
    public boolean processInviteFromUri(final Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = intent.getScheme();
            if ("mideto".equalsIgnoreCase(scheme) || "edriveneutral".equalsIgnoreCase(scheme)) {
                final String roomId = uri.getQueryParameter("roomId");
                // A link without roomId is ignored entirely.
                if (TextUtils.isEmpty(roomId)) return false;
                String invitor = uri.getQueryParameter("invitor");

                if (SpUtil.isOnLogin(activity)) {
                    IRoom room = ImDispatcher.get().getCurrentRoom();
                    // Joining the room the user is already in only shows a toast.
                    if (room != null && TextUtils.equals(room.getId(), roomId)) {
                        CToast.show(R.string.im_already_in_room);
                        return false;
                    }
                    StandardNoTitleDialog dialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
                    // The factory can return null, in which case no dialog appears and the method
                    // still returns false.
                    if (dialog != null) {
                        // Format arguments are invitor then roomId; a missing invitor query
                        // parameter is null and is formatted as "null".
                        dialog.setContent(String.format(activity.getString(R.string.im_dialog_invite_join_room_content_url), invitor, roomId));
                        dialog.setActionListener(new StandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {
                                if (NetUtils.isOpenNetWork(activity)) {
                                    ActivityBridge.getImpl().popAllFragment();
                                    if (callback == null) {
                                        callback = new Callback(activity);
                                    }
                                    // Registering before joinRoom ensures the join response
                                    // reaches the callback, which shows the error or navigates.
                                    ImDispatcher.get().registeImCallback(callback);
                                    // This progress dialog is dismissed by whichever callback
                                    // handler runs first.
                                    SytarenDialogUtil.show(activity.getString(R.string.im_online_room));
                                    ImDispatcher.get().joinRoom(roomId);
                                } else {
                                    CToast.show(R.string.stander_network_avoid);
                                }
                            }
                        });
                        dialog.show();
                    }
                    return false;
                } else {
                    // The invite is kept in preferences under share_room_id and share_invitor,
                    // with WhichFragmentFrom set, and the login fragment is opened; this method
                    // does not retry the join after login.
                    ActivityBridge.getImpl().popAllFragment();
                    SpUtil.put(activity, "share_room_id", roomId);
                    SpUtil.put(activity, "share_invitor", invitor);
                    SpUtil.put(activity, "WhichFragmentFrom", "GetOrderInMainFragment");
                    LoginFragment fragment = new LoginFragment();
                    ActivityBridge.getImpl().addFragment(fragment);
                }
            }
        }
        return false;
    }

    static class Callback extends SafeImCallback {

        private Activity activity;

        public Callback(Activity activity) {
            this.activity = activity;
        }

        /**
         * A non-empty server errMsg takes priority over the local text for the known codes.
         * Unknown codes show the generic text with the code appended, so errCode -7 shows that
         * text followed by "-7".
         */
        private void showJoinError(IResult result) {
            switch (result.errCode) {
                case -19:
                    CToast.show(TextUtils.isEmpty(result.errMsg) ? activity.getString(R.string.self_be_kick) : result.errMsg);
                    break;
                case -5:
                    CToast.show(TextUtils.isEmpty(result.errMsg) ? activity.getString(R.string.im_room_do_not_exist) : result.errMsg);
                    break;
                case -11:
                    CToast.show(TextUtils.isEmpty(result.errMsg) ? activity.getString(R.string.im_over_max_person) : result.errMsg);
                    break;
                case -10:
                    CToast.show(TextUtils.isEmpty(result.errMsg) ? activity.getString(R.string.im_over_max) : result.errMsg);
                    break;
                case -1:
                    CToast.show(TextUtils.isEmpty(result.errMsg) ? activity.getString(R.string.im_err_token) : result.errMsg);
                    break;
                default:
                    CToast.show(activity.getString(R.string.im_error_unknow) + result.errCode);
                    break;
            }
        }

        @Override
        public void onJoinChannelResp(IResult result, IChannel room, int waitTime) {
            super.onJoinChannelResp(result, room, waitTime);
            L.d(TAG, "onShare onSelfOnline result:" + result);
            ImDispatcher.get().unRegisteImCallback(this);
            boolean isSucc = result.isOk();
            SytarenDialogUtil.dismiss();
            if (!isSucc) {
                showJoinError(result);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int waitTime) {
            L.d(TAG, "onShare onSelfOnline result:" + result);
            SytarenDialogUtil.dismiss();
            ImDispatcher.get().unRegisteImCallback(this);
            if (result.isOk()) {
                if (room.isPrivateRoom()) {
                    MapSwitchManager.get().toMap();
                } else {
                    MapSwitchManager.get().toMapImDriver();
                }
            } else {
                showJoinError(result);
            }
        }
    }

}
