/*
 * Describes the footmark delete call for the shared HTTP API base by giving it the API name and
 * the response class that getClazz reports.
 */
package net.fennora.sytaren.system.footmark.http;

import net.fennora.sytaren.common.httpapi.HttpApiBase;

/**
 * @Description: 删除足迹
 */

public class FootMarkDeleteHttp extends HttpApiBase<FootMarkDeleteRequest,FootMarkDeleteResponse>{


    @Override
    public String getApiName() {
        return "footmark-del";
    }

    @Override
    public Class<FootMarkDeleteResponse> getClazz() {
        return FootMarkDeleteResponse.class;
    }
}
