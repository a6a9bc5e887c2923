package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the app list of one category, such as map or music.
 */
public class CategoryRequest extends BaseRequest {
    /**
     * Public field sent as the key category; one category per request.
     */
    public String category;
}
