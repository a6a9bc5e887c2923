package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.ErrorReportRequest;
import net.fennora.sytaren.common.httpapi.response.ErrorReportResponse;

/**
 * Reports a speech recognition error with its context.
 */
public class ErrorReport extends HttpApiBase<ErrorReportRequest, ErrorReportResponse> {

    @Override
    public String getApiName() {
        // Only the endpoint name is set here; the base URL and path keep the HttpApiBase defaults.
        return "error-report";
    }

    @Override
    public Class<ErrorReportResponse> getClazz() {
        // The reply is parsed into this class, so it must match the second type parameter.
        return ErrorReportResponse.class;
    }
}
