package app.gl;

import java.nio.FloatBuffer;

/**
 * The GL program that copies the external (OES) texture onto the whole output surface: a full
 * screen quad as a triangle strip, with texture coordinates flipped vertically because surface
 * textures are stored bottom-up.
 */
public class ShaderProgram {
    public int programId;
    public int positionHandle;
    public int textureCoordHandle;
    public int textureId;
    /**
     * Clip-space corners in triangle strip order: bottom-left, bottom-right, top-left, top-right.
     */
    public final FloatBuffer vertexBuffer = FloatBuffers.createFloatBuffer(new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    });
    /**
     * One texture coordinate pair for each vertex above, in the same order.
     */
    public final FloatBuffer textureBuffer = FloatBuffers.createFloatBuffer(new float[]{
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    });
}
