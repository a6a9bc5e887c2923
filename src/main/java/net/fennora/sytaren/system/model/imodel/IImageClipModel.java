package net.fennora.sytaren.system.model.imodel;

import io.reactivex.rxjava3.core.Observable;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;

public interface IImageClipModel {
    Observable<EditUserInfoResponse> getEditUserInfoResponse(String fieldName, String fieldValue);
}

