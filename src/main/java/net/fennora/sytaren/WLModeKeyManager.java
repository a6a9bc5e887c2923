/*
 * Reacts to the mode key. onReceiveModeKeyEvent drops a press during a call, or when the lock
 * screen, Bluetooth cover, permission screen or true mirroring is in the way, speaking a hint in
 * every case except the call. Otherwise it advances an already showing WLModeKeyDialog, or closes
 * other dialogs and opens a new one. Picking a source in the dialog either tells a matching top
 * layer to play or replaces the layers with a new one. The modeKeyDialog field is shared by the
 * key handler, forceDismissModeKeyDialog and the MVWPresenter success listener, which
 * onReceiveClientInfo installs and onPxcDisconnected removes.
 */
package net.fennora.sytaren;

import android.os.Bundle;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.dialog.WLModeKeyDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.view.cover.LockScreenLayer;

public class WLModeKeyManager {

    private static final String TAG = "WLModeKeyManager";

    /**
     * The dialog opened by the key handler, or null. The dismiss listener,
     * forceDismissModeKeyDialog and the MVWPresenter success listener all set it back to null, and
     * only a non-null, showing value makes the next press call switchNext instead of opening a new
     * dialog.
     */
    private WLModeKeyDialog modeKeyDialog;

    private static WLModeKeyManager instance;

