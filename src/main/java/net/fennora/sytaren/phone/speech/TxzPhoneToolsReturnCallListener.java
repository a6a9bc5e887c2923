/*
 * Picks a number from a loaded call log and dials it. The number comes from the first entry whose
 * type is not "2", and it is dialed with that entry's name. A failed load, or a log with no such
 * entry, shows a toast instead. The callback for a first single entry only logs.
 */
package net.fennora.sytaren.phone.speech;

import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.utils.L;

class TxzPhoneToolsReturnCallListener implements LoadCallLogListener {
    @Override
    public void loadCallLogFail() {
        // "当前没有通话记录" means "there are currently no call records".
        MToast.show("当前没有通话记录");
    }

    @Override
    public void loadCallLogSuccess(List<CallLogUnit> callLogUnitList) {
        L.e("TxzPhoneTools", "loadCallLogSuccess()");
        // Starting empty means an empty log, or a log that holds only type "2" entries, ends in
        // the no-history toast.
        String phoneNum = "";
        String name = "";
        if (callLogUnitList.size() > 0){
            for (int i = 0; i < callLogUnitList.size(); i++){
                // The first match in list order wins. For types "2", "1", "3", the second entry is
                // dialed.
                if (!callLogUnitList.get(i).getType().equals("2")){
                    phoneNum = callLogUnitList.get(i).getNumber();
                    name = callLogUnitList.get(i).getName();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(phoneNum)){
            L.e("TxzPhoneTools", "phoneNum  is empty");
            MToast.show(R.string.no_call_history);
        } else {
            // Name and number both come from the chosen entry. The last argument is always 1.
            PhoneUtils.clickCallPhone(MainApplication.getInstance(), name, phoneNum, 1);
        }
    }

    @Override
    public void loadFirstCallLog(CallLogUnit callLogUnit) {
        // Only logs. Dialing happens solely in loadCallLogSuccess.
        L.e("TxzPhoneTools", "loadFirstCallLog()");
    }
}
