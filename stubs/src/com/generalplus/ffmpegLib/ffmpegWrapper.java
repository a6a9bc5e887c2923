// Stand-in for the GeneralPlus FFmpeg player (com.generalplus.ffmpegLib, JNI): live-view player that draws on a GLSurfaceView.
package com.generalplus.ffmpegLib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the camera's live stream into a GLSurfaceView. The stand-in has no native decoder: a
 * stream cannot be opened, the status stays stopped and the surface is drawn black.
 */
public class ffmpegWrapper implements GLSurfaceView.Renderer {

    public enum ePlayerStatus {
        E_PlayerStatus_Stoped,
        E_PlayerStatus_Playing
    }

    public enum eDisplayScale {
        E_DisplayScale_Fit,
        E_DisplayScale_Fill
    }

    private static final ffmpegWrapper INSTANCE = new ffmpegWrapper();

    private static volatile int status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
    private static volatile int scaleMode = eDisplayScale.E_DisplayScale_Fit.ordinal();
    private static volatile boolean streaming;
    private static volatile int bufferingTimeMs;
    private Handler viewHandler;

    public static ffmpegWrapper getInstance() {
        return INSTANCE;
    }

    public void SetViewHandler(Handler handler) {
        viewHandler = handler;
    }

    /** Opens and plays url; -1 as no stream can be decoded here. */
    public static int naInitAndPlay(String url, String options) {
        status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
        return -1;
    }

    public static int naStop() {
        status = ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
        return 0;
    }

    /** An ePlayerStatus ordinal. */
    public static int naStatus() {
        return status;
    }

    public static void naSetStreaming(boolean isStreaming) {
        streaming = isStreaming;
    }

    public static void naSetBufferingTime(int timeMs) {
        bufferingTimeMs = timeMs;
    }

    /** An eDisplayScale ordinal. */
    public static void naSetScaleMode(int mode) {
        scaleMode = mode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
