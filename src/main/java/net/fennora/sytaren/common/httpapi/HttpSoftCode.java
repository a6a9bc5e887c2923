package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.common.httpapi.model.SoftCodeModel;

/**
 * Fetches the list of phones that need the software H.264 encoder (CodecTypeUtil.init).
 */
public class HttpSoftCode extends HttpApiBase<Object, SoftCodeModel> {

    /**
     * Keeps HttpApiBase's default base url and path; only the api name is given.
     */
    @Override
    public String getApiName() {
        return "soft-code";
    }

    @Override
    protected Class<SoftCodeModel> getClazz() {
        return SoftCodeModel.class;
    }
}
