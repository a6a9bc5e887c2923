package net.fennora.sytaren.system.model.inter;

import io.reactivex.rxjava3.core.Observable;
import net.fennora.sytaren.common.httpapi.request.ReleaseThirdReqeust;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;

public interface IUnBindThirdModel {
    Observable<CommonResponse> getUnBindThirdResponse(ReleaseThirdReqeust request);
}

