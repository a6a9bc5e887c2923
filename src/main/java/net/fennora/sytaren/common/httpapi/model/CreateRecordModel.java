package net.fennora.sytaren.common.httpapi.model;

import java.util.List;
import net.fennora.sytaren.common.httpapi.model.RecordOrderModel;

/**
 * The purchases of a device to record.
 */
public class CreateRecordModel {
    public String device_id;
    /**
     * Holds one entry per purchase of the device.
     */
    public List<RecordOrderModel> purchase_list;
}
