package net.fennora.sytaren.phone.layer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.PhoneBaseLayer;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.CustomUtils;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Picks a contact for a frequent-contact slot of the phone card (argument "position", 0-3): the
 * contacts are listed, the tapped one is stored in that slot ("vip_contacts") and the layer
 * closes.
 */
public class MirrorContactsLayer extends PhoneBaseLayer implements LoadCustomContactsListener {
    private int position;
    private RecyclerView listView;
    private TextView stateText;
    private final List<CustomContact> contacts = new ArrayList<>();

    @Override
    public String TAG() {
        return "MirrorContactsLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_tab_contacts;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        Bundle args = getArguments();
        // Missing arguments or a missing key fall back to slot 0.
        position = args == null ? 0 : args.getInt("position", 0);
        listView = view.findViewById(R.id.rv_contacts);
        stateText = view.findViewById(R.id.tv_contacts_state);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new ContactAdapter());
        stateText.setText("正在加载联系人…");
        // onDestroy sets the listener back to null so later results don't reach this layer.
        CustomContactsHelper.getInstance().setListener(this);
        CustomContactsHelper.getInstance().loadContacts(getContext(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomContactsHelper.getInstance().setListener(null);
    }

    /** Stores the contact in the slot, keeping the other slots. */
    static boolean saveToSlot(int slot, CustomContact contact) {
        try {
            JSONObject old = CustomUtils.getInstance().getMap();
            // Copied through its string so the map held by CustomUtils is not changed before
            // saveVip.
            JSONObject map = old == null ? new JSONObject() : new JSONObject(old.toString());
            JSONObject item = new JSONObject();
            item.put("name", contact.getName());
            item.put("number", contact.getNumber());
            // The key is the slot as text, e.g. "2"; an existing entry for that slot is
            // overwritten.
            map.put(String.valueOf(slot), item);
            // Saved both in CustomUtils and as JSON in preferences under vip_contacts.
            CustomUtils.getInstance().saveVip(map);
            SpUtil.put(MainApplication.getInstance(), "vip_contacts", GsonUtils.toJson(map));
            return true;
        } catch (JSONException e) {
            L.e("MirrorContactsLayer", e);
            return false;
        }
    }

    @Override
    public void loadContactsSuccess(List<CustomContact> contactsList) {
        // Posted so the list changes on the view's thread, whichever thread the helper answers on.
        listView.post(() -> {
            contacts.clear();
            if (contactsList != null) {
                contacts.addAll(contactsList);
            }
            // The state text is cleared once there are contacts to show.
            stateText.setText(contacts.isEmpty() ? "没有联系人" : "");
            listView.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void loadContactsFail() {
        listView.post(() -> stateText.setText("读取联系人失败，请检查通讯录权限"));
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
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
            CustomContact contact = contacts.get(index);
            ((TextView) holder.itemView).setText(contact.getName() + "  " + contact.getNumber());
            holder.itemView.setOnClickListener(v -> {
                // A failed save keeps the layer open so another contact can be picked.
                if (saveToSlot(position, contact)) {
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
