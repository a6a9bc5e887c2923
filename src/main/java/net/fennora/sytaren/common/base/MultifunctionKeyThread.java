/*
 * Receives MultifunctionKey objects from any thread through addKey and holds them in a concurrent
 * queue. One background thread drains that queue and posts each key to the main looper, where it
 * is dispatched by its getKeyFuntion code. In the Config.isStand, isNeutral or isFord modes, a key
 * can first be swallowed with a spoken prompt, either while a danger fragment is on top or while
 * the Bluetooth cover should show. Callers get the thread through getInstance and start it with
 * start, and release ends the loop. On exit the singleton is cleared, so the next getInstance
 * builds a fresh thread, since a Java Thread can run only once.
 */
package net.fennora.sytaren.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.MultifunctionKey;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;

/**
 * input key processor
 */
public class MultifunctionKeyThread extends Thread{

    public static final String TAG = MultifunctionKeyThread.class.getSimpleName();

    //子线程运行
    private final AtomicBoolean running = new AtomicBoolean(false);

    //线程已经开始
    private final AtomicBoolean started = new AtomicBoolean(false);


    /**
     * Lazily created singleton; the run loop sets it back to null on exit so a finished thread is
     * not handed out again.
     */
    private static MultifunctionKeyThread instance;

    //按键接口缓存队列
    private final ConcurrentLinkedQueue<MultifunctionKey> keyQueue = new ConcurrentLinkedQueue<>();

    /**
     * Monitor used only for the wait/notify handshake between addKey, release and the idle branch
     * of run; the queue itself needs no lock.
     */
    private final Object lock = new Object();

    /**
     * Bound to the main looper, so every key is handled on the UI thread in the order it was
     * polled, and lastKeyTime and the listener are only read there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MultifunctionKeyThread(String name){
        super(name);
        // Routes any exception escaping run to the shared thread-pool handler instead of the
        // default one.
        setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
    }

    /**
     * Double-checked creation under the class lock, the same lock run takes when it clears
     * instance on exit; it does not start the thread, so callers must still call start.
     */
    public static MultifunctionKeyThread getInstance() {
        if(instance == null){
            synchronized (MultifunctionKeyThread.class) {
                if (instance == null) {
                    instance = new MultifunctionKeyThread("MultiKey");
                }
            }
        }
        return instance;
    }

