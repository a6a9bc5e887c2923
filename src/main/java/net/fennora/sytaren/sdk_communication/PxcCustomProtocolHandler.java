/*
 * Pairs outgoing custom-protocol requests with their replies by sequence number and expires
 * requests that get no reply in time. sendCustomData stamps each request with the next number from
 * mSendSeq and, when a callback is given, records it in mPendingRequests before passing it to
 * mPxcBasePair. onReceiveCmd reads the reply's response sequence and, unless it is 0, queues the
 * reply on a background HandlerThread, where the matching pending entry's callback runs and the
 * entry is dropped. A one-second timer on the same thread counts down each entry's timeout. init
 * must be called before sending, since both send paths go through mPxcBasePair.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CUSTOM_PROTOCOL;
import net.fennora.sytaren.utils.L;

public class PxcCustomProtocolHandler {

    private PXCBasePair mPxcBasePair;
    /**
     * Starts at 1, so numbers handed out stay distinct from 0, which onReceiveCmd treats as the
     * unsolicited marker.
     */
    private AtomicInteger mSendSeq = new AtomicInteger(1);
    /**
     * Keyed by the request's send sequence. It is touched from callers' threads and from the
     * handler thread, so every access locks on the array itself.
     */
    private final SparseArray<CustomDataResponseItem> mPendingRequests = new SparseArray<>();
    private HandlerThread handlerThread;

    public void init(PXCBasePair pxcBasePair) {
        this.mPxcBasePair = pxcBasePair;
    }

    private Handler mHandler;

    public PxcCustomProtocolHandler() {
        handlerThread = new HandlerThread("customProtocol");
        handlerThread.start();
    }

    /**
     * Created lazily by whichever path first needs it. Reply dispatch and the timeout checker both
     * run on this looper, so a reply and a timeout for the same entry never run at the same time.
     */
    private void initHandler() {
        mHandler = new Handler(handlerThread.getLooper()){
            @Override
            public synchronized void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ECP_C2P_CUSTOM_PROTOCOL customProtocol = (ECP_C2P_CUSTOM_PROTOCOL) msg.obj;
                        if (customProtocol != null) {
                            CustomDataHead customDataHead = new CustomDataHead(customProtocol.mCmdBaseReqWithData.getByteData());
                            int requestNo = customDataHead.getResponseSeq();
                            CustomDataResponseItem customDataResponseItem = null;
                            synchronized (mPendingRequests) {
                                customDataResponseItem = mPendingRequests.get(requestNo);
                            }
                            if (customDataResponseItem != null) {
                                // The callback runs before the entry is removed, so the entry
                                // stays in the map while the callback runs.
                                customDataResponseItem.getOnCustomDataResponse().onReceive(customProtocol);
                                synchronized (mPendingRequests) {
                                    mPendingRequests.remove(requestNo);
                                }
                            } else {
                                // Reached when the entry already timed out or was never registered
                                // because no callback was given.
                                L.e("PxcCustomProtocolHandle", "not find:" + requestNo);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Any response sequence other than 0 goes to the handler thread, which matches it against the
     * pending requests.
     */
    public void onReceiveCmd(ECP_C2P_CUSTOM_PROTOCOL customProtocol) {
        CustomDataHead customDataHead = new CustomDataHead(customProtocol.mCmdBaseReqWithData.getByteData());
        int responseNo = customDataHead.getResponseSeq();
        // A response sequence of 0 marks an unsolicited message from the peer
        if (responseNo == 0) {
            customProtocol.mPxcCallback.onCustomDataReceive(customProtocol.cloneSelf());
        } else {
            if (mHandler == null) {
                initHandler();
            }
            mHandler.sendMessage(mHandler.obtainMessage(1, customProtocol.cloneSelf()));
        }
    }

    /**
     * One outstanding request awaiting a reply. mTimeout is a remaining budget in milliseconds
     * that the checker lowers each tick, and -1 means it never expires.
     */
    public static class CustomDataResponseItem {
        private int mRequestNo;
        private IOnCustomDataResponse iOnCustomDataResponse;

        public int getRequestNo() {
            return mRequestNo;
        }

        public IOnCustomDataResponse getOnCustomDataResponse() {
            return iOnCustomDataResponse;
        }

        private long mTimeout;

        public CustomDataResponseItem(int requestNo, long timeout, IOnCustomDataResponse onCustomDataResponse) {
            mRequestNo = requestNo;
            iOnCustomDataResponse = onCustomDataResponse;
            this.mTimeout = timeout;
        }

    }

    /**
     * Sends a reply to a peer request. subCmd must be odd or an exception is thrown, and
     * requestNo, the peer's send sequence, is written as the response sequence so the peer can
     * match it.
     */
    public boolean replayCustomData(Context context, byte[] dataToSend, int subCmd, int requestNo) throws Exception {
        if (subCmd % 2 != 1) {
            throw new Exception("回复的命令应该是奇数，请确认是否回复了正确的协议指令。");
        }
        ECP_P2C_CUSTOM_PROTOCOL ecp_p2C_customProtocol = new ECP_P2C_CUSTOM_PROTOCOL(context, dataToSend);
        ecp_p2C_customProtocol.setSubCmd(subCmd);
        int sendReq = mSendSeq.getAndIncrement();
        ecp_p2C_customProtocol.setSendReq(sendReq);
        ecp_p2C_customProtocol.setResponseSeq(requestNo);
        return mPxcBasePair.addSendCmdIfConnected(ecp_p2C_customProtocol);
    }

    /**
     * subCmd must be even. With a null callback nothing is recorded and no reply is awaited. Each
     * send restarts the one-second timer, so steady sending delays ticks for every pending entry.
     */
    public boolean sendCustomData(ECP_P2C_CUSTOM_PROTOCOL ecp_p2C_CUSTOM_PROTOCOL, long timeOut, IOnCustomDataResponse responseCallback) throws Exception {
        if (ecp_p2C_CUSTOM_PROTOCOL.getSubCmd() % 2 != 0) {
            throw new Exception("发送的命令应该是偶数，请确认是否发送了正确的协议指令。");
        }
        int sendReq = mSendSeq.getAndIncrement();
        ecp_p2C_CUSTOM_PROTOCOL.setSendReq(sendReq);
        ecp_p2C_CUSTOM_PROTOCOL.setResponseCallBack(responseCallback);

        if (responseCallback != null) {
            CustomDataResponseItem customDataResponseItem = new CustomDataResponseItem(ecp_p2C_CUSTOM_PROTOCOL.getSendReq(), timeOut, responseCallback);
            synchronized (mPendingRequests) {
                mPendingRequests.append(customDataResponseItem.getRequestNo(), customDataResponseItem);
                if (mHandler == null) {
                    initHandler();
                }
                mHandler.removeCallbacks(mTimeOutChecker);
                mHandler.postDelayed(mTimeOutChecker, 1000);
            }
        }
        return mPxcBasePair.addSendCmdIfConnected(ecp_p2C_CUSTOM_PROTOCOL);
    }

    private Runnable mTimeOutChecker = new Runnable() {
        @Override
        public void run() {
            synchronized (mPendingRequests) {
                // Example: a timeout of 2500 becomes 1500, then 500, and on the third tick it is
                // below 1000 and expires.
                for (int i = 0; i < mPendingRequests.size(); i++) {
                    int key = mPendingRequests.keyAt(i);
                    CustomDataResponseItem requestItem = mPendingRequests.get(key);
                    if (requestItem.mTimeout == -1) {
                        continue;
                    }
                    if (requestItem.mTimeout < 1000) {
                        L.d("PxcCustomProtocolHandle", "time out for:" + requestItem.mRequestNo);
                        mPendingRequests.remove(key);
                        IOnCustomDataResponse onCustomDataResponse = requestItem.getOnCustomDataResponse();
                        if (onCustomDataResponse != null) {
                            onCustomDataResponse.onTimeOut();
                        }
                        // Removing an entry shifts the later keys down one index, so the index is
                        // stepped back to avoid skipping the next entry.
                        i--;
                    } else {
                        requestItem.mTimeout -= 1000;
                    }
                }
                // The timer reschedules itself only while entries remain, so it stops once the map
                // is empty.
                if (mPendingRequests.size() > 0) {
                    if (mHandler == null) {
                        initHandler();
                    }
                    mHandler.removeCallbacks(mTimeOutChecker);
                    mHandler.postDelayed(mTimeOutChecker, 1000);
                }
            }
        }
    };


    /**
     * Drops queued replies and the pending timer, then stops the looper thread.
     */
    public void release(){
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }
}
