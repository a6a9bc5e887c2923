/*
 * Plain holder for display size, quality, wanted fps and encoder, and physical screen size.
 */
package net.fennora.sytaren.common.base;

public class BleDataConfig {

    public int width;
    public int height;
    public int quality;
    public int wantFps;
    public int wantEncoder;
    public float screenPhysicsHeight;
    public float screenPhysicsWidth;

}