    //新接口入队
    public void addKey(MultifunctionKey multifunctionKey){
        // The key is enqueued before the notify, so when the loop wakes the key is already visible
        // to isEmpty.
        keyQueue.add(multifunctionKey);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    //开始接口分发
    @Override
    public void run() {
        // The loop keeps going while running is false, and release sets it to true to stop it;
        // keys still queued at that moment are not dispatched.
        while (!running.get()) {
            if(!keyQueue.isEmpty()){
                // Only this thread polls, so after the isEmpty check poll returns a key rather
                // than null.
                MultifunctionKey key = keyQueue.poll();
                // Only the poll happens on this thread; every decision below runs later on the
                // main thread, so this loop never blocks on UI work.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The gate below applies only in these Config modes; in any other mode
                        // every key goes straight to the switch.
                        if (Config.isStand() || Config.isNeutral() || Config.isFord()) {
                            BluetoothAutoLinkHelper bluetoothAutoLinkHelper = BluetoothAutoLinkHelper.getInstance();
                            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                            // While a danger fragment is on top on a non-Ni product, any key that
                            // isAllowedKey accepts is dropped after a spoken prompt: the Bluetooth
                            // prompt if its cover is showing, otherwise the permission prompt. The
                            // two excluded codes fall through to the next check.
                            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                                if (!pxcForCar.isNiProduct() && isAllowedKey(key.getKeyFuntion())) {
                                    if (bluetoothAutoLinkHelper.isBluetoothCoverShowing()) {
                                        bluetoothAutoLinkHelper.showTTSForBlueTooth("MultifunctionKey = " + key.getKeyFuntion());
                                    } else {
                                        DangerPermissionCheckHelper.showTTSForPermission("MultifunctionKey = " + key.getKeyFuntion());
                                    }
                                    return;
                                }
                            }
                            // When the Bluetooth cover should show on a non-Ni product, allowed
                            // keys trigger the prompt, and then every key but 4224 is dropped:
                            // 4164 is dropped without a prompt, and 4224 continues to onBackEvent.
                            if (bluetoothAutoLinkHelper.isShowBluetoothCover() && !pxcForCar.isNiProduct()) {
                                if (isAllowedKey(key.getKeyFuntion())) {
                                    bluetoothAutoLinkHelper.showTTSForBlueTooth("MultifunctionKey = " + key.getKeyFuntion());
                                }
                                if (key.getKeyFuntion() != 4224) return;
                            }
                        }
                        long start = System.currentTimeMillis();
                        // Every key that passes the gate is reported to MobclickAgent before
                        // dispatch, including codes the switch ignores.
                        MobclickAgent.onAction(NewMotion.ECP_C2P_KEY_CONTROL,String.valueOf(key.getKeyFuntion()));
                        switch (key.getKeyFuntion()){
                            case 4224:
                                EcpEventBridge.getImpl().onBackEvent();
                                break;
                            case 4161:
                                // 4161 and 4162 share lastKeyTime, so any two of them within 500
                                // ms collapse. For example, a 4161 at t=1000 ms sets lastKeyTime,
                                // and a 4162 at t=1300 ms gives 300 < 500 and is skipped. A
                                // skipped key does not move lastKeyTime, so the window counts from
                                // the last accepted key.
                                if (System.currentTimeMillis() - lastKeyTime < 500){
                                    L.e(TAG, "skip event because too soon " + key.getKeyFuntion());
                                } else {
                                    lastKeyTime = System.currentTimeMillis();
                                    EcpEventBridge.getImpl().onMusicNextEvent("ECP_EVENT");
                                }
                                break;
                            case 4162:
                                if (System.currentTimeMillis() - lastKeyTime < 500){
                                    L.e(TAG, "skip event because too soon " + key.getKeyFuntion());
                                } else {
                                    lastKeyTime = System.currentTimeMillis();
                                    EcpEventBridge.getImpl().onMusicPrevEvent("ECP_EVENT");
                                }
                                break;
                            case 4176:
                                EcpEventBridge.getImpl().onVolumeUpEvent();
                                break;
                            case 4177:
                                EcpEventBridge.getImpl().onVolumeDownEvent();
                                break;
                            // Both codes lead to the same pause call.
                            case 4163:
                            case 4164:
                                EcpEventBridge.getImpl().onMusicPauseEvent();
                                break;
                            case 4167:
                                EcpEventBridge.getImpl().onMusicPlayPauseEvent("ECP_EVENT");
                                break;
                            case 4160:
                                EcpEventBridge.getImpl().onPlayingEvent();
                                break;
                            case 4112:
                                EcpEventBridge.getImpl().onTakieEvent();
                                break;
                            case 4113:
                                EcpEventBridge.getImpl().onTakieMuteEvent();
                                break;
                            case 4114:
                                EcpEventBridge.getImpl().onTakieCancelMuteEvent();
                                break;
                            case 4115:
                                EcpEventBridge.getImpl().onTakieSwitchMuteEvent();
                                break;
                            case 4208:
                                EcpEventBridge.getImpl().onModeEvent();
                                break;
                            case 4144:
                                EcpEventBridge.getImpl().onSpeechEvent();
                                break;
                            case 4128:
                                EcpEventBridge.getImpl().onNavigationEvent();
                                break;
                            case 4192:
                                // Codes 4192 to 4195 go to the top activity with the key's action
                                // only if that activity is a BaseActivity; otherwise they are
                                // dropped.
                                BaseActivity baseActivity = getBaseActivity();
                                if (baseActivity != null) {
                                    baseActivity.onLeftUpKey(key.getAction());
                                }
                                break;
                            case 4193:
                                baseActivity = getBaseActivity();
                                if (baseActivity != null) {
                                    baseActivity.onRightUpKey(key.getAction());
                                }
                                break;
                            case 4194:
                                baseActivity = getBaseActivity();
                                if (baseActivity != null) {
                                    baseActivity.onLeftDownKey(key.getAction());
                                }
                                break;
                            case 4195:
                                baseActivity = getBaseActivity();
                                if (baseActivity != null) {
                                    baseActivity.onRightDownKey(key.getAction());
                                }
                                break;
                            case 4240:
                                ActivityBridge.getImpl().enforceLandscape();
                                break;
                            case 4241:
                                ActivityBridge.getImpl().enforceLandscapeCancel();
                                break;
                            case 4242:
                                WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                                int displayRotation = wm.getDefaultDisplay().getRotation();
                                L.d(TAG, "ECP_BTN_ENFORCE_OR_CANCEL_LANDSCAPE displayRotation:" + displayRotation);
                                // needReverse is true when the default display is at rotation 0 or
                                // 180 and false at 90 or 270.
                                boolean needReverse = (displayRotation != Surface.ROTATION_90 && displayRotation != Surface.ROTATION_270);
                                ActivityBridge.getImpl().enforceLandscapeOrPortrait(needReverse, key.getAction());
                                break;
                            // Codes 4608 to 4610 reach the listener only if one is set; with none
                            // they are silently ignored.
                            case 4608:
                                if(parallelWorldKeyListener!=null) parallelWorldKeyListener.onReceiveMenuKey();
                                break;
                            case 4609:
                                if(parallelWorldKeyListener!=null) parallelWorldKeyListener.onReceiveHomeKey();
                                break;
                            case 4610:
                                if(parallelWorldKeyListener!=null) parallelWorldKeyListener.onReceiveBackKey();
                                break;
                            // Unknown codes do nothing here, though they were already reported
                            // above.
                            default:
                                break;
                        }
                        L.d(TAG, "process cost:" + (System.currentTimeMillis() - start));
                    }
                });
            }else{
                // The idle wait is bounded to 500 ms, so if a notify lands between the isEmpty
                // check and wait, the key is still picked up on the next pass; an interrupt just
                // ends this wait and the loop checks again.
                synchronized (lock) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }

        //线程退出
        synchronized (MultifunctionKeyThread.class) {
            // The singleton is cleared only if it is still this thread, so a newer instance
            // created meanwhile stays in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Returns the top activity from ActivityStackManager as a BaseActivity, or null when there is
     * none or it is another type.
     */
    public BaseActivity getBaseActivity(){
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if(activity instanceof BaseActivity){
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * Time in ms of the last accepted 4161 or 4162; it starts at 0, so the first such key always
     * passes the 500 ms check.
     */
    private long lastKeyTime;

    /**
     * True for every code except 4224 and 4164; those two are exempt from the spoken prompts in
     * the gate.
     */
    private boolean isAllowedKey(int keyFuntion){
        if (keyFuntion != 4224 &&
                keyFuntion != 4164){
            return true;
        }
        return false;
    }

    //线程释放
    public void release(){
        // Setting the flag to true is what stops the loop; the notify wakes an idle loop so it
        // exits without waiting out the 500 ms timeout.
        running.set(true);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    //通过方法保证只执行一次线程
    @Override
    public synchronized void start() {
        // Each call resets the stop flag, so a release made before start is undone. The started
        // guard then calls Thread.start at most once, since a second call on the same Thread would
        // throw IllegalThreadStateException.
        running.set(false);
        // 线程只能开始一次
        if(!started.get()){
            started.set(true);
            super.start();
        }
    }

    /**
     * Set from outside and read only by the dispatched runnables on the main thread.
     */
    private OnParallelWorldKeyListener parallelWorldKeyListener;

    public void setOnParallelWorldKeyListener(OnParallelWorldKeyListener parallelWorldKeyListener) {
        this.parallelWorldKeyListener = parallelWorldKeyListener;
    }

    /**
     * Callbacks for codes 4608, 4609 and 4610 respectively.
     */
    public interface OnParallelWorldKeyListener{
        void onReceiveMenuKey();
        void onReceiveHomeKey();
        void onReceiveBackKey();
    }
}
