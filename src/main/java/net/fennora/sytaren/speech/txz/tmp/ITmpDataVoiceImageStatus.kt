/*
 * Holds one voice image status snapshot (layer, emotion and its duration, ASR state, and the
 * speaking, processing and in-flow flags with their info texts) and merges newer partial snapshots
 * into it. For most fields a null in the incoming snapshot leaves the stored value as it is.
 * Fields can only be set through the constructor or through update, which copies from another
 * instance in a fixed order. Several steps in update read fields that earlier steps have just
 * merged, so reordering them changes the result. The companion holds the allowed values and two
 * shared idle instances.
 */
package net.fennora.sytaren.speech.txz.tmp

import org.json.JSONException
import org.json.JSONObject

/**
 * 语音形象 - status 数据解析
 */
open class ITmpDataVoiceImageStatus(layer:Int?, emotion:Int?, emotionTime:Int?,
                               asr:Int?, asrInfo:String?, speaking:Boolean?,
                               speakingInfo:String?,processing:Boolean?,processingInfo:String?,inFlow:Boolean?) {
    companion object {
        /**
         * 界面显示层级
         */
        const val STATUS_LAYER_HIDE     = 0 // 隐藏
        const val STATUS_LAYER_FLOAT    = 1 // 悬浮窗
        const val STATUS_LAYER_DIALOG   = 2 // 弹出对话框

        /**
         * 表情类型
         */
        const val STATUS_EMOTION_NORMAL = 0 // 正常
        const val STATUS_EMOTION_SMILE  = 1 // 微笑
        const val STATUS_EMOTION_LAUGH  = 2 // 大笑
        const val STATUS_EMOTION_ANGRY  = 3 // 生气
        const val STATUS_EMOTION_DOUBT  = 4 // 疑问
        const val STATUS_EMOTION_CRY    = 5 // 哭泣
        const val STATUS_EMOTION_SAD    = 6 // 悲伤

        /**
         * 表情持续时间
         */
        const val STATUS_EMOTION_TIME_ALWAYS = 0 // 常驻
        const val STATUS_EMOTION_TIME_ONCE   = 1 // 执行一次
        const val STATUS_EMOTION_TIME_SHORT  = 2 // 短时间
        const val STATUS_EMOTION_TIME_LONG   = 3 // 长时间

        /**
         * ASR 状态
         */
        const val STATUS_ASR_NONE        = 0 // 无需关注
        const val STATUS_ASR_WAIT_WAKEUP = 1 // 等待唤醒
        const val STATUS_ASR_LISTEN      = 2 // 聆听

        /**
         * CONST_HIDE_IDLE uses STATUS_LAYER_HIDE and CONST_FLOAT_IDLE uses STATUS_LAYER_FLOAT;
         * callers get the layer shown here, the one in the name.
         */
        @JvmField
        val CONST_HIDE_IDLE = ITmpDataVoiceImageStatus(STATUS_LAYER_HIDE, STATUS_EMOTION_NORMAL, STATUS_EMOTION_TIME_ALWAYS, STATUS_ASR_NONE, null, false, null, false, null ,null)
        @JvmField
        val CONST_FLOAT_IDLE= ITmpDataVoiceImageStatus(STATUS_LAYER_FLOAT, STATUS_EMOTION_NORMAL, STATUS_EMOTION_TIME_ALWAYS, STATUS_ASR_NONE, null, false, null, false, null ,null)

    }

    /**
     * 界面显示层级
     * 参考 STATUS_LAYER_xx
     */
    var layer: Int? = null
        private set

    /**
     * 表情类型
     * 参考 STATUS_EMOTION_xx
     */
    var emotion: Int? = null
        private set

    /**
     * 表情持续时间
     * 参考 STATUS_EMOTION_TIME_xx
     */
    var emotion_time: Int? = null
        private set

    /**
     * ASR 状态
     * 参考 STATUS_ASR_xx
     */
    var asr: Int? = null
        private set

    var asr_info: String? = null
        private set

    /**
     * 是否处于说话状态
     */
    var speaking: Boolean? = null
        private set

    /**
     * TTS info
     */
    var speaking_info: String? = null
        private set

    /**
     * 是否处于处理中状态
     */
    var processing: Boolean? = null
        private set

    /**
     * 处理中 info
     */
    var processing_info: String? = null
        private set

    /**
     * 是否在流程中
     * false:非流程中语音
     * true: 流程中语音
     */
    var in_flow: Boolean? = null
        private set


    /**
     * Constructor arguments are copied exactly as given, nulls included.
     */
    init {
        this.layer = layer
        this.emotion = emotion
        this.emotion_time = emotionTime
        this.asr = asr
        this.asr_info = asrInfo
        this.speaking = speaking
        this.speaking_info = speakingInfo
        this.processing = processing
        this.processing_info = processingInfo
        this.in_flow = inFlow
    }

    /**
     * Merges other into this instance in place; sytarenListenSpeaking only decides whether the
     * speech text is dropped while the incoming ASR state is listening.
     */
    fun update(other: ITmpDataVoiceImageStatus, sytarenListenSpeaking : Boolean) {
        other.layer?.let {
            layer = it
        }
        other.emotion?.let {
            emotion = it
        }
        // Runs after the emotion merge, so a snapshot that switches to STATUS_EMOTION_NORMAL
        // clears emotion_time even if it carries its own duration; e.g. other with emotion 0 and
        // emotion_time 2 leaves emotion_time null.
        if (emotion == STATUS_EMOTION_NORMAL) {
            emotion_time = null
        } else {
            other.emotion_time?.let {
                emotion_time = it
            }
        }
        // A non-null incoming asr is copied; when it is null, asr is still overwritten with null
        // unless other.speaking is exactly false, so asr=null with speaking true or null clears
        // it, while asr=null with speaking false keeps it.
        if (other.asr != null) {
            asr = other.asr
        } else if (other.speaking != false) {
            // other.asr == null && other.speaking != false
            asr = other.asr
        }
        // Uses the merged asr, so asr_info survives only while the state is STATUS_ASR_LISTEN and
        // is cleared for any other value, null included.
        if (asr == STATUS_ASR_LISTEN) {
            other.asr_info?.let {
                asr_info = it
            }
        } else {
            asr_info = null
        }
        // Must run before the speaking_info step, which reads the merged speaking value.
        other.speaking?.let {
            speaking = it
        }
        try {
            // Tests the incoming asr, not the merged one, so the text is dropped only when this
            // very snapshot reports listening and sytarenListenSpeaking is true.
            if (other.asr == STATUS_ASR_LISTEN && sytarenListenSpeaking) {
                // 手机播放语音的时候，不展示语音文本
                speaking_info = null
            } else if (speaking == false) {
                speaking_info = null
            } else {
                // The raw JSON string is stored; it replaces the old one only if it parses and its
                // full_words entry is non-empty, e.g. {"full_words":"hi"} replaces it, while a
                // missing or empty full_words keeps the previous text.
                val tempStatus = other.speaking_info
                if (tempStatus != null) {
                    val textContent = JSONObject(tempStatus).optString("full_words", "")
                    if (textContent != "") {
                        // 对方返回空文本时，不更新，同时避免了对方返回空字符串的问题
                        speaking_info = tempStatus
                    }
                }
            }
        } catch (e:JSONException) {
            // A malformed speaking_info only skips this step; the processing and in_flow merges
            // below still run.
            e.printStackTrace()
        }
        other.processing?.let {
            processing = it
        }
        if (processing == false) {
            processing = null
        } else {
            other.processing_info?.let {
                processing_info = it
            }
        }
        other.in_flow?.let {
            in_flow = it
        }
    }
}
