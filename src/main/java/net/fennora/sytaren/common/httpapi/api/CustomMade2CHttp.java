package net.fennora.sytaren.common.httpapi.api;

import android.text.TextUtils;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.CustomMade2CRequest;
import net.fennora.sytaren.common.httpapi.response.CustomMade2CSetting;
import net.fennora.sytaren.common.httpapi.response.CustomMade2CTrial;

/**
 * The 2C custom-made API: with the empty action it answers the channel's customer settings
 * (CustomMade2CSetting), with "free_trial" the days left of the trial (CustomMade2CTrial).
 */
public class CustomMade2CHttp extends HttpApiBase<CustomMade2CRequest, Object> {

    private final String action;

    public CustomMade2CHttp(@CustomMade2CRequest.CustomMade2CAction String action) {
        this.action = action;
    }

    @Override
    public String getApiName() {
        return "custom-made-2c";
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Object> getClazz() {
        // The response class follows the action: only "free_trial" gives CustomMade2CTrial, and
        // any other action, null included, gives CustomMade2CSetting. The double cast fits this to
        // Class<Object>.
        return (Class<Object>) (Class<?>) (TextUtils.equals(action, CustomMade2CRequest.FREE_TRIAL)
                ? CustomMade2CTrial.class : CustomMade2CSetting.class);
    }
}
