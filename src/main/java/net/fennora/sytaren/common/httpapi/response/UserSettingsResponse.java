/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package net.fennora.sytaren.common.httpapi.response;

public class UserSettingsResponse {
}
