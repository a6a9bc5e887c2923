/*
 * Extends BaseResponse with a list of OrederListModel entries, exposed through plain accessors.
 * toString prints that list using each entry's own toString.
 */
package net.fennora.sytaren.view.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.OrederListModel;
import net.fennora.sytaren.common.httpapi.response.BaseResponse;

public class OrderListResponse extends BaseResponse {
    private List<OrederListModel> oredeListModel;

    public List<OrederListModel> getOredeListModel() {
        return oredeListModel;
    }

    public void setOredeListModel(List<OrederListModel> oredeListModel) {
        // Keeps the given list reference rather than a copy, and getOredeListModel returns null
        // until it is set.
        this.oredeListModel = oredeListModel;
    }

    @Override
    public String toString() {
        return "OrderListResponse{" +
                "oredeListModel=" + oredeListModel +
                '}';
    }
}
