/*
 * Renders frames from an external OES texture onto a window Surface with OpenGL ES on its own
 * HandlerThread, and hands that texture's input Surface to a screen-recording virtual display. The
 * constructor starts the thread. A message with what 100 runs initEgl there, which sets up EGL,
 * compiles a textured-quad shader, creates the SurfaceTexture and passes its Surface to the
 * recorder reached through listener. A message with what 200 latches the newest frame and draws it
 * before swapping buffers. listener must be set before message 100 is handled, or no virtual
 * display receives the Surface.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.recorder.RecorderBridge;
import com.galrevan.ite.recorder.ScreenRecorder;

import app.link.DisplayListener;
import app.log.Logger2;
import recorder.StopCallback;

public class EglRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Output window that initEgl wraps in the EGL window surface; frames drawn for message 200
     * appear here.
     */
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public HandlerThread thread;
    public Handler handler;
    /**
     * When non-null this must be a RecorderBridge, because initEgl casts it to reach its
     * ScreenRecorder.
     */
    public FrameListener listener;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLSurface eglSurface;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * eglChooseConfig writes at most one config here, and only index 0 is used for the context and
     * the window surface.
     */
    public EGLConfig[] eglConfigs = new EGLConfig[1];
    public int width, height;
    public ShaderProgram program;
    public int textureId;

    public EglRenderer(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;

        // All EGL and GL work runs on this thread's looper, so the context made current in initEgl
        // stays tied to one thread.
        thread = new HandlerThread("");
        thread.start();
        handler = new EglRenderer.RenderHandler(thread.getLooper());
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    public final class RenderHandler extends Handler {
        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 100 builds the EGL state and 200 draws one frame. program is assigned only after
            // every EGL step succeeds, and surfaceTexture after that, so the null checks skip
            // drawing until initEgl has finished.
            switch (msg.what) {
                case 100:
                    initEgl(2);
                    break;
                case 200:
                    if (surfaceTexture != null) {
                        // Latches the newest queued frame into textureId. This must run on the
                        // thread whose context owns the texture, which is this handler thread.
                        surfaceTexture.updateTexImage();
                    }
                    if (program != null) {
                        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                        ShaderProgram prog = program;
                        GLES20.glUseProgram(prog.programId);
                        GLES20.glEnableVertexAttribArray(prog.positionHandle);
                        // Each vertex has two floats, so the stride is 8 bytes (2 × 4-byte
                        // floats), read from the client-side buffers held by ShaderProgram.
                        GLES20.glVertexAttribPointer(prog.positionHandle, 2, GLES20.GL_FLOAT, false, 8, prog.vertexBuffer);
                        GLES20.glEnableVertexAttribArray(prog.textureCoordHandle);
                        GLES20.glVertexAttribPointer(prog.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, prog.textureBuffer);
                        // Four vertices drawn as a triangle strip make up the full quad.
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                        GLES20.glDisableVertexAttribArray(prog.positionHandle);
                        GLES20.glDisableVertexAttribArray(prog.textureCoordHandle);
                        GLES20.glUseProgram(0);
                        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                    }
                    break;
            }
        }
    }

    /**
     * version becomes the context's client version. Each failed EGL step logs the error and
     * returns, leaving every later field unset.
     */
    public final void initEgl(int version) {
        // #1：返回默认的EGLDisplay
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            Logger2.logError("", "eglGetDisplay error: " + EGL14.eglGetError());
            return;
        }

        // #2：初始化连接系统的EGL
        int[] versions = new int[2];
        versions[0] = 2;
        // eglInitialize writes the EGL major and minor versions into versions[0] and versions[1].
        if (!EGL14.eglInitialize(eglDisplay, versions, 0, versions, 1)) {
            Logger2.logError("", "eglInitialize error: " + EGL14.eglGetError());
            return;
        }

        // #3：选择用于渲染目标的配置项
        int[] numConfig = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, eglConfigs, 0, eglConfigs.length, numConfig, 0)) {
            Logger2.logError("", "eglChooseConfig error: " + EGL14.eglGetError());
            return;
        }

        // #4：创建指定渲染的 OpenGL状态机（context 上下文）
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] contextAttr = {
                EGL_CONTEXT_CLIENT_VERSION, version,
                EGL14.EGL_NONE
        };
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfigs[0], EGL14.EGL_NO_CONTEXT, contextAttr, 0);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || eglContext == EGL14.EGL_NO_CONTEXT) {
            Logger2.logError("", "eglCreateContext error: " + EGL14.eglGetError());
            return;
        }

        // #5：创建 OpenGL 状态机渲染目标surface
        int[] surfaceAttr = {
                EGL14.EGL_NONE
        };
        // This wraps the field surface, not the local Surface created further down.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfigs[0], surface, surfaceAttr, 0);

        // #6：绑定当前线程的EGLContext渲染目标
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e("", "eglMakeCurrent error: " + EGL14.eglGetError());
            return;
        }

        // Assigning program here, after makeCurrent succeeds, is what lets message 200 treat a
        // non-null program as ready to draw.
        program = new ShaderProgram();
        int vertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec4 vTextureCoord;\nvoid main() {\n    gl_Position = aPosition;\n    vTextureCoord = aTextureCoord;\n}\n");
        int fragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec4 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord.xy);}\n");
        int programId = GLES20.glCreateProgram();
        if (programId != 0) {
            GLES20.glAttachShader(programId, vertexShader);
            GLES20.glAttachShader(programId, fragmentShader);
            GLES20.glLinkProgram(programId);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
            // If linking fails, the info log goes to stderr, the program is deleted and programId
            // is left at 0.
            if (linked[0] == 0) {
                String log = GLES20.glGetProgramInfoLog(programId);
                System.err.println(log);
                GLES20.glDeleteProgram(programId);
                programId = 0;
            }
        }
        program.programId = programId;
        program.positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        program.textureCoordHandle = GLES20.glGetAttribLocation(program.programId, "aTextureCoord");

        // 创建外部纹理（OES），供 SurfaceTexture 使用
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texture = 0;
        // If glGenTextures yields no name, texture stays 0 and the SurfaceTexture is built on 0.
        if (textures[0] != 0) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            // Nearest filtering samples without interpolation, and clamp-to-edge holds coordinates
            // outside 0..1 at the border texels.
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            texture = textures[0];
        }
        program.textureId = texture;

        textureId = program.textureId;
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        // This local Surface, not the field, is the producer end. Whatever draws into it lands in
        // textureId.
        Surface surface = new Surface(surfaceTexture);

        // #7：把输入 Surface 交给录屏用的虚拟显示
        if (listener != null) {
            RecorderBridge bridge = (RecorderBridge) listener;
            ScreenRecorder recorder = bridge.recorder;
            recorder.inputSurface = surface;
            if (recorder.presentationMode) {
                VirtualDisplay existing = ScreenRecorder.presentationDisplay;
                // In presentation mode a single static VirtualDisplay is shared. A later initEgl
                // only retargets it to the new Surface and returns, without creating or showing
                // another display.
                if (existing != null) {
                    existing.setSurface(surface);
                    return;
                }
                recorder.displayManager = (DisplayManager) Main2Activity.instance.getSystemService("display");
                ScreenRecorder.presentationDisplay = recorder.displayManager.createVirtualDisplay("PresentationRecorder",
                        recorder.width, recorder.height, 1, recorder.inputSurface, 2);
                Display display = ScreenRecorder.presentationDisplay.getDisplay();
                ScreenRecorder.PresentationListener presentationListener = bridge.recorder.presentationListener;
                if (presentationListener != null) {
                    DisplayListener displayListener = (DisplayListener) presentationListener;
                    // Showing the display is posted to the host activity's UI thread because this
                    // method runs on the render thread.
                    LinkFragment.getHostActivity(displayListener.fragment)
                            .runOnUiThread(new DisplayListener.ShowTask(displayListener, display));
                }
            } else {
                // On SDK levels above TIRAMISU, a stop callback is registered on the projection
                // before its virtual display is created.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    recorder.mediaProjection.registerCallback(new StopCallback(bridge), null);
                }
                recorder.virtualDisplay = recorder.mediaProjection.createVirtualDisplay("GlobalRecorder",
                        recorder.width, recorder.height, 1, 1, surface, null, null);
            }
        }
    }

    /**
     * A marker type with no methods. initEgl accepts only a RecorderBridge through it.
     */
    public interface FrameListener {

    }

}
