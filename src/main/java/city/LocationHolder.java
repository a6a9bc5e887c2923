package city;

/**
 * The one shared holder of the phone's last location fix (written by the location listeners of
 * Main2Activity and NaviMainActivity) and of the link, call and navigation flags that the Erya
 * screens share. The callers reach the single instance under several holder names.
 */
public class LocationHolder {
    /** True while a navigation to a destination runs on the dash. */
    public static boolean navigating;
    /** True while GPSGuidePresentation shows the route guidance on the dash. */
    public static boolean presenting;

    /**
     * Both are 0.0 until the first fix is written.
     */
    public double latitude;
    public double longitude;
    public String poiName;
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public String address;

    /** A phone call is active; its number, name and kind (0 incoming, 2 outgoing) are kept. */
    public boolean inCall;
    public String callNumber;
    public String callName;
    public int callType;

    /** The guidance runs as an emulated (simulated) navigation. */
    public boolean emulator;
    /** Link state of the dash location: locating started, and the dash ready for it. */
    public boolean locating;
    public boolean ready;
    /** A route is drawn on the route screen. */
    public boolean hasRoute;
    /** The user confirmed leaving the route screen, so its pending work stops. */
    public boolean mainThreadAbort;
    /** The route screen shows its second page. */
    public boolean onSecondPage;
    /** EYPermissionActivity is on screen. */
    public boolean permissionActivityActive;

    /**
     * The only instance. Every nested holder below refers to it, so a write made through any name
     * is seen through all the others.
     */
    public static final LocationHolder instance = new LocationHolder();

    /**
     * Alias names only. The nested holders keep no state of their own.
     */
    public static class Holder {
        public static final LocationHolder INSTANCE = LocationHolder.instance;
        public static final LocationHolder instance = LocationHolder.instance;
    }

    /**
     * Besides INSTANCE and instance, "current" is a third name for the same object.
     */
    public static class CoordHolder {
        public static final LocationHolder INSTANCE = LocationHolder.instance;
        public static final LocationHolder instance = LocationHolder.instance;
        public static final LocationHolder current = LocationHolder.instance;
    }

    public static class InstanceHolder {
        public static final LocationHolder instance = LocationHolder.instance;
    }

    public static class SingletonHolder {
        public static final LocationHolder INSTANCE = LocationHolder.instance;
    }
}
