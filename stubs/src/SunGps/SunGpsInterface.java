// Stand-in for the SunGps native library (SunGps, JNI): decoder of the GPS track a dashcam hides in its video files.
package SunGps;

/**
 * Decodes the GPS text stored in a dashcam file into "record;record;..." lines. The decoder is
 * native and not available here, so nothing is decoded: sunGpsDecode gives "" (the app then
 * reports that the file has no GPS data).
 */
public class SunGpsInterface {
    public static void sunGpsInit() {
    }

    public static void sunGpsSetDecodeType(int type) {
    }

    /** The decoded records, or "" when nothing could be decoded. */
    public String sunGpsDecode(String gpsText, int flags) {
        return "";
    }

    public static void sunGpsExit() {
    }
}
