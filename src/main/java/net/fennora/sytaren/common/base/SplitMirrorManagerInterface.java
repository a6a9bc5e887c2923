/*
 * Declares the contract for active screen-capture mirroring: one-time init with a config, an event
 * listener, projection hand-off, restart and stop controls with an optional animation flag,
 * position and orientation queries, and release.
 */
package net.fennora.sytaren.common.base;

import android.media.projection.MediaProjection;

/***
 * 主动截屏管理类接口
 */
public interface SplitMirrorManagerInterface {

    /***
     * 初始化主动截屏
     * @param config 镜像Config
     */
    void initSplitDisplay(SplitMirrorConfig config);

    void setOnSplitMirrorListener(OnSplitMirrorListener listener);

    void setMediaProjection(MediaProjection mediaProjection);

    MediaProjection getMediaProjection();

    boolean supportSplitMirror();

    boolean canTrueMirror();

    boolean onMirroring();

    /**
     * SplitMirrorManager maps the no-argument restart and stop to their boolean forms with useAnim
     * true.
     */
    void restartMirror();

    void restartMirror(boolean useAnim);

    void stopMirror();

    void stopMirror(boolean useAnim);

    void release();

    void setSplitMirrorPosition(SplitMirrorPosition position);

    SplitMirrorPosition getSplitMirrorPosition();

    /***
     * 获取锁图状态
     *
     * @return orientation @Configuration
     */
    int getOrientation();

    /***
     * 获取显示方向
     *
     * @return displayOrientation @Surface.Rotation
     */
    int getDisplayOrientation();

}
