/*
 * Carries out speech-triggered room actions once the projection-connected page is shown, and sends
 * the user's location. Entering a room either logs into the named room, or, if that room is
 * already current, clears the fragment stack and opens shortcut fragment 4.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;

public class TalkieBridgeImpl implements TalkieBridgeInterface {
    @Override
    public void onSpeechEnterRoom(final String room, final boolean isNeedConfirm, final int loginType) {
        ActivityBridge.getImpl().showPageOnProjectionConnected(() -> {
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            // A null current room or a different id leads to a fresh online call with the given
            // login type. The same room only navigates.
            if (currentRoom == null || !currentRoom.getId().equals(room)) {
                ImDispatcher.get().online(room, loginType);
            } else {
                ActivityBridge.getImpl().popAllFragment();
                ActivityBridge.getImpl().shortCutStartFragment(4);
            }
        });
    }

    @Override
    public void onSpeechJoinRoom(final String room, final int joinType) {
        ActivityBridge.getImpl().showPageOnProjectionConnected(() -> ImDispatcher.get().joinRoom(room, joinType));
    }

    @Override
    public void sendLocation() {
        // Resets the user marker for the current room, which can be null, before the location is
        // sent.
        UserMarkerHelper helper = new UserMarkerHelper();
        helper.resetUserMarker(ImDispatcher.get().getCurrentRoom(), true);
        LocationProviderProxy.get().sendImCurrentLocation();
    }

}
