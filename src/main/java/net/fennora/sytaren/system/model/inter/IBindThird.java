package net.fennora.sytaren.system.model.inter;

import io.reactivex.rxjava3.core.Observable;
import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;
import net.fennora.sytaren.common.httpapi.response.BindThirdResponse;

public interface IBindThird {
    /**
     * BindPhonePersent passes code 0 with the phone and SMS code.
     */
    Observable<BindThirdResponse> getHttpResponse(Integer code, BindThirdRequest request);
}

