package net.fennora.sytaren.phone.view;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.layer.DialResultView;
import net.fennora.sytaren.phone.layer.DialView;
import net.fennora.sytaren.phone.listener.PhoneTab;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;

/**
 * The dialler tab: the typed number over the keypad. The dial key calls the typed number (named
 * after the contact that has it), or with nothing typed calls back the newest call-log entry.
 */
public class PhoneDialView extends PhoneTab {

    /** Gives the newest call-log entry (from the call-log tab). */
    public interface OnCallLogListener {
        CallLogUnit getCallLogUnit();
    }

    private DialResultView dialResultView;
    private DialView dialView;
    private OnCallLogListener callLogListener;

    public PhoneDialView(Context context) {
        super(context);
    }

    @Override
    public String TAG() {
        return "PhoneDialView";
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_tab_dial;
    }

    public void setOnCallLogListener(OnCallLogListener listener) {
        callLogListener = listener;
    }

    @Override
    public void onCreate() {
        dialResultView = findViewById(R.id.dial_result_view);
        dialView = findViewById(R.id.dial_view);
        dialResultView.setDialResultCallback(new DialResultView.DialResultCallback() {
            @Override
            public void queryAndDial(String phoneNumber) {
                PhoneUtils.clickCallPhone(getContext(), nameOf(phoneNumber), phoneNumber, 1);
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
                // With no listener or no call log, a null name and number go to dialResultView.
                CallLogUnit last = callLogListener == null ? null : callLogListener.getCallLogUnit();
                dialResultView.dialPhone(last == null ? null : last.getName(), last == null ? null : last.getNumber());
            }
        });
    }

    /** The contact name of a number, or the number itself when no contact has it. */
    public static String nameOf(String number) {
        // Both sides pass through filterUnNumber, so only their filtered forms need to be equal.
        String wanted = PhoneUtils.filterUnNumber(number);
        List<CustomContact> contacts = CustomContactsHelper.getInstance().getCustomContactList();
        // An empty filtered number never matches, so no contact is picked for it.
        if (contacts != null && !TextUtils.isEmpty(wanted)) {
            for (CustomContact contact : contacts) {
                // The first contact with a non-empty name wins; later contacts with the same
                // number are never reached.
                if (contact.getNumber() != null && wanted.equals(PhoneUtils.filterUnNumber(contact.getNumber()))
                        && !TextUtils.isEmpty(contact.getName())) {
                    return contact.getName();
                }
            }
        }
        // This returns the number as given, not its filtered form.
        return number;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The theme can arrive before onCreate(), while both views are still null.
        if (dialResultView != null) {
            dialResultView.onThemeChanged(theme);
            dialView.onThemeChanged(theme);
        }
    }
}
