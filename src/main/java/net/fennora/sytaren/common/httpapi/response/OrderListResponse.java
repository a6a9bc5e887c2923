package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.OrederListModel;

/**
 * The purchase records of a device, as the PSN server answers them ("list" action).
 */
public class OrderListResponse extends BaseResponse {
    /**
     * Gson reads the key named exactly as this field, oredeListModel, so renaming the field
     * changes the key.
     */
    public List<OrederListModel> oredeListModel;

    @Override
    public String toString() {
        return "OrderListResponse{oredeListModel=" + oredeListModel + '}';
    }
}
