package net.fennora.sytaren.system.model.imodel;

import io.reactivex.rxjava3.core.Observable;
import net.fennora.sytaren.common.httpapi.response.MessageCenterNotReadResponse;
import net.fennora.sytaren.common.httpapi.response.MessageCenterResponse;

public interface IMessageModel {
    /**
     * Pages are numbered from 1.
     */
    Observable<MessageCenterResponse> getMessageCenterResponse(int page);

    /**
     * detailId is the newest message id seen so far, 0 before any page was loaded.
     */
    Observable<MessageCenterNotReadResponse> getMessageCenterNumResponse(long detailId);
}
