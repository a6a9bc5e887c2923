package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * The contacts matching the number typed on the mirror phone page. With callOnClick a tap calls
 * the contact, then tells the page to clear what was typed.
 */
public class LayerPhoneContactAdapter extends DialSearchAdapter {

    public interface ClearInputListener {
        void clearInput();
    }

    private final Context context;
    private final List<CustomContact> contacts;
    private final boolean callOnClick;
    private ClearInputListener clearInputListener;

    public LayerPhoneContactAdapter(Context context, List<CustomContact> contacts, boolean callOnClick) {
        super(context, contacts);
        this.context = context;
        this.contacts = contacts;
        this.callOnClick = callOnClick;
    }

    public void setClearInputListener(ClearInputListener listener) {
        clearInputListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (callOnClick) {
            final CustomContact contact = contacts.get(position);
            view.setOnClickListener(new OnSingleClickListener(1000) {
                @Override
                public void onSingleClick(View v) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, granted -> {
                        if (granted) {
                            PhoneUtils.clickCallPhone(context, contact.getName(), contact.getNumber(), 0);
                            if (clearInputListener != null) {
                                clearInputListener.clearInput();
                            }
                        }
                    });
                }
            });
        }
        return view;
    }
}
