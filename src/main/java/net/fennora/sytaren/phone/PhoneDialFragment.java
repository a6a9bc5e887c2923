package net.fennora.sytaren.phone;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.phone.layer.DialResultView;
import net.fennora.sytaren.phone.layer.DialView;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.phone.view.PhoneDialView;
import net.fennora.sytaren.theme.Theme;

/**
 * The dial pad page of the phone screen: the number typed on the pad is called; the call key with
 * nothing typed calls the newest call-log entry, and the remote keys call the call-log rows, which
 * the call-log page hands in (setCallLog).
 */
public final class PhoneDialFragment extends PhoneBaseFragment {
    private static final String TAG = "PhoneDialFragment";
    /**
     * A private copy: later changes to the caller's list don't reach it; index 0 is taken as the
     * newest entry.
     */
    private final List<CallLogUnit> callLog = new ArrayList<>();
    private DialResultView dialResultView;
    private DialView dialView;

    public void setCallLog(List<CallLogUnit> list) {
        callLog.clear();
        if (list != null) {
            callLog.addAll(list);
        }
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.phone_tab_dial;
    }

    @Override
    public void initView(View view) {
        dialResultView = view.findViewById(R.id.dial_result_view);
        dialView = view.findViewById(R.id.dial_view);
        dialResultView.setDialResultCallback(new DialResultView.DialResultCallback() {
            @Override
            public void queryAndDial(String phoneNumber) {
                PhoneUtils.clickCallPhone(mContext, PhoneDialView.nameOf(phoneNumber), phoneNumber, 1);
            }

            @Override
            public void updateSearch(boolean isShow) {
            }

            @Override
            public void onNumberInput(boolean hasNumber) {
            }
        });
        dialView.setDialViewCallback(new DialView.DiaviewCallback() {
            @Override
            public void addSingleDialCharacter(String str) {
                dialResultView.addSingleDialCharacter(str);
            }

            @Override
            public void dial() {
                // With no call log handed in, a null name and number are passed on.
                CallLogUnit last = callLog.isEmpty() ? null : callLog.get(0);
                dialResultView.dialPhone(last == null ? null : last.getName(), last == null ? null : last.getNumber());
            }
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both views are bound together in initView, so checking one covers both.
        if (dialResultView != null) {
            dialResultView.onThemeChanged(theme);
            dialView.onThemeChanged(theme);
        }
    }

    @Override
    public void BLECallPhone(int position) {
        // Ignores keys while detached or for rows past the call log, e.g. position 3 with only two
        // entries.
        if (mContext != null && position >= 0 && position < callLog.size()) {
            CallLogUnit unit = callLog.get(position);
            PhoneUtils.bleCallPhone(mContext, unit.getName(), unit.getNumber());
        }
    }

    @Override
    public void BLEPageUp() {
    }

    @Override
    public void BLEPageDown() {
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }
}
