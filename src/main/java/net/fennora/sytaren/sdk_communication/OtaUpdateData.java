package net.fennora.sytaren.sdk_communication;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One firmware package offered to the car over OTA (built by OtaManager from the OTA server's
 * answer), as the P2C OTA commands send it: convertJson() for the JSON protocol, the getters for
 * the MCU protobuf one.
 */
public class OtaUpdateData {
    private String sid;
    private int vc;
    private String vcDesc;
    private String vcTitle;
    private String vcDetail;
    private int isFullDist;
    /**
     * An int, not a boolean, sent as it is. It has no getter, so it reaches the car only through
     * convertJson(), not through the protobuf getters.
     */
    private String name;
    /**
     * A long, so sizes above 2^31-1 bytes fit.
     */
    private long size;
    /**
     * Set by setPackage(), read by getDownloadPkgName(), sent as "package". Renaming one of these
     * does not rename the others.
     */
    private String packageName;
    /**
     * icon, createTime and modifyTime have only setters, so like isFullDist they reach the car
     * only in the JSON form.
     */
    private String icon;
    private String md5;
    private String createTime;
    private String modifyTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public String getVcDesc() {
        return vcDesc;
    }

    public void setVcDesc(String vcDesc) {
        this.vcDesc = vcDesc;
    }

    public String getVcTitle() {
        return vcTitle;
    }

    public void setVcTitle(String vcTitle) {
        this.vcTitle = vcTitle;
    }

    public String getVcDetail() {
        return vcDetail;
    }

    public void setVcDetail(String vcDetail) {
        this.vcDetail = vcDetail;
    }

    public void setIsFullDist(int isFullDist) {
        this.isFullDist = isFullDist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The package's file name on the phone's OTA FTP server.
     */
    public String getDownloadPkgName() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * {"sid","vc","vcDesc","vcTitle","vcDetail","isFullDist","name","size","package","icon",
     * "md5","createTime","modifyTime"}; null when it cannot be built.
     */
    public JSONObject convertJson() {
        // A null String field is left out of the JSON, because org.json's put() with a null value
        // removes the key.
        try {
            JSONObject json = new JSONObject();
            json.put("sid", sid);
            json.put("vc", vc);
            json.put("vcDesc", vcDesc);
            json.put("vcTitle", vcTitle);
            json.put("vcDetail", vcDetail);
            json.put("isFullDist", isFullDist);
            json.put("name", name);
            json.put("size", size);
            json.put("package", packageName);
            json.put("icon", icon);
            json.put("md5", md5);
            json.put("createTime", createTime);
            json.put("modifyTime", modifyTime);
            return json;
        } catch (JSONException e) {
            L.e("OtaUpdateData", e);
            // Callers must handle null; no partial object is returned.
            return null;
        }
    }

    @Override
    public String toString() {
        // Lists only the identifying fields, not the texts or md5.
        return "OtaUpdateData{sid=" + sid + ", vc=" + vc + ", name=" + name + ", size=" + size + ", package=" + packageName + '}';
    }
}
