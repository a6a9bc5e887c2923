/*
 * Lists contacts grouped under letter headers. An entry with no contact becomes a header row
 * showing its letter, and an entry with a contact becomes a row with name and number that starts a
 * call when clicked. Contact rows use a landscape or portrait layout depending on the orientation
 * at holder creation. Theme colors and backgrounds are applied on every bind.
 */
package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.model.LetterCustomContact;
import net.fennora.sytaren.phone.utils.PhoneStatUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class LetterCustomContactAdapter extends RecyclerView.Adapter<LetterCustomContactAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference. Positions in getItemViewType, binding and clicks all index this same
     * list.
     */
    private final List<LetterCustomContact> contacts;

    public LetterCustomContactAdapter(List<LetterCustomContact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        LetterCustomContact letterContact = contacts.get(position);
        CustomContact contact = letterContact.getCustomContact();
        // Type 1 is chosen only for a non-null contact. CustomContactViewHolder.bind relies on
        // this, because it reads the contact without a null check.
        if(contact == null) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(contacts.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            int res = R.layout.layout_custom_contact_land;
            // The orientation is checked each time a contact holder is created. The landscape
            // layout is the default.
            if(OrientationManager.get().isPort(context))
                res = R.layout.layout_custom_contact_port;
            return new CustomContactViewHolder(LayoutInflater.from(context).inflate(res, parent, false));
        } else {
            return new LetterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_letter, parent, false));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(LetterCustomContact letterCustomContact){}
    }

    static class LetterViewHolder extends ViewHolder {
        private final TextView letterText;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterText = itemView.findViewById(R.id.tv_letter);
        }

        @Override
        void bind(final LetterCustomContact letterContact) {
            letterText.setText(letterContact.getLetter());
            Theme theme = ThemeManager.get().getTheme(letterText.getContext());
            letterText.setTextColor(theme.color(R.color.c_t2));
        }
    }

    private final class CustomContactViewHolder extends ViewHolder{
        private final TextView nameText;
        private final TextView numberText;

        public CustomContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            numberText = itemView.findViewById(R.id.tv_number);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The event is recorded before the position check, so it counts even a click
                    // on a holder that is no longer bound.
                    PhoneStatUtils.onEvent(context, "通讯录");
                    if(getBindingAdapterPosition() == -1) return;
                    // The entry is resolved at click time from the current position, and a call is
                    // made only if that entry has a contact.
                    LetterCustomContact letterContact = contacts.get(getBindingAdapterPosition());
                    if(letterContact != null) {
                        CustomContact contact = letterContact.getCustomContact();
                        L.d("LetterCustomContactAdapter", "customContact = " + contact);
                        if(contact != null) {
                            PhoneUtils.clickCallPhone(context, contact.getName(), contact.getNumber(), 1);
                        }
                    }
                }
            });
        }


        @Override
        void bind(final LetterCustomContact letterContact) {
            CustomContact customContact = letterContact.getCustomContact();
            nameText.setText(customContact.getName());
            numberText.setText(customContact.getNumber());
            Theme theme = ThemeManager.get().getTheme(context);
            // Background and colors are applied on each bind, so rebinding follows the current
            // theme.
            itemView.setBackground(theme.drawable(context, R.drawable.theme_bg_list_item_2));
            nameText.setTextColor(theme.color(R.color.c_t12));
            numberText.setTextColor(theme.color(R.color.c_t12));
        }
    }

}
