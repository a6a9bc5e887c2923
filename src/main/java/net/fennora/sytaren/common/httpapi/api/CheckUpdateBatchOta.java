/*
 * Describes the batch update-check call and switches every URL piece on BuildConfigBridge's
 * isMotorGy flag. With the flag set, the version becomes "api/v1.0", the host comes from a
 * separate environment URL, and the name is hyphenated. getUrlParams then assembles the path
 * itself. Without the flag, the host and the URL parameters come from HttpApiOtaBase.
 */
package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.httpapi.HttpApiOtaBase;
import net.fennora.sytaren.common.httpapi.request.CheckUpdateBatchOtaRequest;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateBatchOtaResponse;

public class CheckUpdateBatchOta extends HttpApiOtaBase<CheckUpdateBatchOtaRequest , CheckUpdateBatchOtaResponse> {

    private static final String HEAD_URL = "api/v2/pkg";

    @Override
    public String getVersion() {
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return "api/v1.0";
        }
        return HEAD_URL;
    }

    @Override
    public String getBaseUrl() {
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return BuildConfigBridge.getImpl().getEnvironment().getUrlKymcoTsp();
        }
        return super.getBaseUrl();
    }

    @Override
    public String getApiName() {
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return "batch-check-update";
        }
        return "batchCheckUpdate";
    }

    @Override
    public Class<CheckUpdateBatchOtaResponse> getClazz() {
        return CheckUpdateBatchOtaResponse.class;
    }

    @Override
    public String getUrlParams() {
        // Worked example with the flag set: "/" + "api/v1.0" + "/" + "batch-check-update" +
        // ".json" gives "/api/v1.0/batch-check-update.json".
        if (BuildConfigBridge.getImpl().isMotorGy()) {
            return "/" + getVersion() + "/" + getApiName() + ".json";
        }
        return super.getUrlParams();
    }
}
