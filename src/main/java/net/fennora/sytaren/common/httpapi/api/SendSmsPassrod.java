package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.SmsRequest;
import net.fennora.sytaren.common.httpapi.response.SmsResponse;

/**
 * Asks the server to send a login code by SMS.
 */
public class SendSmsPassrod extends HttpApiBase<SmsRequest, SmsResponse> {

    @Override
    public String getApiName() {
        // Default host and path; the reply maps to SmsResponse.
        return "send-sms-password";
    }

    @Override
    public Class<SmsResponse> getClazz() {
        return SmsResponse.class;
    }
}
