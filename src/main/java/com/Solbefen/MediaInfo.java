package com.Solbefen;

/**
 * Package-private holder of media stream properties such as frame size, frame rate, audio format
 * and duration.
 */
public class MediaInfo {
    int nWidth;
    int nHeight;
    int frame_rate;//帧率
    int audio_channels;
    int audio_codec_id;//音频编码
    int audio_sample_rate;//音频采样率
    int av_codec_id;//视频编码
    int audio_ch_layout;
    int nDuration;
    int spslength;
    int audio_sample_fmt;//音频采样格式
}
