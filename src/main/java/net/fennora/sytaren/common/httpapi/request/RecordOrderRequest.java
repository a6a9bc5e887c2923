package net.fennora.sytaren.common.httpapi.request;

import com.google.gson.annotations.SerializedName;
import net.fennora.sytaren.common.httpapi.model.CreateRecordModel;

/**
 * PSN request that records the purchases of a device.
 */
public class RecordOrderRequest extends PsnFennoraActiveRequest {
    /**
     * Sent under the key "data", whatever the Java field is named, beside the inherited
     * action_name.
     */
    @SerializedName("data")
    private CreateRecordModel createRecordModel;

    public CreateRecordModel getCreateRecordModel() {
        return createRecordModel;
    }

    public void setCreateRecordModel(CreateRecordModel createRecordModel) {
        this.createRecordModel = createRecordModel;
    }
}
