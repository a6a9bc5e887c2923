package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.FeedBackConfigResponse;

/**
 * Feedback API: submits feedback or, with the "config" action, fetches the feedback options.
 */
public class FeedBackHttp extends HttpApiBase<Object, FeedBackConfigResponse> {

    @Override
    public String getApiName() {
        // Submitting and fetching the config share this endpoint; the request's action tells them
        // apart.
        return "feedback";
    }

    @Override
    public Class<FeedBackConfigResponse> getClazz() {
        // Both uses parse into the config response class.
        return FeedBackConfigResponse.class;
    }
}
