package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;

import okhttp3.Request;

/**
 * Binds a third-party account to the user. Code 0 is a plain bind; a non-zero code is the
 * conflict code the server answered before, sent back to confirm overwriting that binding.
 */
public class BindThird extends HttpApiBase<BindThirdRequest, BindThirdResponse> {

    private final int code;

    public BindThird(Integer code) {
        // A null code counts as 0, a plain bind.
        this.code = code == null ? 0 : code;
    }

    @Override
    public String getApiName() {
        return "bind-third";
    }

    @Override
    public Class<BindThirdResponse> getClazz() {
        return BindThirdResponse.class;
    }

    @Override
    public Request getRequest() {
        Request request = super.getRequest();
        // The header goes only on a confirming call, e.g. code 1234 sends "X-CONFLICT-CODE: 1234".
        // newBuilder leaves the base request unchanged.
        return code == 0 ? request : request.newBuilder().addHeader("X-CONFLICT-CODE", String.valueOf(code)).build();
    }
}
