/*
 * Turns recognized speech into changes of the music-stream volume through AudioManager. The base
 * VoiceSlaver calls getProcessCertainty, which runs resolveVolumeCommand without executing and
 * scores 1 whenever the result code is not None. It also calls process, which runs the same
 * resolution and applies the change through doAction. resolveVolumeCommand tries three sources in
 * turn: whole-phrase regexes for max, min and mute on the raw text; then a recognizer result whose
 * focus is cmd and whose category is the volume category; then whole-phrase regexes for stepping
 * up or down. Commands accepted on the first two paths store the SRData and the current time in
 * inherited fields that keep context.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.L;

public class SlaverVolume extends VoiceSlaver {
    private Context context;
    private AudioManager audioManager;


    public SlaverVolume(Context context) {
        this.context = context;
        // Kept only for reading levels in resolveVolumeCommand. It may be null, and then fallback
        // levels are used there.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public String getStatFriendlyName() {
        return "音量";
    }

    @Override
    public float getProcessCertainty(SRData keepSRData) {
        // Runs the full resolution with execution off. Any recognized phrase, including an
        // already-at-limit reply, yields a non-None code and so a score of 1. On accepted paths
        // this run also stores keepSRData and lastProcessTime.
        ProcessResult result = resolveVolumeCommand(keepSRData, false);
        return result.getResult() == ProcessResultCode.None ? 0 : 1;
    }

    @Override
    public ProcessResult process(SRData keepSRData, boolean shouldExecute) {
        // Resolution runs with execution enabled whatever shouldExecute holds, so any matched
        // command is applied here.
        return resolveVolumeCommand(keepSRData, true);
    }

    // 大一点  大声一点  音量大一点， 在大一点
    public static final Pattern add_volume_pattern1 = Pattern.compile("(音量)?大声?一点");
    /**
     * These are matched with matches(), so the whole raw text must fit. 再大一点 and 大一点 pass, while
     * 音量再大一点 fits neither add pattern.
     */
    private static final Pattern add_volume_pattern2 = Pattern.compile("(?:再|在|还要|还|更|继续)?大一点");
    // 小一点  小声一点  音量小一点， 在小一点
    public static final Pattern delete_volume_pattern1 = Pattern.compile("(音量)?小声?一点");
    private static final Pattern delete_volume_pattern2 = Pattern.compile("(?:再|在|还要|还|更|继续)?小一点");
    // 我要把音量  调到最大
    public static final Pattern max_volume_pattern = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?(将|把)?音量(调节|调|开)到最大");
    /**
     * Same shape as the max pattern. Both are tried before the mute and step patterns, so a phrase
     * fitting max wins.
     */
    private static final Pattern min_volume_pattern = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?(将|把)?音量(调节|调|开)到最小");
    // 关闭声音  关闭音量  声音关闭
    public static final Pattern mute_volume_pattern1 = Pattern.compile("关闭(声音|音量)");
    public static final Pattern mute_volume_pattern2 = Pattern.compile("声音关闭");
    // 静音  设置静音
    public static final Pattern mute_volume_pattern3 = Pattern.compile("(设置)?静音");
    // 帮我静音  调成静音
    public static final Pattern mute_volume_pattern4 = Pattern.compile("(帮我|调成)静音");
    /**
     * ADD and DELETE step by one, MIN sets 1, MAX sets the stream maximum and MUTE sets 0; see
     * doAction.
     */
    enum VolumeType {
        ADD, DELETE, MIN, MAX, MUTE
    }

    /**
     * Returns a new SlaverVolumeResult whose code stays None when nothing matches. The
     * already-max, already-min and already-muted replies return before any execution, so no volume
     * is set in those cases.
     */
    private ProcessResult resolveVolumeCommand(SRData keepSRData, boolean shouldExecute) {
        SlaverVolumeResult result = new SlaverVolumeResult();
        VolumeType type = null;
        int max;
        int current;
                    String tmp = keepSRData.getRawText();
                    if (!TextUtils.isEmpty(tmp)) {
                        Matcher m1 = max_volume_pattern.matcher(tmp);
                        Matcher m2 = min_volume_pattern.matcher(tmp);
                        Matcher m3 = mute_volume_pattern1.matcher(tmp);
                        Matcher m4 = mute_volume_pattern2.matcher(tmp);
                        Matcher m5 = mute_volume_pattern3.matcher(tmp);
                        Matcher m6 = mute_volume_pattern4.matcher(tmp);
                        // The if-chain fixes precedence: max, then min, then any of the four mute
                        // forms.
                        if (m1.matches()) {
                            type = VolumeType.MAX;
                        } else if (m2.matches()) {
                            type = VolumeType.MIN;
                        } else if (m3.matches() || m4.matches() || m5.matches() || m6.matches()){
                            type = VolumeType.MUTE;
                        }
                        // Fallback levels when there is no AudioManager are current 0 and max 100.
                        // So MAX never reports already-at-max here, and MUTE always reports
                        // already muted.
                        max = 100;
                        current = 0;
                        if (audioManager != null) {
                           current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                           max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        }
                        if (type == VolumeType.MAX) {
                            if (current == max) {
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = context.getString(R.string.speech_cmd_volume_ready_max);
                                return result;
                            } else {
                                this.keepSRData = keepSRData;
                                lastProcessTime = System.currentTimeMillis();
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = getExecutableString(MainApplication.getInstance());
                            }
                        } else if (type == VolumeType.MIN) {
                            // Level 1 counts as the floor because MIN sets the stream to 1; 0 is
                            // what MUTE sets.
                            if (current == 1) {
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = context.getString(R.string.speech_cmd_volume_ready_min);
                                return result;
                            } else {
                                this.keepSRData = keepSRData;
                                lastProcessTime = System.currentTimeMillis();
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = getExecutableString(MainApplication.getInstance());
                            }
                        } else if (type == VolumeType.MUTE){
                            if (current == 0){
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = context.getString(R.string.speech_cmd_volume_ready_mute);
                                return result;
                            }else {
                                this.keepSRData = keepSRData;
                                lastProcessTime = System.currentTimeMillis();
                                // Mute reports Succeed rather than TTS, though it still carries
                                // the spoken string.
                                result.resultCode = ProcessResultCode.Succeed;
                                result.tts = getExecutableString(MainApplication.getInstance());
                            }
                        }
                    }
                    // When a regex matched but shouldExecute is false, control falls through to
                    // the final return with the prepared result.
                    if (null != type) {
                        if (shouldExecute) {
                            doAction(type);
                            return result;
                        }
                    } else if ("cmd".equalsIgnoreCase(keepSRData.getFocus())) {
                        String category = keepSRData.getResult().getResultObject().getCategory();
                        if (!TextUtils.isEmpty(category) && category.equalsIgnoreCase(context.getString(R.string.speech_cmd_category_volume))) {
                            this.keepSRData = keepSRData;
                            lastProcessTime = System.currentTimeMillis();
                            result.resultCode = ProcessResultCode.TTS;
                            result.tts = getExecutableString(MainApplication.getInstance());
                            // tmp is reused for the command name, which is mapped to a VolumeType
                            // by comparing it with localized resource strings.
                            tmp = keepSRData.getResult().getResultObject().getName();
                            if (!TextUtils.isEmpty(tmp)) {
                                if (tmp.equalsIgnoreCase(context.getString(R.string.speech_cmd_volume_add))) {
                                    type = VolumeType.ADD;
                                } else if (tmp.equalsIgnoreCase(context.getString(R.string.speech_cmd_volume_delete))) {
                                    type = VolumeType.DELETE;
                                } else if (tmp.equalsIgnoreCase(context.getString(R.string.speech_cmd_volume_min))) {
                                    type = VolumeType.MIN;
                                } else if (tmp.equalsIgnoreCase(context.getString(R.string.speech_cmd_volume_max))) {
                                    type = VolumeType.MAX;
                                } else if (tmp.equalsIgnoreCase(context.getString(R.string.speech_cmd_volume_mute))) {
                                    type = VolumeType.MUTE;
                                }
                                // Here the fallback is 0 and 0, so without an AudioManager, ADD
                                // and MAX report already at max and stop.
                                max = 0;
                                current = 0;
                                if (audioManager != null) {
                                    current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                }
                                // ADD gets the same limit check as MAX: at current 15 of max 15,
                                // either one replies already max without acting.
                                if (type == VolumeType.ADD || type == VolumeType.MAX) {
                                    if (current == max) {
                                        result.resultCode = ProcessResultCode.TTS;
                                        result.tts = context.getString(R.string.speech_cmd_volume_ready_max);
                                        return result;
                                    }
                                } else if ((type == VolumeType.MIN || type == VolumeType.DELETE) && current == 1) {
                                    result.resultCode = ProcessResultCode.TTS;
                                    result.tts = context.getString(R.string.speech_cmd_volume_ready_min);
                                    return result;
                                }
                            }
                            // type is still null if the name matched no resource string. doAction
                            // then does nothing, though the result already says TTS.
                            if (shouldExecute) {
                                doAction(type);
                                return result;
                            }
                        }
                    } else {
                        // Third source is step phrases on the raw text. They are tried only when
                        // no earlier regex set a type and the focus is not cmd.
                        Matcher add_volume_m2 = add_volume_pattern2.matcher(keepSRData.getRawText());
                        Matcher add_volume_m1 = add_volume_pattern1.matcher(keepSRData.getRawText());
                        Matcher delete_volume_m2 = delete_volume_pattern2.matcher(keepSRData.getRawText());
                        Matcher delete_volume_m1 = delete_volume_pattern1.matcher(keepSRData.getRawText());
                        max = 0;
                        current = 0;
                        if (audioManager != null) {
                            current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        }
                        // Step up stops with an already-max reply at the limit. Otherwise it
                        // speaks the executable string and, when executing, raises the volume by
                        // one. Unlike the other sources, this branch does not record keepSRData or
                        // lastProcessTime.
                        if (add_volume_m2.matches() || add_volume_m1.matches()) {
                            if (current == max) {
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = context.getString(R.string.speech_cmd_volume_ready_max);
                                return result;
                            }
                            type = VolumeType.ADD;
                            result.resultCode = ProcessResultCode.TTS;
                            result.tts = getExecutableString(MainApplication.getInstance());
                            if (shouldExecute) {
                                doAction(type);
                            }
                        } else if (delete_volume_m2.matches() || delete_volume_m1.matches()) {
                            // Step down treats 1 as the floor, the same floor MIN uses.
                            if (current == 1) {
                                result.resultCode = ProcessResultCode.TTS;
                                result.tts = context.getString(R.string.speech_cmd_volume_ready_min);
                                return result;
                            }
                            type = VolumeType.DELETE;
                            result.resultCode = ProcessResultCode.TTS;
                            result.tts = getExecutableString(MainApplication.getInstance());
                            if (shouldExecute) {
                                doAction(type);
                            }
                        }
                    }
                    // Reached with code None when nothing matched, which getProcessCertainty
                    // scores as 0.
                    return result;


    }

    /**
     * Reads the level again from a newly obtained AudioManager, so the change is relative to the
     * stream at call time. Flag 0 sets the volume without showing system UI. A null context or
     * null type does nothing.
     */
    public void doAction(VolumeType type) {
        if (context != null && type != null) {
            int max;
            int target;
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (type == VolumeType.ADD) {
                    // Example: current 7 of max 15 gives target 8, which is passed to
                    // setStreamVolume as computed.
                    target = current + 1;
                    if (current > max) {
                        target = max;
                    }
                    L.i("SlaverVolume", "-----------" + (current + 1) + "----------" + target + "-------------" + max);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
                } else if (type == VolumeType.DELETE) {
                    // Example: current 7 gives 6; a current of 0 is lifted to target 1 instead of
                    // -1.
                    target = current - 1;
                    if (current < 1) {
                        target = 1;
                    }
                    L.i("SlaverVolume", "-----------" + (current - 1) + "----------" + target + "-------------" + max);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
                } else if (type == VolumeType.MIN) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                } else if (type == VolumeType.MAX) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
                }else if (type == VolumeType.MUTE){
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            }

        }
    }

    /**
     * Result holder written directly by resolveVolumeCommand. It starts as None with no TTS and
     * never carries an object.
     */
    class SlaverVolumeResult extends ProcessResult {
        private ProcessResultCode resultCode;
        private String tts;

        public SlaverVolumeResult() {
            resultCode = ProcessResultCode.None;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return null;
        }
    }

    @Override
    public String getHelpTips(boolean isShort) {
        // Only the long form has text; the short form is an empty string.
        if (!isShort) {
            return context.getString(R.string.speech_tips_slaver_volume_summary);
        }
        return "";
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }
}
