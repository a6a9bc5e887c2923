/*
 * RecyclerView adapter that lists the option labels of one settings menu, taken from the
 * repository by menu key. The constructor copies the sparse array's keys, in ascending order, into
 * a list. Binding maps a list position to a key and that key to its label. It also attaches a
 * click handler built from this adapter and the holder. The key list is filled only at
 * construction.
 */
package com.calrorel.camera.yizhi.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.garsavex.resource.R;

import java.util.ArrayList;

public class YizhiResolutionAdapter extends RecyclerView.Adapter<YizhiResolutionAdapter.ViewHolder> {

    public final SparseArray menuItems;

    public final String menuKey;

    public final ArrayList itemKeys;

    public ItemClickListener itemClickListener;

    public YizhiResolutionAdapter(final String menuKey) {
        this.menuKey = menuKey;
        menuItems = YizhiRepository.getInstance().getMenuItem(menuKey);
        itemKeys = new ArrayList();

        // SparseArray.keyAt gives keys in ascending order, so list order follows key order rather
        // than insertion order.
        for (int i = 0; i < menuItems.size(); i++) {
            itemKeys.add(menuItems.keyAt(i));
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: with keys 3 and 5, position 1 reads key 5 and shows its label. The stored
        // values must be CharSequence, or this cast throws.
        holder.resolutionText.setText((CharSequence) menuItems.get((int) itemKeys.get(position)));

        // A new listener is created on each bind, tied to the holder being bound.
        holder.rootView.setOnClickListener(new ResolutionItemClickListener(this, holder));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bsdz_item_resolution, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView resolutionText;

        public final View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            resolutionText = itemView.findViewById(R.id.tv_resolution);
            this.rootView = itemView;
        }
    }

    public interface ItemClickListener {

        void onItemClick(String menuKey, int settingKey);
    }
}
