/*
 * Splits a stored OTA file name of the form sid.version.suffix into its parts, e.g. "abc.12.apk"
 * gives sid "abc", version 12, suffix "apk".
 */
package net.fennora.sytaren.common.ftp;

public class OtaLocalFileData {

    private final String sid;
    private final int version;
    private final String suffix;

    public OtaLocalFileData(String fullName) {
        String[] strings = fullName.split("\\.");
        // Any other count of dot-separated parts throws, as does a non-numeric middle part via
        // parseInt.
        if (strings.length != 3)
            throw new IndexOutOfBoundsException("fileName format error: " + fullName);

        sid = strings[0];
        version = Integer.parseInt(strings[1]);
        suffix = strings[2];
    }

    public String getSid() {
        return sid;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "OtaLocalFileData{" +
                "sid='" + sid + '\'' +
                ", version=" + version +
                ", suffix='" + suffix + '\'' +
                '}';
    }
}
