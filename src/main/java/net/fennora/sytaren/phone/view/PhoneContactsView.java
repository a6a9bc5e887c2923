package net.fennora.sytaren.phone.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.listener.PhoneTab;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;

/**
 * The contacts tab: the phone's contacts by name, a tap calls one. They are loaded when the tab
 * is first shown; while loading, on failure and with no contacts a state line shows.
 */
public class PhoneContactsView extends PhoneTab implements LoadCustomContactsListener {
    private RecyclerView listView;
    private TextView stateText;
    private final List<CustomContact> contacts = new ArrayList<>();
    private int textColor = 0xFF333333;
    /**
     * Set only on success, so after a failure the next show() loads again.
     */
    private boolean loaded;

    public PhoneContactsView(Context context) {
        super(context);
    }

    @Override
    public String TAG() {
        return "PhoneContactsView";
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_tab_contacts;
    }

    @Override
    public void onCreate() {
        listView = findViewById(R.id.rv_contacts);
        stateText = findViewById(R.id.tv_contacts_state);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new ContactAdapter());
    }

    @Override
    public void show() {
        super.show();
        // stateText is set in onCreate(), so the page must call onCreate() before the first
        // show().
        if (!loaded) {
            stateText.setText("正在加载联系人…");
            CustomContactsHelper.getInstance().setListener(this);
            CustomContactsHelper.getInstance().loadContacts(getContext(), "");
        }
    }

    @Override
    public void onDestroy() {
        CustomContactsHelper.getInstance().setListener(null);
    }

    /**
     * This returns the live list, not a copy, and it changes on every successful load.
     */
    public List<CustomContact> getContacts() {
        return contacts;
    }

    @Override
    public void loadContactsSuccess(List<CustomContact> contactsList) {
        // The result may arrive off the main thread; post() runs the view updates on it.
        post(() -> {
            loaded = true;
            contacts.clear();
            if (contactsList != null) {
                contacts.addAll(contactsList);
            }
            // The line goes blank once rows exist. The no-contacts text shows only for a null or
            // empty result.
            stateText.setText(contacts.isEmpty() ? "没有联系人" : "");
            listView.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void loadContactsFail() {
        // Rows from an earlier successful load, if any, stay shown under the error.
        post(() -> stateText.setText("读取联系人失败，请检查通讯录权限"));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        textColor = theme.color(R.color.c_t1);
        // The theme can change before onCreate(). In that case only the colour is kept, and it is
        // applied when rows are bound.
        if (stateText != null) {
            stateText.setTextColor(textColor);
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setTextSize(18);
            item.setPadding(24, 24, 24, 24);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CustomContact contact = contacts.get(position);
            TextView item = (TextView) holder.itemView;
            item.setTextColor(textColor);
            item.setText(contact.getName() + "  " + contact.getNumber());
            // contact is captured at bind time, so a recycled row calls the contact it shows now.
            item.setOnClickListener(v -> PhoneUtils.clickCallPhone(getContext(), contact.getName(), contact.getNumber(), 1));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
