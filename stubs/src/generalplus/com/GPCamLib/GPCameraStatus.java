// Stand-in for the GeneralPlus camera SDK (generalplus.com.GPCamLib): shared camera status flags.
package generalplus.com.GPCamLib;

/** Status shared between the camera screens. */
public class GPCameraStatus {
    /** True when the camera streams its live view over RTSP. */
    public static boolean IS_RTSP;
}
