/*
 * Shows planar YUV 4:2:0 video frames through OpenGL ES 2.0 as a GLSurfaceView renderer, turning
 * them into RGB in the fragment shader and laying the frame over one of several meshes.
 * setYuv420pData splits each frame into three direct buffers under YUV_LOCK, and onDrawFrame
 * uploads them as three luminance textures and draws the mesh that mTriangleVertice points at.
 * initVertexData must run before anything draws: it builds the flat quad and the disc, takes the
 * other meshes from HbxFishEye and picks a show type, and until then mCameraType stays -1 and
 * frames are skipped. onChangeShowType resets all transform state and selects a mesh and
 * projection, onTransform rebuilds the MVP matrix each frame, and onSurfaceChanged redoes the
 * projection for a new surface size. The draw reads every mesh as five floats per vertex: x, y, z,
 * u, v.
 */
package com.garsavex.medialib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.Solbefen.HbxFishEye;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderOpenGlYuv implements GLSurfaceView.Renderer {
    static String TAG = "VideoRenderOpenGlYuv";

    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * One vertex is five floats of 4 bytes, so attributes step 20 bytes from one vertex to the
     * next.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    /**
     * Counted in floats, not bytes, because it is applied with FloatBuffer.position: the UV
     * pointer starts at the fourth float of the first vertex.
     */
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;

    /**
     * Moves each position by uMVPMatrix and passes the texture coordinate through unchanged.
     */
    private final String mVertexShader = "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = aTextureCoord;\n" + "}\n";

    /**
     * Luminance textures put each byte in .r, and U and V are centred by subtracting 0.5. The mat3
     * is column-major, so R = Y + 1.13983 V, G = Y - 0.39465 U - 0.58060 V and B = Y + 2.03211 U;
     * for example Y = 0.5 with U = V = 0.5 gives rgb (0.5, 0.5, 0.5), a mid grey.
     */
    private final String mFragmentShader = "uniform sampler2D SamplerY;\n"
            + "uniform sampler2D SamplerU;\n"
            + "uniform sampler2D SamplerV;\n"
            + "varying lowp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "mediump vec3 yuv;\n"
            + "lowp vec3 rgb;\n"
            + "yuv.x = texture2D(SamplerY, vTextureCoord).r;\n"
            + "yuv.y = texture2D(SamplerU, vTextureCoord).r - 0.5;\n"
            + "yuv.z = texture2D(SamplerV, vTextureCoord).r - 0.5;\n"
            + "rgb = mat3(1,1,1,\n"
            + "0,-0.39465,2.03211,\n"
            + "1.13983,-0.58060,0) * yuv;\n"
            + "gl_FragColor = vec4(rgb, 1);\n" + "}\n";


    /**
     * Stays 0 when ShaderUtil.createProgram returns 0, and onSurfaceCreated then stops before
     * looking up any handles.
     */
    private int mProgram;
    private int maPositionHandle;            //顶点属性
    private int maTextureHandle;            //纹理属性
    private int muMVPMatrixHandle;            //矩阵把坐标经过旋转平移等转化成另外一组坐标

    /**
     * Generated in onSurfaceCreated; index 0, 1 and 2 feed SamplerY, SamplerU and SamplerV through
     * texture units 0, 1 and 2.
     */
    private int mTextureYUV[] = new int[3];    //保存y,u,v三个分量的texture

    /**
     * Mesh buffers built by initVertexData and its helpers and dropped by release;
     * mTriangleVertice aliases one of them, or the disc, at a time.
     */
    private FloatBuffer mVerticeDataSrc;
    private FloatBuffer mVerticeDataScreen2;
    private FloatBuffer mVerticeDataPlane1;
    //circle
    private FloatBuffer mVerticeDataCircel;
    //cylinder的场景
    private FloatBuffer mVerticeDataCylinder;


    /**
     * The mesh being drawn; its count is limit / 5, so the 20-float quad gives 4 vertices and the
     * 910-float disc gives 182.
     */
    private FloatBuffer mTriangleVertice;
    private int mTriangleVerticesCount;

    public static final int VIDEO_SHOW_TYPE_SRC_PLANE = 1;//源视频 - 平面投影
    public static final int VIDEO_SHOW_TYPE_SRC_CIRCLE = 2;//源视频 - 源视频居中截取
    public static final int VIDEO_SHOW_TYPE_PLANE1 = 3;//plane1的场景，场景一 - 平面投影
    public static final int VIDEO_SHOW_TYPE_CYLINDER = 4;//cylinder的场景，场景二 - 圆柱体投影
    public static final int VIDEO_SHOW_TYPE_SPHERE = 5;//sphere的场景，场景三 - 球面投影
    public static final int VIDEO_SHOW_TYPE_2_SCREEN = 6;//2种视角
    public static final int VIDEO_SHOW_TYPE_4_SCREEN = 7;//4种视角
    /**
     * Equal to the highest show type, so the types run from 1 to this value.
     */
    public static final int VIDEO_SHOW_TYPE_END = VIDEO_SHOW_TYPE_4_SCREEN;

    /**
     * -1 means no type is chosen yet. onChangeShowType returns early when asked for the current
     * type, so -1 lets the first request through, and release sets it back to -1.
     */
    int videoShowType = -1;
    /**
     * Frame size used for the texture upload and for the disc's texture ratio; it is 1920x1080
     * until setYuv420pData or setFrameInfo sets it.
     */
    private int mFrameWidth = 1920;
    private int mFrameHeight = 1080;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private byte[] y;
    private byte[] u;
    private byte[] v;

    /**
     * Four vertices of five floats each for the full-screen quad.
     */
    private float[] mTriangleVerticesDataSrcPlane = new float[20];

    /**
     * One centre vertex plus 181 rim vertices. With 180 steps per turn, i from 0 to 180 covers
     * angles 0 to 2π inclusive, so the last rim vertex repeats the first and the fan closes.
     */
    private final int circleVertexCount = 182;
    private final int circleDegCount = 180;

    /**
     * mCameraType is -1 until initVertexData finishes, and onDrawFrame skips frames while it is
     * -1. mCameraId keeps gis_type, and a value of 0 forces the plain quad view.
     */
    private int mCameraType = -1, mCameraId;
    /**
     * Two angles from HbxFishEye.GetAngel; only their difference is used, for the two-screen
     * offsets and projection. It holds {0, 0} until then.
     */
    private float[] mAngel = new float[2];
    /**
     * Stretch applied to the y of every plane mesh vertex, so y 0.5 becomes 0.6.
     */
    private static final float mHeightScale = 1.2f;

    /**
     * One set of matrices per screen: the four-screen view uses indices 0 to 3, and every other
     * view uses index 0.
     */
    private final static int SCREEN_COUNT = 5;
    /**
     * Index of the screen whose matrices onDrawFrame rebuilds each frame; onChangeShowType resets
     * it to 0.
     */
    int mCurrentScreen = 0;
    /**
     * Surface size, set in onSurfaceChanged, that the aspect projections and the viewports read.
     */
    private int mWidth = 1920;
    private int mHeight = 1080;
    float[] shiftXs = new float[SCREEN_COUNT];
    float[] shiftYs = new float[SCREEN_COUNT];

    private float[][] mvpMatrixs = new float[SCREEN_COUNT][16];
    private float[][] stMatrixs = new float[SCREEN_COUNT][16];
    private float[][] viewMatrixs = new float[SCREEN_COUNT][16];
    private float[][] modelMatrixs = new float[SCREEN_COUNT][16];
    private float[][] projectionMatrixs = new float[SCREEN_COUNT][16];


    /**
     * Guards the three plane buffers and the frame size between setYuv420pData and the texture
     * upload in onDrawFrame.
     */
    private final Object YUV_LOCK = new Object();

    VideoRenderOpenGlYuv() {
    }

    ///////////////////////
    public void initVertexData(int gis_type, int cameraType, int width, int height) {
        // Dropping yBuffer under the lock makes onDrawFrame skip frames until the next
        // setYuv420pData, which then allocates all three planes again.
        synchronized (YUV_LOCK) {
            if (null != yBuffer) {
                yBuffer.clear();
                yBuffer = null;
            }
            if (null != vBuffer) {
                vBuffer.clear();
                vBuffer = null;
            }
            if (null != yBuffer) {
                yBuffer.clear();
                yBuffer = null;
            }
        }
        // Old meshes are dropped so that only the meshes built for the new camera can be selected.
        if (mVerticeDataSrc != null) {
            mVerticeDataSrc.clear();
            mVerticeDataSrc = null;
        }
        if (mVerticeDataScreen2 != null) {
            mVerticeDataScreen2.clear();
            mVerticeDataScreen2 = null;
        }
        if (mVerticeDataPlane1 != null) {
            mVerticeDataPlane1.clear();
            mVerticeDataPlane1 = null;
        }
        if (mVerticeDataCircel != null) {
            mVerticeDataCircel.clear();
            mVerticeDataCircel = null;
        }
        if (mVerticeDataCylinder != null) {
            mVerticeDataCylinder.clear();
            mVerticeDataCylinder = null;
        }
        // The quad and the disc are built for every camera, so the plain views exist even when
        // HbxFishEye gives no mesh.
        initVertexDataSrcPlane();
        initVertexDataSrcCircle();
        mCameraId = gis_type;
        // A camera type or id of 0 gets only the quad view. mCameraType is assigned after
        // onChangeShowType, which reads the previous value, so a plain camera still ends up on the
        // quad.
        if (cameraType == 0 || mCameraId == 0) {
            onChangeShowType(VIDEO_SHOW_TYPE_SRC_PLANE);
            mCameraType = cameraType;
            return;
        }

        // Mode 0 gives the mesh used for the plane and two-screen views. On null the code falls
        // back to the quad, and mCameraType 0 makes every later onChangeShowType force the quad as
        // well.
        float[] vertext = HbxFishEye.GetVertext(gis_type, width, height, 0);
        if (vertext == null) {
            onChangeShowType(VIDEO_SHOW_TYPE_SRC_PLANE);
            mCameraType = 0;
            return;
        }
        // Must come before initVertexDataScreen2, which splits the copies using the angle
        // difference.
        mAngel = HbxFishEye.GetAngel();
        // Built from the unscaled array, because the next loop changes vertext in place.
        initVertexDataScreen2(vertext);

        // Starting at 1 with a step of 5 touches only y (indices 1, 6, 11, ...), stretching the
        // plane mesh by mHeightScale.
        for (int i = 1; i < vertext.length; i+=5) {
            vertext[i] *= mHeightScale;
        }
        mVerticeDataPlane1 = ByteBuffer
                .allocateDirect(vertext.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataPlane1.put(vertext).position(0);

        // Mode 1 gives the cylinder mesh, in the same five-float layout.
        float[] vertext_cylinder = HbxFishEye.GetVertext(gis_type, width, height, 1);
        mVerticeDataCylinder = ByteBuffer
                .allocateDirect(vertext_cylinder.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataCylinder.put(vertext_cylinder).position(0);
        // Fisheye cameras open on the disc view. On the first call mCameraType is still -1 until
        // this line, so frames stay skipped until every mesh exists.
        onChangeShowType(VIDEO_SHOW_TYPE_SRC_CIRCLE);
        mCameraType = cameraType;
    }

    private void initVertexDataSrcPlane() {
        // Strip order is bottom-left, bottom-right, top-left, top-right. v is 1 at clip y -1
        // because glTexImage2D puts the first uploaded row at v 0, and that keeps the frame
        // upright.
        System.arraycopy(new float[] {
                -1.0f, -1.0f, 0.0f, 0, 1,
                1.0f, -1.0f, 0.0f, 1, 1,
                -1.0f, 1.0f, 0.0f, 0, 0,
                1.0f, 1.0f, 0.0f, 1, 0 }, 0, mTriangleVerticesDataSrcPlane, 0, 20);

        mVerticeDataSrc = ByteBuffer
                .allocateDirect(mTriangleVerticesDataSrcPlane.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataSrc.put(mTriangleVerticesDataSrcPlane).position(0);
    }

    private void initVertexDataSrcCircle() {
        float radius = 1.0f;

        // The first vertex is the fan centre at the origin, and it samples the middle of the frame
        // at (0.5, 0.5).
        float[] circleData = new float[circleVertexCount * 5];

        circleData[0] = 0.0f;
        circleData[1] = 0.0f;
        circleData[2] = 0.0f;
        circleData[3] = 0.5f;
        circleData[4] = 0.5f;

        int step = 5;
        int pos = step;
        // Shrinks the u radius so the disc samples a circle in pixels. At 1920x1080 the ratio is
        // 0.5625, so u spans 0.21875 to 0.78125 (540 px either side) while v spans 0 to 1 (540 px
        // either side). It uses the frame size at the time initVertexData runs.
        float ratio2 = 1.0f * mFrameHeight / mFrameWidth;
        for (int i=0; i<circleVertexCount - 1; i++) {
            float angle = i / (float)circleDegCount * (float) (Math.PI * 2);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);

            circleData[pos+0] = cos;
            circleData[pos+1] = sin;
            circleData[pos+2] = 0.0f;

            circleData[pos+3] = (radius * cos / 2.0f * ratio2 + 0.5f);
            // Flipped like the quad, so the rim vertex at the top (sin = 1) samples v = 0.
            circleData[pos+4] = (1.0f - (radius * sin / 2.0f + 0.5f));

            pos =   pos + step;
        }
        mVerticeDataCircel = ByteBuffer
                .allocateDirect(circleData.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataCircel.put(circleData).position(0);
    }

    private void initVertexDataScreen2(float[] vertext) {
        float mDeg = 360f;
        // Half of the angle difference over 180 that onChangeShowTypeTo2Screen uses; for a
        // difference of 90, each copy moves 0.25 in y.
        float deltaAngle = (mAngel[1] - mAngel[0]) / mDeg;

        float[] vertext_2screen = new float[vertext.length * 2];
        // The copy keeps z, u and v from the source mesh; the loop changes only x and y.
        System.arraycopy(vertext, 0, vertext_2screen, 0, vertext.length);

        int pOffset = 0;
        for (int i=0; i<vertext.length/5; i++) {
            // The first copy is doubled in width and moved right: x 0 becomes 1 and x 0.5 becomes
            // 2.0, and y rises by deltaAngle.
            vertext_2screen[pOffset] = vertext[pOffset] * 2.0f + 1.0f;
            vertext_2screen[pOffset + 1] += deltaAngle;
            pOffset = pOffset + 5;
        }

        // The second copy goes after the first, at offset vertext.length, so both are drawn in one
        // GL_TRIANGLES call.
        System.arraycopy(vertext, 0, vertext_2screen, vertext.length, vertext.length);
        pOffset = 0;
        int length = vertext.length;
        for (int i=0; i<vertext.length/5; i++) {
            // Mirrors the first copy: x 0 becomes -1 and x 0.5 becomes 0.0, and y falls by
            // deltaAngle.
            vertext_2screen[length + pOffset] = vertext[pOffset] * 2.0f - 1.0f;
            vertext_2screen[length + pOffset + 1] -= deltaAngle;
            pOffset = pOffset + 5;
        }

        mVerticeDataScreen2 = ByteBuffer
                .allocateDirect(vertext_2screen.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataScreen2.put(vertext_2screen).position(0);
    }

    void onChangeShowType(int type) {
        // A repeat request keeps the user's zoom, pan and rotation, because the resets below run
        // only on a real change.
        if (type == videoShowType) {
            return;
        }
        // Each switch starts from a neutral transform, with every matrix of every screen set to
        // identity.
        mCurrentScreen = 0;
        scaleFactor = 1.0f;
        shiftX = 0.0f;
        shiftY = 0.0f;
        rotateAngleX = 0.0f;
        rotateAngleY = 0.0f;
        rotateAngleZ = 0.0f;

        for ( int i=0; i<SCREEN_COUNT; i++) {
            shiftXs[i] = 0.0f;
            shiftYs[i] = 0.0f;
        }

        for (int i=0; i<SCREEN_COUNT; i++) {
            Matrix.setIdentityM(mvpMatrixs[i], 0);
            Matrix.setIdentityM(stMatrixs[i], 0);
            Matrix.setIdentityM(viewMatrixs[i], 0);
            Matrix.setIdentityM(modelMatrixs[i], 0);
            Matrix.setIdentityM(projectionMatrixs[i], 0);
        }
        // A plain camera overrides whatever type is asked for. Each helper returns without
        // switching if its mesh is null, and the reset above still stands in that case.
        if (type == VIDEO_SHOW_TYPE_SRC_PLANE || mCameraType == 0 || mCameraId == 0) {
            onChangeShowTypeToSrcPLane();
        } else if (type == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            onChangeShowTypeToSrcCircle();
        } else if (type == VIDEO_SHOW_TYPE_PLANE1) {
            onChangeShowTypeToPlane1();
        } else if (type == VIDEO_SHOW_TYPE_CYLINDER) {
            // Set before the helper, which does not reset rotation, so the cylinder starts tilted
            // 10 degrees about X.
            rotateAngleX = 10.0f;
            onChangeShowTypeToCylinder();
        } else if (type == VIDEO_SHOW_TYPE_SPHERE) {
            // 球面投影没有可切换的顶点数据
            if (mWidth > 0 && mHeight > 0) {
                // Widens the longer axis so units stay square: a 1920x1080 surface gives x ±1.778
                // and y ±1. mTriangleVertice keeps the previous mesh here.
                if (mWidth > mHeight) {
                    float arg = (float) mWidth / mHeight;
                    Matrix.orthoM(projectionMatrixs[0], 0, -arg, arg, -1.0f, 1.0f, -100.0f, 100.0f);
                } else {
                    float arg = (float) mHeight / mWidth;
                    Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -arg, arg, -100.0f, 100.0f);
                }
            }
            videoShowType = VIDEO_SHOW_TYPE_SPHERE;
        } else if (type == VIDEO_SHOW_TYPE_2_SCREEN) {
            onChangeShowTypeTo2Screen();
        } else if (type == VIDEO_SHOW_TYPE_4_SCREEN) {
            onChangeShowTypeTo4Screen();
        }
    }

    void onChangeShowTypeToSrcPLane() {
        if (videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            return;
        }
        if (mVerticeDataSrc == null) {
            return;
        }
        mTriangleVertice = mVerticeDataSrc;
        // The quad's 20 floats give 4 strip vertices.
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;

        // A fixed ±1 box on both axes, so the quad fills the viewport and the frame is stretched
        // to the surface shape.
        Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -1.0f, 1.0f, -100.0f, 100.0f);
        videoShowType = VIDEO_SHOW_TYPE_SRC_PLANE;
    }

    void onChangeShowTypeToSrcCircle() {
        if (videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            return;
        }
        if (mVerticeDataCircel == null) {
            return;
        }
        mTriangleVertice = mVerticeDataCircel;
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;
        if (mWidth > 0 && mHeight > 0) {
            float arg;

            // Same square-unit widening as the sphere case, so the unit disc stays round, with a
            // diameter equal to the shorter side of the surface.
            if (mWidth > mHeight) {
                arg = (float) mWidth / mHeight;
                Matrix.orthoM(projectionMatrixs[0], 0, -arg, arg, -1.0f, 1.0f, -100.0f, 100.0f);
            } else {
                arg = (float) mHeight / mWidth;
                Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -arg, arg, -100.0f, 100.0f);
            }
        }
        videoShowType = VIDEO_SHOW_TYPE_SRC_CIRCLE;
    }

    void onChangeShowTypeToPlane1() {
        if (videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            return;
        }
        if (mVerticeDataPlane1 == null) {
            return;
        }
        mTriangleVertice = mVerticeDataPlane1;
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;

        // Identity first, so a surface with no size yet gets no stale projection.
        Matrix.setIdentityM(projectionMatrixs[0], 0);
        if (mWidth > 0 && mHeight > 0) {
            float arg;

            // Keeps x ±1 across the width and squares the units by shrinking y. At 1920x1080, arg
            // is 1.778 and y spans ±0.5625, which is 960 px per unit on both axes.
            if (mWidth > mHeight) {
                arg = (float) mWidth / mHeight;
                Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -1.0f/arg, 1.0f/arg, -100.0f, 100.0f);
            } else {
                arg = (float) mHeight / mWidth;
                Matrix.orthoM(projectionMatrixs[0], 0, -1.0f/arg, 1.0f/arg, -1.0f, 1.0f, -100.0f, 100.0f);
            }
        }
        videoShowType = VIDEO_SHOW_TYPE_PLANE1;
    }

    void onChangeShowTypeToCylinder() {
        if (videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {
            return;
        }
        if (mVerticeDataCylinder == null) {
            return;
        }
        mTriangleVertice = mVerticeDataCylinder;
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;

        if (mWidth > 0 && mHeight > 0) {
            float arg;

            if (mWidth > mHeight) {
                arg = (float) mWidth / mHeight;
                Matrix.orthoM(projectionMatrixs[0], 0, -arg, arg, -1.0f, 1.0f, -100.0f, 100.0f);
            } else {
                arg = (float) mHeight / mWidth;
                Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -arg, arg, -100.0f, 100.0f);
            }
        }
        // Follows the reset in onChangeShowType, so the cylinder starts at zoom 0.7.
        scaleFactor *= 0.7;
        videoShowType = VIDEO_SHOW_TYPE_CYLINDER;
    }

    private void onChangeShowTypeTo2Screen() {
        if (videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            return;
        }

        if (mVerticeDataScreen2 == null) {
            return;
        }
        mTriangleVertice = mVerticeDataScreen2;
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;

        float mDeg = 180f;
        // For an angle difference of 90 this gives ±0.5 on the shorter range, while each copy was
        // moved 0.25 from centre in initVertexDataScreen2.
        float deltaAngle = (mAngel[1] - mAngel[0]) / mDeg;
        Matrix.setIdentityM(projectionMatrixs[0], 0);
        if (mWidth > 0 && mHeight > 0) {
            if (mWidth > mHeight) {
                Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -deltaAngle, deltaAngle, -100.0f, 100.0f);
            } else {
                Matrix.orthoM(projectionMatrixs[0], 0, -deltaAngle, deltaAngle, -1.0f, 1.0f, -100.0f, 100.0f);
            }
        }
        videoShowType = VIDEO_SHOW_TYPE_2_SCREEN;
    }

    private void onChangeShowTypeTo4Screen() {
        if (videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {
            return;
        }
        if (mVerticeDataSrc == null) {
            return;
        }

        // The quadrant offsets: screens 0 to 3 look at the bottom-left, bottom-right, top-left and
        // top-right of the frame.
        shiftXs[0] = 0.6f;
        shiftYs[0] = 0.6f;

        shiftXs[1] = -0.6f;
        shiftYs[1] = 0.6f;

        shiftXs[2] = 0.6f;
        shiftYs[2] = -0.6f;

        shiftXs[3] = -0.6f;
        shiftYs[3] = -0.6f;

        mTriangleVertice = mVerticeDataSrc;
        mTriangleVerticesCount = mTriangleVertice.limit() / 5;

        // Model = scale × translate, so a vertex is moved by the offset first and then scaled: 2.5
        // × (x + 0.6) fits in ±1 only for x in [-1, -0.2]. Screen 0 therefore shows u 0 to 0.4 and
        // v 0.6 to 1, the bottom-left 40% by 40% of the frame, and its viewport is the bottom-left
        // quadrant.
        for (int i=0; i<4; i++) {
            Matrix.orthoM(projectionMatrixs[i], 0, -1.0f, 1.0f, -1.0f, 1.0f, -100.0f, 100.0f);
            Matrix.scaleM(modelMatrixs[i], 0, 2.5f, 2.5f, 2.5f);
            Matrix.translateM(modelMatrixs[i], 0, shiftXs[i], shiftYs[i], 0.0f);
            // MVP = projection × view × model, with view left at identity.
            Matrix.multiplyMM(mvpMatrixs[i], 0, viewMatrixs[i], 0, modelMatrixs[i], 0);
            Matrix.multiplyMM(mvpMatrixs[i], 0, projectionMatrixs[i], 0, mvpMatrixs[i], 0);
        }
        videoShowType = VIDEO_SHOW_TYPE_4_SCREEN;
    }

    /**
     * data must hold a full I420 frame: the Y plane, then U, then V. At 1920x1080, Y is 2,073,600
     * bytes, U starts at 2,073,600 and V at 2,592,000, each 518,400 bytes, for 3,110,400 in all; a
     * shorter array makes ByteBuffer.put throw.
     */
    public void setYuv420pData(byte[] data, int width, int height) {
        synchronized (YUV_LOCK) {
            // The frame size is written under the lock, where the draw also reads it for the
            // upload size.
            mFrameWidth = width;
            mFrameHeight = height;
            // Only Y capacity is compared, and chroma is sized from the same width and height, so
            // a frame of the same or smaller size reuses the buffers and a larger one replaces all
            // three.
            if (yBuffer == null || uBuffer == null || vBuffer == null || yBuffer.capacity() < width*height) {
                yBuffer = ByteBuffer.allocateDirect(width * height);
                uBuffer = ByteBuffer.allocateDirect(width * height / 4);
                vBuffer = ByteBuffer.allocateDirect(width * height / 4);
            }
            // clear resets position to 0 and limit to capacity, so each put writes from the start.
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(data, 0, width*height);
            uBuffer.put(data, width*height, width*height/4);
            vBuffer.put(data, width*height*5/4, width*height/4);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The order matters: program, then handle lookups, then textures. A missing attribute or
        // uniform throws a RuntimeException.
        mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        if (0 == mProgram) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        // glUniform1i below applies to the program in use, so the program must be in use first.
        ShaderUtil.checkGlError("glUseProgram");

        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        ShaderUtil.checkGlError("glGetAttribLocation aPosition");
        if (maPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }

        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        ShaderUtil.checkGlError("glGetAttribLocation aTextureCoord");
        if (maTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        ShaderUtil.checkGlError("glGetUniformLocation uMVPMatrix");
        if (muMVPMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }

        int mSamplerY = GLES20.glGetUniformLocation(mProgram, "SamplerY");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerY");
        if (mSamplerY == -1) {
            throw new RuntimeException("Could not get attrib location for SamplerY");
        }

        int mSamplerU = GLES20.glGetUniformLocation(mProgram, "SamplerU");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerU");
        if (mSamplerU == -1) {
            throw new RuntimeException("Could not get attrib location for SamplerU");
        }

        int mSamplerV = GLES20.glGetUniformLocation(mProgram, "SamplerV");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerV");
        if (mSamplerV == -1) {
            throw new RuntimeException("Could not get attrib location for SamplerV");
        }

        // Create our texture. This has to be done each time the
        // surface is created.
        GLES20.glGenTextures(3, mTextureYUV, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        bindTexture(mTextureYUV[0]);
        // Each sampler is tied to the unit whose texture was just bound, and those bindings stay
        // on units 0 and 1 while unit 2 is reused for uploads.
        GLES20.glUniform1i(mSamplerY, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        bindTexture(mTextureYUV[1]);
        GLES20.glUniform1i(mSamplerU, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        bindTexture(mTextureYUV[2]);
        GLES20.glUniform1i(mSamplerV, 2);

        // Needs the depth clear that onDrawFrame does every frame, otherwise stale depth hides new
        // pixels.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * GL ES 2.0 textures whose sides are not powers of two, such as 1920x1080, are complete only
     * with CLAMP_TO_EDGE and a filter without mipmaps, which is why these settings are used.
     */
    private void bindTexture(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A cheap exit outside the lock; the same check is repeated inside it, because
        // initVertexData or release can drop the buffers between the two checks.
        if (mCameraType == -1) {
            return;//顶点数据尚未初始化
        }

        if (yBuffer == null || uBuffer == null || vBuffer == null) {
            return;
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The model matrix is rebuilt from identity each frame, so the zoom, pan and rotation
        // fields are applied once instead of piling up, and onTransform recomputes that screen's
        // MVP.
        if (mCurrentScreen >= 0) {
            Matrix.setIdentityM(stMatrixs[mCurrentScreen], 0);
            Matrix.setIdentityM(modelMatrixs[mCurrentScreen], 0);
            onTransform(mCurrentScreen);
        }

        synchronized (YUV_LOCK) {
            if (mCameraType == -1 || null == yBuffer || null == uBuffer || null == vBuffer) {
                return;//顶点数据尚未初始化
            }
            // glTexImage2D reads from the buffer's position, and each put left that position at
            // the end of the data.
            yBuffer.position(0);
            uBuffer.position(0);
            vBuffer.position(0);

            //将纹理图像和纹理绑定
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[0]);  //Y纹理
            //根据纹理内存及尺寸大小生成相应纹理
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth, mFrameHeight, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, yBuffer);

            // Uploads go through the active unit, which is last set to GL_TEXTURE2 in
            // onSurfaceCreated and is not changed anywhere in this class. Each bind picks the
            // texture that receives the data, the last bind leaves V on unit 2, and units 0 and 1
            // keep Y and U.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[1]);  //U纹理
            // Chroma is half size on each axis, 960x540 for a 1080p frame, matching the w*h/4
            // bytes copied in setYuv420pData.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth / 2, mFrameHeight / 2, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, uBuffer);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[2]);  //V纹理
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth / 2, mFrameHeight / 2, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, vBuffer);
        }

        // Draw texture
        if (videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {
            for (int i = 0; i < 4; i++) {
                // glVertexAttribPointer takes the buffer's current position, so the position must
                // be set before each call: 0 for xyz, 3 for uv.
                mTriangleVertice.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
                GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
                ShaderUtil.checkGlError("glVertexAttribPointer maPosition");
                GLES20.glEnableVertexAttribArray(maPositionHandle);
                ShaderUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

                mTriangleVertice.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
                GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
                ShaderUtil.checkGlError("glVertexAttribPointer maTextureHandle");
                GLES20.glEnableVertexAttribArray(maTextureHandle);
                ShaderUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

                // Sync to the view matrix
                GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrixs[i], 0);
                // GL puts the viewport origin at the bottom-left, so i = 0..3 gives (0,0),
                // (w/2,0), (0,h/2) and (w/2,h/2); at 1920x1080 each viewport is 960x540.
                int x = (i % 2) * mWidth / 2;
                int y = (i < 2 ? 0 : 1) * mHeight / 2;
                int width = mWidth / 2;
                int height = mHeight / 2;
                GLES20.glViewport(x, y, width, height);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mTriangleVerticesCount);
            }
        }
        else {
            mTriangleVertice.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
            ShaderUtil.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            ShaderUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

            mTriangleVertice.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
            GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
            ShaderUtil.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(maTextureHandle);
            ShaderUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

            // Sync to the view matrix
            GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrixs[0], 0);
            // drawPoints sets the full-surface viewport again, which undoes the quadrant viewports
            // after leaving the four-screen view.
            drawPoints();
        }
        ShaderUtil.checkGlError("glDrawArrays");

        // Blocks until GL has finished the frame.
        GLES20.glFinish();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // mWidth and mHeight keep the real surface size, so the aspect logic takes the branch
        // matching the orientation, and the viewport below uses the same size.
        mWidth = width;
        mHeight = height;

        // The MVP picks up the new projection on the next onDrawFrame, which reruns onTransform.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        float mDeg = 180f;
        // The same angle-over-180 range that onChangeShowTypeTo2Screen uses.
        float deltaAngle = (mAngel[1] - mAngel[0]) / mDeg;

        int currentScreen = mCurrentScreen;
        if (videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -1.0f, 1.0f, -100.0f, 100.0f);
        } else if (videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            if (mWidth > 0 && mHeight > 0) {
                float arg;

                if (mWidth > mHeight) {
                    arg = (float) mWidth / mHeight;
                    Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -1.0f/arg, 1.0f/arg, -100.0f, 100.0f);
                } else {
                    arg = (float) mHeight / mWidth;
                    Matrix.orthoM(projectionMatrixs[0], 0, -1.0f/arg, 1.0f/arg, -1.0f, 1.0f, -100.0f, 100.0f);
                }
            }
        }  else if (videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            if (mWidth > 0 && mHeight > 0) {
                if (mWidth > mHeight) {
                    Matrix.orthoM(projectionMatrixs[0], 0, -1.0f, 1.0f, -deltaAngle, deltaAngle, -100.0f, 100.0f);
                } else {
                    Matrix.orthoM(projectionMatrixs[0], 0, -deltaAngle, deltaAngle, -1.0f, 1.0f, -100.0f, 100.0f);
                }
            }
        } else {
            // Every other type, including the disc, cylinder, sphere and four-screen views, gets
            // the square-unit widening on the current screen's matrix.
            if (mWidth > 0 && mHeight > 0) {
                float arg;

                if (mWidth > mHeight) {
                    arg = (float) mWidth / mHeight;
                    Matrix.orthoM(projectionMatrixs[currentScreen], 0, -arg, arg, -1.0f, 1.0f, -100.0f, 100.0f);
                } else {
                    arg = (float) mHeight / mWidth;
                    Matrix.orthoM(projectionMatrixs[currentScreen], 0, -1.0f, 1.0f, -arg, arg, -100.0f, 100.0f);
                }

            }
        }
    }

    /**
     * Sets the frame size outside YUV_LOCK. It affects the disc's texture ratio on the next
     * initVertexData and the upload size, and setYuv420pData overwrites it with each frame's size.
     */
    public void setFrameInfo(int width, int height) {
        this.mFrameWidth = width;
        this.mFrameHeight = height;
    }

    // 变换参数
    float scaleFactor = 1.0f;
    float distanceX = 0.0f;
    float shiftX = 0.0f;
    float shiftY = 0.0f;
    float rotateAngleX = 0.0f;
    float rotateAngleY = 0.0f;
    float rotateAngleZ = 0.0f;

    //计算当前屏幕的 mvp 矩阵: projection * view * model
    private synchronized void onTransform(int currentScreen) {
        if (videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            onTransformSrcPlane();
        } else if (videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            onTransformSrcCircle();
        } else if (videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            onTransformPlane1();
        } else if (videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {
            onTransformCylinder();
        } else if (videoShowType == VIDEO_SHOW_TYPE_SPHERE) {
            onTransformSphere();
        } else if (videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            onTransform2Screen();
        } else if (videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {
            onTransform4Screen();
        }
        Matrix.multiplyMM(mvpMatrixs[currentScreen], 0, viewMatrixs[currentScreen], 0, modelMatrixs[currentScreen], 0);
        Matrix.multiplyMM(mvpMatrixs[currentScreen], 0, projectionMatrixs[currentScreen], 0, mvpMatrixs[currentScreen], 0);
    }

    void onTransformSrcPlane() {
        // Translate comes before scale in the matrix, so the shift is not zoomed: with shiftX 0.5
        // and scale 2, x 0.5 goes to 1.0 and then to 1.5.
        Matrix.translateM(modelMatrixs[0], 0, shiftX, shiftY, 0.0f);
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);

        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleY, 0.0f, 1.0f, 0.0f);
    }

    void onTransformSrcCircle() {
        // The vertex turns about Z first and is then scaled, so the disc spins about its own
        // centre.
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleZ, 0.0f, 0.0f, 1.0f);
    }

    void onTransformPlane1() {
        // Keeps the zoom at 1 or more and writes the clamp back to scaleFactor, so the plane
        // cannot be shrunk.
        if (scaleFactor < 1.0f) {
            scaleFactor = 1.0f;
        }
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);
        // Translate comes after scale in the matrix, so the shift is zoomed: shiftX 0.1 at scale 2
        // moves the image 0.2.
        Matrix.translateM(modelMatrixs[0], 0, shiftX, 0.0f, 0.0f);
    }

    void onTransformCylinder() {
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);
        // The matrix is S × Rx × Ry, so a vertex turns about Y first, then about X, and is then
        // scaled.
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleY, 0.0f, 1.0f, 0.0f);
    }

    void onTransformSphere() {
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrixs[0], 0, rotateAngleY, 0.0f, 1.0f, 0.0f);//对 model 矩阵进行 4*4 的旋转变换
    }

    private void onTransform2Screen() {
        // The same minimum zoom of 1 as the plane view, written back to scaleFactor.
        if (scaleFactor < 1.0f) {
            scaleFactor = 1.0f;
        }
        Matrix.scaleM(modelMatrixs[0], 0, scaleFactor, scaleFactor, scaleFactor);
        Matrix.translateM(modelMatrixs[0], 0, shiftX, 0.0f, 0.0f);
    }

    private void onTransform4Screen() {
        int currentScreen = mCurrentScreen;
        // Repeats what onChangeShowTypeTo4Screen set, so the per-frame rebuild of the current
        // screen reproduces its fixed quadrant.
        Matrix.scaleM(modelMatrixs[currentScreen], 0, 2.5f, 2.5f, 2.5f);
        Matrix.translateM(modelMatrixs[currentScreen], 0, shiftXs[currentScreen], shiftYs[currentScreen], 0.0f);
    }

    /**
     * The disc is drawn as a fan around its centre, the quad as a strip, and the HbxFishEye meshes
     * as separate triangles. For type -1 nothing is drawn.
     */
    private void drawPoints() {
        if (videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mTriangleVerticesCount);
        } else if (videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mTriangleVerticesCount);//182
        } else if (videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        } else if (videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        } else if (videoShowType == VIDEO_SHOW_TYPE_SPHERE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        } else if (videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        }
    }

    public void stopPlay() {
    }
    /**
     * Must run on the GL thread, because it calls GLES20. Setting videoShowType back to -1 lets
     * the next onChangeShowType switch even to the same type, and the null yBuffer makes
     * onDrawFrame skip frames until new data arrives.
     */
    public void release() {
        // Clear screen
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mVerticeDataSrc != null) {
            mVerticeDataSrc.clear();
            mVerticeDataSrc = null;
        }
        if (mVerticeDataScreen2 != null) {
            mVerticeDataScreen2.clear();
            mVerticeDataScreen2 = null;
        }
        if (mVerticeDataPlane1 != null) {
            mVerticeDataPlane1.clear();
            mVerticeDataPlane1 = null;
        }
        if (mVerticeDataCircel != null) {
            mVerticeDataCircel.clear();
            mVerticeDataCircel = null;
        }
        if (mVerticeDataCylinder != null) {
            mVerticeDataCylinder.clear();
            mVerticeDataCylinder = null;
        }
        videoShowType = -1;
        if (null != yBuffer) {
            yBuffer.clear();
            yBuffer = null;
        }
        if (null != vBuffer) {
            vBuffer.clear();
            vBuffer = null;
        }
        if (null != yBuffer) {
            yBuffer.clear();
            yBuffer = null;
        }
    }

}
