/*
 * Lets a settings screen rename the current IM room or change its notice, and shows the server's
 * answer. The constructor registers this object with ImDispatcher so the two response overrides
 * receive replies, and onDestroy unregisters it. modifyChannel sends the request for the current
 * room. Each response hides the view's progress, passes the new value to the view on success, and
 * shows a success or failure toast.
 */
package net.fennora.sytaren.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.view.i.ImSettingSimpleView;

public class ImSettingSimplePresenter extends SafeImCallback {

    private ImSettingSimpleView simpleView;

    public ImSettingSimplePresenter(Context context, ImSettingSimpleView simpleView) {
        this.simpleView = simpleView;
        // Registration happens during construction, so replies can reach this presenter as soon as
        // it exists; onDestroy undoes it.
        registerCallback();
    }

    private void registerCallback() {
        ImDispatcher.get().registeImCallback(this);
    }

    @Override
    public void onChangeRoomNameResp(IResult result, String roomId, String modifyName) {
        super.onChangeRoomNameResp(result, roomId, modifyName);
        simpleView.onHideProgress();
        if (result.isOk()){
            simpleView.onNameChanged(modifyName);
            CToast.show(R.string.modify_success);
        } else{
            CToast.show(R.string.workremind_update_time_failuer);
        }
    }

    public void onDestroy() {
        ImDispatcher.get().unRegisteImCallback(this);
    }

    public void modifyChannel(int modifyType, String modifyText) {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        // Nothing is sent without a current room, or when the text is null or empty. A modifyType
        // other than 0 or 1 is also ignored.
        if (currentRoom != null && !TextUtils.isEmpty(modifyText)){
            if (modifyType == 0) { //修改信道名称
                ImDispatcher.get().changeRoomName(currentRoom.getId(), modifyText);
            }else if (1 == modifyType){ //修改信道推送
                // The trailing 0 is passed to setNotice as its type argument and comes back as
                // type in onSetNoticeResp.
                ImDispatcher.get().setNotice(currentRoom.getId(), modifyText, 0);
            }
        }
    }

    @Override
    public void onSetNoticeResp(IResult result, String roomId, String notice, int type) {
        super.onSetNoticeResp(result, roomId, notice, type);
        simpleView.onHideProgress();
        if (result.isOk()){
            simpleView.onNoticeChanged(notice);
            CToast.show(R.string.modify_success);
        } else {
            CToast.show(R.string.workremind_update_time_failuer);
        }
    }
}
