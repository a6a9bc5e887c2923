package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the logged-in user's info; it carries no fields.
 */
public class UserInfoRequest extends BaseRequest {
}
