package net.fennora.sytaren.navi.driver.view;

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * The group text chat screen as its presenter, its list and its rows drive it.
 */
public interface TextChatView extends ContentSendImage.OnRetryListener {

    BaseFragment getFragment();

    /**
     * Posts a message (progress, toast, ...) of the given kind to the screen's UI thread.
     */
    void sendMsg(int what, String msg);

    void onLayoutDraw();

    void onUpdateRoomMessage(ImMessage imMessage);

    void onUpdateRoomName(String roomName);

    void onUpdateRoomMember(String onlineCount);

    /** The send result of one of our messages. */
    void updateList(ITalkieMessage message);

    /** A new message to append. */
    void notifyContent(ITalkieMessage message);

    /** A page of stored messages; isLocalMsg is true for the first (newest) page. */
    void notifyContent(List<ITalkieMessage> messages, boolean isLocalMsg);

    /** Sets the send progress of the message with this uuid. */
    void updateListData(String uuid, int progress);

    void retryContent(ITalkieMessage message, String path);

    void showUserDialog(String userId);

    void dismissDialog();

    boolean isBottom();

    /** A picture row finished loading. */
    void onImageLoaded();
}
