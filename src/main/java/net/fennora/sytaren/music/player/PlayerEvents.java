package net.fennora.sytaren.music.player;

/**
 * 播放事件
 */
public interface PlayerEvents {

    /**
     * error code
     */
    int ERROR_LOCAL_FILE_NOT_EXIST = -1;
    /**
     * Negative codes passed to onError; ExoMp3Player reports only ERROR_UNKNOWN.
     */
    int ERROR_HTTP_URL_INVALID = -2;
    int ERROR_FORMAT_NOT_SUPPORT = -3;
    int ERROR_HTTP_ERROR = -4;
    /**
     * The -9997 to -9999 range is kept for unknown and radio errors, apart from the small codes
     * above.
     */
    int ERROR_UNKNOWN = -9999;
    /**
    *电台源错误。
    */
    int ERROR_RADIO_SOURCES_ERROR = -9997;

    // hls电台的错误码
    int ERROR_HLS_RADIO = -9998;

    /**
     * 播放开始事件
     */
    void onStart(long duration);

    /**
     * 播放更新事件
     */
    void onPlayUpdate(String sourcePath, int progress, long currentPos, long duration);

    /**
     * 播放事件
     */
    void onPlay();

    /**
     * 暂停播放事件
     */
    void onPause(String sourcePath);

    /**
     * 停止事件
     */
    void onStop();

    /**
     * 播放结束事件
     */
    void onCompletion(long currentPostion, long duration);

    /**
     * 持续播放事件
     */
    void onResume();


    /**
     * 播放错误事件
     *
     * @param errorCode int [错误类型码]
     */
    void onError(int errorCode);

    /**
     * 缓冲事件
     *
     * @param capacity 百分比
     */
    void onBuffering(int capacity);

    /**
     * 加载状态事件
     *
     * @param isLoading boolean
     */
    void onLoading(boolean isLoading);
}
