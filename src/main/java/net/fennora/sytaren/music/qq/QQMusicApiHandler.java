/*
 * Static helpers that react to results of the QQ Music remote API, plus a Handler that keeps
 * retrying the service binding. QQHandler loops through delayed messages whose arg1 counts
 * remaining tries: each failed bind may start QQ Music and reschedules itself, and when tries run
 * out a timeout dialog is shown. commonOpen turns a result bundle's code into side effects such as
 * caller verification, launching QQ Music, toasts and spoken prompts, and reports success.
 * checkVipSong reacts to restricted-song codes on next or previous by asking QQ Music to play a
 * song further along the list.
 */
package net.fennora.sytaren.music.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class QQMusicApiHandler {

    private static final String TAG = "QQMusicApiHandler";

    /**
     * With DELAY_TIME, a retry run that starts at MAX_TRY keeps trying for about ten seconds
     * before giving up.
     */
    static final int MAX_TRY = 10;
    static final int DELAY_TIME = 1000;

    /**
     * Where user prompts go: nowhere, phone toasts and loading dialog, or mirror toasts.
     */
    public static final int PROMPT_NONE = 0;
    public static final int PROMPT_PHONE = 1;
    public static final int PROMPT_MIRROR = 2;

    /**
     * Last error code handed to TTS; 0 means none is pending, and playErrorTTS uses it to drop
     * repeats.
     */
    private static int errorCode = 0;

    /**
     * Holds its QQMusicApi weakly, so messages arriving after the API is collected do nothing.
     */
    static class QQHandler extends WeakReferenceHandler<QQMusicApi> {
        /**
         * Becomes true after the first launch that does not return -1 and is never set back, so
         * later retries skip the launch.
         */
        private boolean isLaunchedAuthView = false;
        /**
         * Kept so a second timeout does not stack another dialog; the dismiss listener clears it.
         */
        private MirrorStandardDialog dialog;

        QQHandler(QQMusicApi object) {
            super(object);
        }

        private void launchAuthView(int count) {
            L.d(TAG, "launchAuthView() count=" + count);
            // When count equals MAX_TRY the top BaseActivity's screen is woken and onConnecting
            // below is skipped; every other count calls onConnecting.
            if (MAX_TRY == count) {
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).lightScreenAndDarkLater();
                }
            }
            Context context = MainApplication.getInstance();
            if (null != context) {
                if (!isLaunchedAuthView) {
                    int requestAuthResult = CommonCmd.startQQMusicProcess(context, context.getPackageName());
                    L.i(TAG, "launchQQMusicApp:" + requestAuthResult + ",count = " + count);
                    isLaunchedAuthView = -1 != requestAuthResult;
                }
                QQMusicApi qqMusicApi = mWeakReferenceInstance.get();
                if (MAX_TRY != count && null != qqMusicApi) {
                    qqMusicApi.onConnecting();
                }
            }
        }


        /**
         * Each message is one bind attempt. A successful bind posts nothing further, which ends
         * the loop; a failure with arg1 > 0 launches QQ Music and posts a new message with arg1
         * one lower after DELAY_TIME. Example: a run starting at 10 tries with 10 down to 1, and a
         * failure at 0 shows the dialog.
         */
        @Override
        public void handleMessage(Message msg) {
            QQMusicApi qqMusicApi = mWeakReferenceInstance.get();
            if (null != qqMusicApi) {
                boolean bindReturn = qqMusicApi.bindService();
                L.i(TAG, "bindReturn:" + bindReturn);
                if (!bindReturn) {
                    if (msg.arg1 > 0) {
                        launchAuthView(msg.arg1);
                        Message newMsg = obtainMessage();
                        newMsg.arg1 = msg.arg1 - 1;
                        sendMessageDelayed(newMsg, DELAY_TIME);
                    } else {
                        L.d(TAG, "launchAuthView failed max try");
                        // Running out of tries again while the dialog is still up leaves the
                        // existing dialog in place.
                        if (null != dialog && dialog.isShowing()) {
                            L.d(TAG, "dialog is showing");
                            return;
                        }
                        dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                        if (null != dialog) {
                            dialog.setContent(R.string.qq_music_sync_timeout);
                            dialog.setCenterEnterText(R.string.dialog_enter);
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setActionListener(new StandardOnActionListener() {
                                @Override
                                public void onCenterEnterClick() {
                                    super.onCenterEnterClick();

                                }
                            });
                            dialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(int resultCode) {
                                    // Clearing the reference lets a later timeout build a new
                                    // dialog; if the QQ Music layer is on top it is popped too.
                                    dialog = null;
                                    if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer) {
                                        LayerManager.get().pop();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Only setPlayMode calls with a bundle produce a toast; the int is mapped to MusicPlayModel
     * and its text shown.
     */
    static void checkPlayModeState(String methodString, Bundle bundle) {
        if (TextUtils.equals(QQConstant.URL_SET_MODE, methodString) && null != bundle) {
            int playMode = bundle.getInt("playMode");
            MusicPlaying.MusicPlayModel playModel = MusicPlaying.MusicPlayModel.Companion.parseFrom(playMode);
            MusicPlaying.Companion.showToast(playModel.toString());
        }
    }

    /**
     * Acts only for restricted-song result codes after skipToNext or skipToPrevious; other methods
     * return at once. With no current song nothing happens, and with an empty list the list is
     * requested instead of skipping.
     */
    static void checkVipSong(final QQMusicApi qqMusicApi, final IQQMusicApi qqMusicApiReq, String methodString, int resultCode) {
        if (null != qqMusicApiReq && QQMusicApiHandler.isVipCode(resultCode)) {
            int offset;
            if (TextUtils.equals(QQConstant.URL_NEXT, methodString)) {
                offset = 1;
            } else if (TextUtils.equals(QQConstant.URL_PREVIOUS, methodString)) {
                offset = 0;
            } else {
                return;
            }

            if (null == QQConstant.CURRENT_PLAY_SONG) {
                L.w(TAG, "checkVipSong->current song is null");
                return;
            }

            if (QQConstant.PLAY_LIST.isEmpty()) {
                L.w(TAG, "checkVipSong->current play list is empty");
                qqMusicApi.getPlayList(null);
                return;
            }

            L.d(TAG, "checkVipSong->url:" + methodString + ", code=" + resultCode);

            // Builds the mid list sent to QQ Music and finds the current song by mid; with no
            // match currentIndex stays 0, and if a mid appears twice the later position is used.
            ArrayList<String> mids = new ArrayList<>();
            int size = QQConstant.PLAY_LIST.size();
            int currentIndex = 0;
            for (int i = 0; i < size; i++) {
                Data.Song song = QQConstant.PLAY_LIST.get(i);
                mids.add(song.getMid());
                if (TextUtils.equals(song.getMid(), QQConstant.CURRENT_PLAY_SONG.getMid())) {
                    currentIndex = i;
                }
            }

            // Skip past the restricted song, wrapping around the play list
            int index = 0;
            // Moves two places in the chosen direction, and out-of-range results jump to the
            // opposite end rather than wrapping by modulo. Example with 5 songs: next from 1 gives
            // 3; next from 4 gives 6, which becomes 0; previous from 1 gives -1, which becomes 4.
            if (0 != offset) {
                index = currentIndex + 2;
            } else {
                index = currentIndex - 2;
            }

            if (index < 0) {
                index = size - 1;
            } else if (index >= size) {
                index = 0;
            }

            L.d(TAG, "index:" + currentIndex + ", skipIndex:" + index);
            Bundle request = new Bundle();
            request.putStringArrayList("midList", mids);
            request.putInt("index", index);
            QQMusicRequest.doRequestAsync(qqMusicApiReq, QQConstant.URL_PLAY_MID_INDEX, request, null);
        }
    }

    /**
     * Returns true only for a non-null bundle whose code is 0, or for codes 1030 and 109. Every
     * other code, and a null bundle, returns false after its side effects. contextReference may
     * already be cleared, in which case prompts that need a context are skipped.
     */
    static boolean commonOpen(Bundle bundle, WeakReference<Context> contextReference,
                              QQMusicApi qqMusicApi, QQMusicWithCar mQQMusicWithCar, int promptType) {
        int resultCode = 0;
        if (null != bundle) {
            resultCode = bundle.getInt("code");
            // Code 5 starts caller verification and marks the API as connecting; code 12 also
            // marks connecting and launches QQ Music.
            if (5 == resultCode) {
                rpcVerifyRequest(contextReference);
                qqMusicApi.onConnecting();
            } else if (12 == resultCode) {
                qqMusicApi.onConnecting();
                QPlayController.startQQMusic(MainApplication.getInstance());
            } else if (7 == resultCode) {
                L.w(TAG, "qq music not login");
            } else if (107 == resultCode) {
                L.w(TAG, "ERROR_PLAY_ROAMING_DATA");
                // For 107 the car side is sent state 1; with a live context the prompt is spoken,
                // QQ Music is opened and excutePlayQuiet runs on the pool after DELAY_TIME.
                mQQMusicWithCar.sendMusicState(1);
                Context context = contextReference.get();
                if (null != context) {
                    String tipsMsg = context.getString(R.string.error_play_roaming_data);
                    VoiceController.getController().startPlay(context, 0, tipsMsg);
                    QPlayController.startQQMusic(context);
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> qqMusicApi.excutePlayQuiet(), DELAY_TIME);
                }
            } else if (11 == resultCode) {
                QQMusicApiHandler.showToast(R.string.qq_service_not_ready, promptType);
            } else if (6 == resultCode) {
                QQMusicApiHandler.showToast(R.string.music_qq_error_query_mid, promptType);
            } else {
                String errorCode = String.valueOf(resultCode);
                if (Pattern.compile(QQMusicApiHandler.PATTERN_PLAY_ERROR).matcher(errorCode).matches()) {
                    L.w(TAG, "play error:" + errorCode);
                    int errorStrRes = R.string.music_qq_no_copyright;
                    if (1030 == resultCode) {
                        QQMusicApiHandler.showToast(R.string.qq_toast_try_play, promptType);
                        return true;
                    } else if (109 == resultCode) {
                        return true;
                    } else if (101 == resultCode) {
                        errorStrRes = R.string.error_play_no_media;
                        QQMusicApiHandler.setOriginalPlaying(false, "QPLAY");
                        mQQMusicWithCar.sendMusicState(1);
                    } else if (1031 == resultCode || 1032 == resultCode || 1033 == resultCode ||
                            QQMusicApiHandler.isVipCode(resultCode)) {
                        errorStrRes = R.string.music_qq_no_copyright;
                    } else if (106 == resultCode) {
                        errorStrRes = R.string.stander_network_avoid;
                    } else {
                        // Matching codes with no branch here, such as 102, return false without
                        // any prompt.
                        L.w(TAG, "unhandled play error exception:" + resultCode);
                        return false;
                    }
                    // Speech needs a live context while the toast below does not; PROMPT_NONE gets
                    // speech only.
                    Context owner = contextReference.get();
                    if (null != owner) {
                        String message = owner.getString(errorStrRes);
                        QQMusicApiHandler.playErrorTTS(owner, resultCode, message);
                    }
                    if (promptType == PROMPT_MIRROR) {
                        MToast.show(errorStrRes);
                    } else if (promptType == PROMPT_PHONE) {
                        CToast.show(errorStrRes);
                    }
                } else if (resultCode != 0) {
                    L.w(TAG, "commonOpen error->" + resultCode);
                }
            }
        }
        // resultCode stays 0 when bundle is null, so the null check is what makes a missing bundle
        // count as failure.
        if (null != bundle && 0 == resultCode) {
            return true;
        }
        return false;
    }

    /**
     * Starting to play pauses this app's own music service first; stopping only records the state.
     * The return value is whatever the status manager reports.
     */
    static boolean setOriginalPlaying(boolean isPlaying, String source) {
        if (isPlaying) {
            MusicServiceManager.get().pause(source);
        }
        return MusicPlayerStatusManager.setOriginalPlayingByQQMusic(isPlaying, source);
    }

    /**
     * Matches codes written as "10" followed by at least one digit, such as 101, 106 and 1030, but
     * not 10 or 110.
     */
    private static final String PATTERN_PLAY_ERROR = "^10[0-9]+$";

    public static boolean isVipCode(int resultCode) {
        return 1031 == resultCode || 1032 == resultCode || 1033 == resultCode || 103 == resultCode;
    }

    public static boolean isUserFolder(int dirId) {
        return 1 == dirId || dirId == 101;
    }

    /**
     * Restores the saved current song from preferences as JSON. A missing or empty value, or a
     * parse failure, only logs and leaves CURRENT_PLAY_SONG unchanged; success goes through
     * setCurrentPlaySong and so posts the change event.
     */
    static void loadSongInfo(Context context) {
        String data = SpMusicUtil.getString(context, QQConstant.SP_KEY_SONG, null);
        if (TextUtils.isEmpty(data)) {
            L.e(TAG, "loadSongInfo() is null");
        } else {
            try {
                QQConstant.setCurrentPlaySong(GsonUtils.fromJson(data, Data.Song.class));
            } catch (Exception e) {
                L.e(TAG, "loadSongInfo error:" + e.getMessage());
            }
        }
    }

    /**
     * Queues a low-priority spoken prompt. An empty message is ignored, and the same code is not
     * queued again until the earlier entry leaves the Start state.
     */
    private static void playErrorTTS(Context context, int e, String content) {
        if (TextUtils.isEmpty(content)) {
            L.d(TAG, "is speaking content empty !");
            return;
        }
        if (errorCode == e) {
            L.d(TAG, "is speaking error or waiting = " + e);
            return;
        }
        errorCode = e;
        TTSPresenter.getPresenter(context).addEntry(new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.LOW;
            }

            @Override
            public String ttsContentHead() {
                return content;
            }


            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                // Any status other than Start clears errorCode, so once speech moves on the same
                // error can be announced again.
                if (status != TTSPresenter.TTSPlayStatus.Start) {
                    errorCode = 0;
                }
                return super.OnPlayStatusChange(status);
            }

        });
    }

    /**
     * PROMPT_NONE and unknown values show nothing.
     */
    static void showToast(int id, int promptType) {
        if (promptType == PROMPT_MIRROR) {
            MToast.show(id);
        } else if (promptType == PROMPT_PHONE) {
            CToast.show(id);
        }
    }

    /**
     * Only the phone prompt uses the loading dialog; dismissLoadingDialog follows the same rule.
     */
    static void showLoadingDialog(int promptType) {
        if (promptType == PROMPT_PHONE) {
            SytarenDialogUtil.show();
        }
    }

    static void dismissLoadingDialog(int promptType) {
        if (promptType == PROMPT_PHONE) {
            SytarenDialogUtil.dismiss();
        }
    }

    /**
     * Asks QQ Music to verify this app using the configured app id and scheme, the package name
     * and an encrypted current timestamp; a cleared context returns without a request.
     */
    private static void rpcVerifyRequest(WeakReference<Context> contextReference) {
        Context context = contextReference.get();
        if (null == context) return;

        L.d(TAG, "rpcVerifyRequest");
        String ranStr = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        String appId = KeyConfig.get().getQQMusicAppId();
        String pckName = context.getPackageName();
        String scheme = KeyConfig.get().getQQMusicScheme();

        CommonCmd.verifyCallerIdentity(context, appId, pckName, ranStr, scheme);
    }
}
