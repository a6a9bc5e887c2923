package net.fennora.sytaren.navi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * GPS source fed with the NMEA sentences of the car's GPS: while started, each $GPRMC sentence
 * given to onNmeaReceived is parsed on the provider's thread and reported as a GPS fix.
 */
public class NmeaLocationProvider extends GpsLocationProvider {
    private static volatile NmeaLocationProvider sActive;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final GPRMCHandler gprmcHandler;
    private volatile Location lastLocation;

    protected NmeaLocationProvider(Context context, IGpsLocationListener listener) {
        super(context, listener);
        gprmcHandler = new GPRMCHandler(this, getLooper());
    }

    public static final String PROVIDER_NMEA = "NMEA";

    /** One sentence from the car's GPS; ignored while no NMEA provider is started. */
    public static void onNmeaReceived(String nmea) {
        NmeaLocationProvider provider = sActive;
        if (provider != null && nmea != null) {
            provider.gprmcHandler.obtainMessage(0, nmea.trim()).sendToTarget();
        }
    }

    @Override
    Location getLastLocation2() {
        return lastLocation;
    }

    @Override
    void start() {
        // The started flag is flipped before the work, so repeated start or stop calls act only on
        // a state change.
        if (!started.get()) {
            started.set(true);
            sActive = this;
        }
    }

    @Override
    void stop() {
        if (started.get()) {
            started.set(false);
            sActive = null;
        }
    }

    @Override
    void destroy() {
        super.destroy();
        if (started.get()) {
            started.set(false);
            sActive = null;
        }
    }

    private static class GPRMCHandler extends WeakReferenceHandler<NmeaLocationProvider> {

        GPRMCHandler(NmeaLocationProvider provider, Looper looper) {
            super(provider, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NmeaLocationProvider provider = mWeakReferenceInstance.get();
            if (msg.what == 0 && provider != null && provider.started.get()) {
                Location location = parseLocationFromString((String) msg.obj);
                if (location != null) {
                    provider.lastLocation = location;
                    provider.notifyLocation(LocationProviderProxy.toAMapLocation(new Location(location)));
                }
            }
        }
    }

    @Override
    String getTag() {
        return "NmeaLocationProvider";
    }

    @Override
    boolean isGpsSupported() {
        return true;
    }

    /**
     * Parses one $GPRMC sentence. It returns null for fewer than 10 fields, another sentence type,
     * a status other than valid, empty coordinate fields, or an unparseable date and time.
     * Malformed coordinate fields throw instead.
     */
    public static Location parseLocationFromString(String nmeaStr) {
        String[] nmea = nmeaStr.split(",");
        if (nmea.length == 0) {
            L.w("NMEA", "nmea.length = 0");
            return null;
        }
        if (nmea.length < 10) {
            L.w("NMEA", "nmea.length = " + nmea.length);
            return null;
        }
        if (!"$GPRMC".equalsIgnoreCase(nmea[0])) {
            L.w("NMEA", "nmea[0] = " + nmea[0]);
            return null;
        }
        if (!"A".equalsIgnoreCase(nmea[2])) {
            L.w("NMEA", "nmea[2] = " + nmea[2]);
            return null;
        }
        // [1]x hhmmss.ss
        // [3]x lat ddmm.sss
        // [4]x N/S
        // [5]x lon dddmm.ssss
        // [6]x E/W
        // [7]x speed in knots
        // [8]x bearing, ignore if empty
        // [9]x ddmmyy
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Date field [9] is concatenated before time field [1] so that one pattern parses both.
        // The pattern expects exactly three fractional digits, for example "120524" +
        // "083015.000". The time is parsed as UTC, since the RMC time is UTC.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss.SSS", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            l.setTime(format.parse(nmea[9] + nmea[1]).getTime());
        } catch (ParseException e) {
            return null;
        }
        if (nmea[3].isEmpty() || nmea[5].isEmpty()) {
            L.w("NMEA", "empty coordinates");
            return null;
        }
        String lat = nmea[3];
        String latFlag = nmea[4];
        // ddmm.mmm becomes decimal degrees as dd + mm.mmm/60. For example, "3130.000" gives 31 +
        // 30/60 = 31.5. Float precision limits accuracy to a few metres.
        float latVal = Float.parseFloat(lat.substring(2)) / 60 + Float.parseFloat(lat.substring(0, 2));
        // Southern latitudes are negative.
        latVal = latFlag.contains("S") ? -1 * latVal : latVal;
        l.setLatitude(latVal);
        String lon = nmea[5];
        String lonFlag = nmea[6];
        // Longitude has three degree digits. For example, "12130.000" gives 121.5, and western
        // longitudes are made negative.
        float lonVal = Float.parseFloat(lon.substring(3)) / 60 + Float.parseFloat(lon.substring(0, 3));
        lonVal = lonFlag.contains("W") ? -1 * lonVal : lonVal;
        l.setLongitude(lonVal);
        if(!nmea[7].isEmpty()) {
            // Knots are converted to m/s for Location, for example 10 knots gives about 5.14 m/s.
            // An empty field gives 0.
            l.setSpeed(Float.parseFloat(nmea[7]) * 0.514444F);
        } else {
            l.setSpeed(0);
        }

        // An empty bearing field leaves the Location with no bearing.
        if(!nmea[8].isEmpty()) {
            l.setBearing(Float.parseFloat(nmea[8]));
        }
        return l;
    }
}
