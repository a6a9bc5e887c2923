/*
 * Response wrapper that adds one feedback configuration object to BaseResponse; toString prints it
 * for logging.
 */
package net.fennora.sytaren.common.httpapi.response;

public class FeedBackConfigResponse extends BaseResponse{
    private FeedBackConfigs configs;

    public FeedBackConfigs getConfigs() {
        return configs;
    }

    public void setConfigs(FeedBackConfigs configs) {
        this.configs = configs;
    }

    @Override
    public String toString() {
        return "FeedBackConfigResponse{" +
                "configs=" + configs +
                '}';
    }
}
