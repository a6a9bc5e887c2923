/*
 * Voice resource entity for a second source that keeps its own packet and audition status codes,
 * download and audition URLs, two separate progress values and a role. It does not override
 * getState or updateStateAndProgress, so those keep the base behaviour of returning -1 and doing
 * nothing. Its state lives in status and audition_status instead.
 */
package net.fennora.sytaren.speech.model;

public class XfVoiceResourceEntity extends VoiceResourceEntity {

    /**
     * Packet codes run 1 to 4 and audition codes 5 and 6; the setters accept any int, so nothing
     * here ties status or audition_status to these values.
     */
    public static final int PACKET_NOT_DOWNLOADED = 1;
    public static final int PACKET_DOWNLOADING = 2;
    public static final int PACKET_USING = 3;
    public static final int PACKET_UN_USED = 4;
    public static final int AUDITION_START = 5;
    public static final int AUDITION_END = 6;

    /**
     * Bounds for the progress fields; setDownloadProgress and setAuditionProgress do not clamp to
     * them.
     */
    public static final int PROGRESS_MIN = 0;
    public static final int PROGRESS_MAX = 100;

    private boolean isGroup;
    private String audition_url;
    private String download_url;
    private int downloadProgress;
    private int auditionProgress;
    private String img_url;

    /**
     * -1 marks an unset role, which getRole replaces on read; setting -1 explicitly has the same
     * effect.
     */
    private int role = -1;
    private int status;
    private int audition_status;
    private int gender;

    public int getAuditionProgress() {
        return auditionProgress;
    }

    public int getAudition_status() {
        return audition_status;
    }

    public String getAudition_url() {
        return audition_url;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getGender() {
        return gender;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getRole() {
        // Only the exact value -1 triggers the substitution; any other value, including 0 or other
        // negatives, is returned as stored.
        if (role == -1) {
            // 未设置时使用默认角色
            return 52260;
        } else {
            return role;
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setAuditionProgress(int auditionProgress) {
        this.auditionProgress = auditionProgress;
    }

    public void setAudition_status(int audition_status) {
        this.audition_status = audition_status;
    }

    public void setAudition_url(String audition_url) {
        this.audition_url = audition_url;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Lists this class's fields plus id, name, describe and fileName from the base, but not
        // the URL, path or checksum fields that the base keeps private.
        return "XfVoiceResourceEntity{" +
                "isGroup=" + isGroup +
                ", audition_url='" + audition_url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", auditionProgress=" + auditionProgress +
                ", img_url='" + img_url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", role=" + role +
                ", status=" + status +
                ", audition_status=" + audition_status +
                ", gender=" + gender +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
