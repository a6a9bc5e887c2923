/*
 * Lazily created singleton that forwards speech-driven room entry, room join and location sending
 * to a reflectively loaded TalkieBridgeImpl. It also remembers whether a speech action has been
 * issued. If loading fails, every call is a no-op and the flag is never set.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class TalkieBridge implements TalkieBridgeInterface {

    private static final String TAG = "TalkieBridge";
    /**
     * Login types are separate bits, 1 and 2 (1<<1), so they can be told apart or combined as 3.
     */
    public static final int LOGIN_BY_TALKIE = 1;
    public static final int LOGIN_BY_JOIN_ROOM = 1<<1;


    private static TalkieBridge instance;

    public static TalkieBridge getmImpl() {
        if (instance == null) {
            synchronized (TalkieBridge.class) {
                if (instance == null) {
                    instance = new TalkieBridge();
                }
            }
        }
        return instance;
    }

    private TalkieBridgeInterface mImpl;

    /**
     * Set true only after a forwarded enter or join. This class never resets it itself; callers
     * clear it through setSpeechAction.
     */
    private boolean isSpeechAction = false;

    private TalkieBridge() {
        String targetClassImpl = String.format("%sImpl", getClass().getName());
        try {
            Class<?> targetClass = Class.forName(targetClassImpl);
            mImpl = (TalkieBridgeInterface) targetClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", targetClassImpl));
        }
    }

    @Override
    public void onSpeechEnterRoom(String room, boolean isNeedConfirm, int loginType) {
        if (mImpl != null) {
            mImpl.onSpeechEnterRoom(room, isNeedConfirm, loginType);
            // Set after the forwarded call returns, so it stays unchanged if that call throws.
            isSpeechAction = true;
        }
    }

    @Override
    public void onSpeechJoinRoom(String room, int joinType) {
        if (mImpl != null) {
            mImpl.onSpeechJoinRoom(room, joinType);
            isSpeechAction = true;
        }
    }

    @Override
    public void sendLocation() {
        if (mImpl != null) {
            mImpl.sendLocation();
        }
    }

    public boolean isSpeechAction() {
        return isSpeechAction;
    }

    public void setSpeechAction(boolean speechAction) {
        isSpeechAction = speechAction;
    }
}
