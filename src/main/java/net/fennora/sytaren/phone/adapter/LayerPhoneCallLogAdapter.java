package net.fennora.sytaren.phone.adapter;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.phone.model.CallLogUnit;

/** The call log of the mirror phone page: the phone page's rows, where a tap calls the entry. */
public class LayerPhoneCallLogAdapter extends PhoneCallLogAdapter {

    public LayerPhoneCallLogAdapter(Context context, List<CallLogUnit> callLogUnits) {
        // Adds nothing to PhoneCallLogAdapter; the mirror page gets its own type.
        super(context, callLogUnits);
    }
}
