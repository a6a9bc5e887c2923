package net.fennora.sytaren.ec.twinspace;

/** A twin space ROM offered for update (mirrors VMBridge.VmRomInfoBean). */
public class TwinSpaceRomInfo {
    private String romName;
    private String romPath;
    private String category;
    /**
     * The checksum the downloaded ROM is checked against.
     */
    private String md5Num;
    /**
     * A float, so versions compare as numbers. For example, 1.10f is below 1.9f, unlike "1.10"
     * read as a version string.
     */
    private float versionCode;
    /**
     * An int field, so any size must fit in Integer.MAX_VALUE (about 2.1 billion) in whatever unit
     * the server uses.
     */
    private int fileSize;
    /**
     * True when the offered ROM must be taken, not just offered.
     */
    private boolean forceUpdate;
    private String description;

    public String getRomName() {
        return romName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public String getRomPath() {
        return romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMd5Num() {
        return md5Num;
    }

    public void setMd5Num(String md5Num) {
        this.md5Num = md5Num;
    }

    public float getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Logs only the name, version, size and force flag; the path, category, checksum and
        // description stay out of the log.
        return "TwinSpaceRomInfo{romName='" + romName + "', versionCode=" + versionCode + ", fileSize=" + fileSize
                + ", forceUpdate=" + forceUpdate + "}";
    }
}
