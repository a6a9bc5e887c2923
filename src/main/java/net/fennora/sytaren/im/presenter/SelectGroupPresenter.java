package net.fennora.sytaren.im.presenter;

import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.im.view.i.SelectGroupView;

/**
 * Invites one user (set by init) into the room the rider picks; the view hears of success, a
 * failure is toasted.
 */
public class SelectGroupPresenter {
    private final BaseActivity activity;
    private final SelectGroupView view;
    private String userId;
    /**
     * The room of the invite in flight, or null when none is pending. Answers to other screens'
     * invites are ignored.
     */
    private String pendingRoomId;

    private final SafeImCallback callback = new SafeImCallback() {
        @Override
        public void onInviteUsersResp(IResult result, String roomId, String[] uids, List<String> succUsers, IFailureGroup failures) {
            // Only the answer to this screen's own invite counts.
            if (pendingRoomId == null || !TextUtils.equals(pendingRoomId, roomId)) {
                return;
            }
            // Cleared before handling, so a repeated answer for the same room is not acted on
            // twice.
            pendingRoomId = null;
            ImBaseModel.dismissProgressDialog();
            // Any failed invite counts as failure and leads to the toast, even when the result is
            // ok.
            if (result != null && result.isOk() && (failures == null || failures.getInviteFailureSize() == 0)) {
                view.onInviteUserSuccess();
            } else {
                ImBaseModel.toastResult(result);
            }
        }
    };

    public SelectGroupPresenter(BaseActivity activity, SelectGroupView view) {
        this.activity = activity;
        this.view = view;
        // Registered at construction, so onViewDestroy must be called to unregister.
        ImDispatcher.get().registeImCallback(callback);
    }

    public void init(String userId) {
        this.userId = userId;
    }

    public void inviteUsers(String roomId) {
        // Without a user from init, or without a room, nothing is sent and no dialog is shown.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            return;
        }
        pendingRoomId = roomId;
        ImBaseModel.showProgressDialog("");
        ImDispatcher.get().inviteUsers(roomId, new String[]{userId});
    }

    public void onViewDestroy() {
        ImDispatcher.get().unRegisteImCallback(callback);
    }
}
