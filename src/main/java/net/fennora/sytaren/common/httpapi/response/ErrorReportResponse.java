package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of a speech error report.
 */
public class ErrorReportResponse {
}
