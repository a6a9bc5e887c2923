package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of an OTA update report.
 */
public class UpdateReportResponse {
}
