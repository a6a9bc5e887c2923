package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.model.UserPayFunction;
import net.fennora.sytaren.common.httpapi.request.UserPayFunctionRequest;

/**
 * The pay server's answer on the true-mirror function for a channel and head unit.
 */
public class UserPayFunctionHttp extends HttpApiBase<UserPayFunctionRequest, UserPayFunction> {

    @Override
    public String getApiName() {
        return "user-pay-function";
    }

    /**
     * Protected, unlike its siblings. The reply parses straight into the model, with no response
     * wrapper.
     */
    @Override
    protected Class<UserPayFunction> getClazz() {
        return UserPayFunction.class;
    }
}
