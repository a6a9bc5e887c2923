// Stand-in for the HbxFishEye native library (com.Solbefen, JNI): fisheye lens unwarping meshes.
package com.Solbefen;

/**
 * Gives the vertex mesh (x, y, z, u, v per vertex) that unwarps a fisheye camera's picture, and
 * the angle range it covers. The lens models are native and not available here, so no mesh is
 * given (null) and the renderer shows the picture as it is.
 */
public class HbxFishEye {

    /** The mesh for lens type gisType at width x height (mode 0 plane, 1 cylinder); null when the lens is unknown. */
    public static float[] GetVertext(int gisType, int width, int height, int mode) {
        return null;
    }

    /** Start and end angle (degrees) of the last mesh; zeros as no mesh was made. */
    public static float[] GetAngel() {
        return new float[2];
    }
}
