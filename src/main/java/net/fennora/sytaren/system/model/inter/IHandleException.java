package net.fennora.sytaren.system.model.inter;

import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import io.reactivex.rxjava3.core.Observable;

public interface IHandleException {
    Observable<Integer> onHandException(Throwable throwable);

    Observable<?> onHandException(Integer code, BaseRequest request);
}

