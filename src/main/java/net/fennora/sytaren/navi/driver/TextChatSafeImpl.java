package net.fennora.sytaren.navi.driver;

import java.util.List;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * Listener of TextChatHelper (the group text chat) in which every event does nothing, so a
 * listener overrides only what it shows.
 */
public class TextChatSafeImpl {

    /**
     * A page of stored messages, newest first; isFullUpdate is true for the first page.
     */
    public void loadLisView(List<ITalkieMessage> info, boolean isFullUpdate) {
    }

    /**
     * Every body here is empty, so a subclass that overrides a method need not call super.
     */
    public void onUpdateRoomMessage(ImMessage msg) {
    }

    public void onUpdateRoomMember(String msg) {
    }

    public void onUpdateRoomName(String msg) {
    }

    public void onReceiverNewMessage(ITalkieMessage info) {
    }

    public void onReceiverMemberMessage(ITalkieMessage info) {
    }

    /**
     * The number of unread messages of the current room.
     */
    public void onRefrashnums(int nums) {
    }

    public void onClearReadNums() {
    }
}
