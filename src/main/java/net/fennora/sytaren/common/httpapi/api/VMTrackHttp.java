package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.VmTrackRequest;

/**
 * Tracks a virtual machine start on a head unit. The answer is not mapped to a class: listeners
 * read its raw JSON.
 */
public class VMTrackHttp extends HttpApiBase<VmTrackRequest, Object> {

    @Override
    public String getApiName() {
        // Listeners read the raw JSON, so no reply class is set below.
        return "vm-track";
    }

    @Override
    public Class<Object> getClazz() {
        // Null means no class is mapped for the reply.
        return null;
    }
}
