package net.fennora.sytaren.common.httpapi.response;

import java.util.List;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;

/**
 * Reply of the batch OTA check.
 */
public class CheckUpdateBatchOtaResponse {
    /**
     * A key missing from the reply leaves data null, and hasUpdateItems null rather than empty, so
     * callers must check both.
     */
    private CheckUpdateBatchOtaData data;

    public CheckUpdateBatchOtaData getData() {
        return data;
    }

    public void setData(CheckUpdateBatchOtaData data) {
        this.data = data;
    }

    /**
     * The software items that have an update.
     */
    public static class CheckUpdateBatchOtaData {
        private List<CheckUpdateOtaUpdateData> hasUpdateItems;

        public List<CheckUpdateOtaUpdateData> getHasUpdateItems() {
            return hasUpdateItems;
        }

        public void setHasUpdateItems(List<CheckUpdateOtaUpdateData> hasUpdateItems) {
            this.hasUpdateItems = hasUpdateItems;
        }
    }
}
