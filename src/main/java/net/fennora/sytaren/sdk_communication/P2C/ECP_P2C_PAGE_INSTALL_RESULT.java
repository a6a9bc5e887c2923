/*
 * Reports install results for pages. setInstallResultList converts InstallResult entries into a
 * {"cnt", "list"} JSON object and keeps it until preRequest copies it into the body. If
 * setInstallResultList is never called, no body is set. toString appends the stored JSON, or
 * nothing if it is unset.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_PAGE_INSTALL_RESULT extends SendCmdProcessor {
    public static final String TAG = ECP_P2C_PAGE_INSTALL_RESULT.class.getSimpleName();
    public static final int CMD = 0x000203F0;
    private JSONObject requestJson;

    public ECP_P2C_PAGE_INSTALL_RESULT(Context ctx) {
        super(ctx);
    }


    public int getCMD() {
        return CMD;
    }

    /**
     * Each call replaces the previous JSON. cnt counts only the entries kept, so 3 results with
     * one failing conversion give cnt 2.
     */
    public void setInstallResultList(List<InstallResult> installResultList) {
        requestJson = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (InstallResult result : installResultList) {
                JSONObject json = result.convertJson();
                if (json != null) {
                    array.put(json);
                }
            }
            requestJson.put("cnt", array.length());
            requestJson.put("list", array);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected int preRequest() {
        if (requestJson != null) {
            mCmdBaseReq.setByteData(requestJson.toString().getBytes());
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + (requestJson == null ? "" : requestJson.toString());
    }

    /**
     * One entry of the list. Its fields are package-private, and convertJson sends them under the
     * same names.
     */
    public static class InstallResult {
        int page;
        int type;
        int installState;
        String note;
        float progress;
        int packageSize;

        /**
         * Delegates with progress 0, which in turn sets the size to 0.
         */
        public InstallResult(int page, int type, int installState, String note) {
            this(page, type, installState, note, 0);
        }

        public InstallResult(int page, int type, int installState, String note, float progress) {
            this(page, type, installState, note, progress, 0);
        }

        /**
         * @param size 单位 byte
         */
        public InstallResult(int page, int type, int installState, String note, float progress, long size) {
            this.page = page;
            this.type = type;
            this.installState = installState;
            this.note = note;
            this.progress = progress;
            // Converts a size in bytes to whole megabytes by integer division, which truncates:
            // 5,242,880 gives 5, 1,000,000 gives 0, and a size of zero or less also gives 0.
            this.packageSize = size > 0 ? (int) (size/(1024*1024)) : 0;
        }

        JSONObject convertJson() {
            try {
                final JSONObject json = new JSONObject();
                json.put("page", page);
                json.put("type", type);
                json.put("installState", installState);
                // A NaN or infinite progress makes put throw a JSONException, so convertJson
                // returns null and setInstallResultList drops the entry.
                json.put("progress", progress);
                // A null note drops the "note" key, because org.json's put removes a key whose
                // value is null.
                json.put("note", note);
                json.put("packageSize", packageSize);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
