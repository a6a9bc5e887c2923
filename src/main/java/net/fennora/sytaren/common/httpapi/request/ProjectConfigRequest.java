package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the project configuration for a key.
 */
public class ProjectConfigRequest extends BaseRequest {
    /**
     * Goes out as "key"; under Gson's defaults a null key is left out.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
