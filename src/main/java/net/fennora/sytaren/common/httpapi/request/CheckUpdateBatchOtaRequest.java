package net.fennora.sytaren.common.httpapi.request;

import java.util.List;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaRequestData;

/**
 * Batch OTA check: the installed software of the head unit, one item each.
 */
public class CheckUpdateBatchOtaRequest extends BaseRequest {
    /**
     * One entry per installed software; an empty list asks about nothing.
     */
    private List<CheckUpdateOtaRequestData> items;

    /**
     * Stores the caller's list itself, so later changes to it show in the body.
     */
    public CheckUpdateBatchOtaRequest(List<CheckUpdateOtaRequestData> items) {
        this.items = items;
    }

    public List<CheckUpdateOtaRequestData> getItems() {
        return items;
    }

    public void setItems(List<CheckUpdateOtaRequestData> items) {
        this.items = items;
    }
}