    private WLModeKeyManager() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building a manager.
     */
    public static WLModeKeyManager get() {
        if (instance == null) {
            synchronized (WLModeKeyManager.class) {
                if (instance == null) {
                    instance = new WLModeKeyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Used by the key handler just before it creates a new mode-key dialog, after the check that
     * would instead switch a visible one.
     */
    public void closeDialog() {
        DialogFactory.dismissAll();
    }

    /**
     * The engine's speech stack is preferred whenever it has a top entry; only when it is empty
     * does this fall back to the voice bridge, and only while VoicePresenter reports alive.
     */
    public void closeSpeechLayer() {
        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
        } else if (VoicePresenter.getPresenter().isAlive()) {
            VoiceBridge.getImpl().dismissSpeechDialog();
        }
    }

    /**
     * Does nothing unless the configuration supports the mode. The field is cleared even when the
     * dialog is no longer showing, so the next accepted key press builds a fresh dialog.
     */
    public void forceDismissModeKeyDialog() {
        if (CustomMadeManager.config().supportMode()) {
            if (modeKeyDialog != null) {
                if (modeKeyDialog.isShowing()) {
                    modeKeyDialog.dismiss();
                }
                modeKeyDialog = null;
            }
        }
    }

    /**
     * Dismisses and forgets the mode-key dialog when MVWPresenter reports success; it only takes
     * effect after onReceiveClientInfo has registered it.
     */
    private final MVWPresenter.OnMvwSuccessListener mvwSuccessListener = new MVWPresenter.OnMvwSuccessListener() {
        @Override
        public void onMvwSuccess() {
            if (modeKeyDialog != null) {
                if (modeKeyDialog.isShowing()) {
                    modeKeyDialog.dismiss();
                }
                modeKeyDialog = null;
            }
        }
    };

    /**
     * Passing null unregisters the listener that onReceiveClientInfo installed.
     */
    public void onPxcDisconnected() {
        MVWPresenter.getInstance().setOnMvwSuccessListener(null);
    }

    /**
     * The customisation response arrives through a callback, and the listener is installed only
     * when it supports the mode; an unsupported response leaves any earlier registration as it
     * was.
     */
    public void onReceiveClientInfo() {
        CustomMadeManager.get().getCustomMade(new CustomMadeManager.OnGetCustomMadeListener() {
            @Override
            public void onResponse(CustomMadeResponse response) {
                if (response.supportMode()) {
                    MVWPresenter.getInstance().setOnMvwSuccessListener(mvwSuccessListener);
                }
            }
        });
    }

    public void onReceiveModeKeyEvent() {
        // The whole handler does nothing when the current configuration does not support the mode.
        if (CustomMadeManager.config().supportMode()) {
            boolean isOutcoming = PhoneListenerUtils.getInstance(MainApplication.getInstance()).isOutcoming();
            boolean isIncoming = PhoneListenerUtils.getInstance(MainApplication.getInstance()).isIncoming();
            // An outgoing or incoming call drops the press without any spoken hint.
            if (isOutcoming || isIncoming) {
                L.d(TAG, "drop mode key event because outcoming: " + isOutcoming + " incoming: " + isIncoming);
                return;
            }

            // Both conditions must hold. A locked screen without the lock layer on top falls
            // through here and may still be caught by the true-mirror lock check below. The order
            // of the checks decides which hint is heard: locked, with the lock layer on top and
            // mirroring data arriving, gives the unlock hint from this check.
            if (ScreenBrightnessUtils.isScreenIsLocked() && LayerManager.get().getTop() instanceof LockScreenLayer) {
                L.d(TAG, "drop mode key event because phone lock");
                VoiceController.getController().startPlay(MainApplication.getInstance(),
                        1, MainApplication.getInstance().getString(R.string.please_unlock_before_use));
                return;
            }

            if (BluetoothAutoLinkHelper.getInstance().isBluetoothCoverShowing()) {
                L.d(TAG, "drop mode key event because show bluetoothCover");
                VoiceController.getController().startPlay(MainApplication.getInstance(),
                        1, MainApplication.getInstance().getString(R.string.please_connect_bluetooth_before_use));
                return;
            }

            if (ActivityBridge.getImpl().isTopDangerFragment() || DangerPermissionCheckHelper.isFirstRequest()) {
                L.d(TAG, "drop mode key event because show DangerPermissionFragment");
                VoiceController.getController().startPlay(MainApplication.getInstance(),
                        1, MainApplication.getInstance().getString(R.string.please_authorize_before_use));
                return;
            }

            // True mirroring blocks the press here only while data is being received. Mirroring
            // with no data and a locked screen is caught by the next check with the unlock hint
            // instead.
            if (MediaProjectService.getInstance().isTrueMirror() && MediaProjectService.isDataReceiving()) {
                L.d(TAG, "drop mode key event because mirroring");
                VoiceController.getController().startPlay(MainApplication.getInstance(),
                        1, MainApplication.getInstance().getString(R.string.true_mirror_cant_use));
                return;
            }

            if (MediaProjectService.getInstance().isTrueMirror() && ScreenBrightnessUtils.isScreenIsLocked()) {
                L.d(TAG, "drop mode key event because mirroring and lock");
                VoiceController.getController().startPlay(MainApplication.getInstance(),
                        1, MainApplication.getInstance().getString(R.string.please_unlock_before_use));
                return;
            }

            // Runs on both the switch path and the create path, so any speech layer is closed
            // either way.
            closeSpeechLayer();

            // A second press while the dialog is visible cycles its selection rather than
            // reopening it.
            if (modeKeyDialog != null && modeKeyDialog.isShowing()) {
                modeKeyDialog.switchNext();
                return;
            }

            // Reached when there is no dialog or it is no longer showing; the old reference is
            // simply overwritten below.
            closeDialog();

            // The factory may return null, in which case nothing is shown and the field stays
            // null.
            modeKeyDialog = DialogFactory.createDialog(WLModeKeyDialog.class);
            if (modeKeyDialog != null) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                // With nothing playing, no current source is preset on the dialog.
                if (musicPlaying != null) {
                    modeKeyDialog.setCurrentMusicSource(musicPlaying.getCurrentMusicType());
                }
                modeKeyDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int which) {
                        // Keeps the field in line with the screen once the dialog goes away, so
                        // the next press takes the create path.
                        modeKeyDialog = null;
                    }
                });
                modeKeyDialog.setOnSelectedSourceListener(new WLModeKeyDialog.OnSelectedSourceListener() {
                    @Override
                    public void onSelectedSource(String type) {
                        L.d(TAG, "onSelectedSource() source: " + type);
                        Bundle bundle = new Bundle();
                        // This bundle reaches only newly created layers via replaceAll; an
                        // existing top layer of the matching type gets wlModeKeyPlay() and no
                        // bundle.
                        bundle.putBoolean("KEY_WL_MODE_KEY", true);
                        // Only the topmost layer is checked. A matching layer lower down is not
                        // reused; a new instance is built instead.
                        Layer layer = LayerManager.get().getTop();
                        switch (type) {
                            case "local":
                                if (layer instanceof LocalMusicFragmentLayer) {
                                    ((LocalMusicFragmentLayer) layer).wlModeKeyPlay();
                                } else {
                                    LocalMusicFragmentLayer localMusicFragmentLayer = new LocalMusicFragmentLayer();
                                    LayerManager.get().replaceAll(localMusicFragmentLayer, bundle);
                                }
                                break;
                            case "radio":
                                if (layer instanceof RadioMusicFragmentLayer) {
                                    ((RadioMusicFragmentLayer) layer).wlModeKeyPlay();
                                } else {
                                    RadioMusicFragmentLayer destination = new RadioMusicFragmentLayer();
                                    LayerManager.get().replaceAll(destination, bundle);
                                }
                                break;
                            case "xmly":
                                if (layer instanceof XmlyMusicFragmentLayer) {
                                    ((XmlyMusicFragmentLayer) layer).wlModeKeyPlay();
                                } else {
                                    XmlyMusicFragmentLayer destination = new XmlyMusicFragmentLayer();
                                    LayerManager.get().replaceAll(destination, bundle);
                                }
                                break;
                            case "qplay":
                                if (layer instanceof QQMusicFragmentLayer) {
                                    ((QQMusicFragmentLayer) layer).wlModeKeyPlay();
                                } else {
                                    QQMusicFragmentLayer destination = new QQMusicFragmentLayer();
                                    LayerManager.get().replaceAll(destination, bundle);
                                }
                                break;
                            // Unknown type strings fall through with no action. A null type would
                            // throw a NullPointerException from the string switch.
                            default:
                                break;
                        }
                    }
                });
                // Both listeners are attached before show(), so a dismissal or selection right
                // after showing is not missed.
                modeKeyDialog.show();
            }
        }
    }
}
