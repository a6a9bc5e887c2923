/*
 * Shows the item ids of one MstarRepository menu as text rows in a RecyclerView. The constructor
 * looks up the menu by its id, and if there is no such menu the list stays null and no rows are
 * shown. Each bound row displays its entry and gets a WdrCheckListener built from this adapter and
 * that holder. itemClickListener is stored here and stays null until it is set.
 */
package com.calrorel.camera.mstar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.mstar.data.MstarRepository;
import com.garsavex.resource.R;

import java.util.List;

public class MstarResolutionAdapter extends RecyclerView.Adapter<MstarResolutionAdapter.ViewHolder> {
    /**
     * A raw List; at bind time each entry is cast to CharSequence, so an entry of any other type
     * throws ClassCastException.
     */
    public List menuItemIds;
    public final int menuId;

    public MstarResolutionAdapter(int menuId) {
        this.menuId = menuId;
        // The menu's id list is read only once, here.
        MstarRepository.Menu menu = MstarRepository.getInstance().GetAutoMenu(menuId);
        if (menu != null){
            menuItemIds = menu.GetMenuItemIdList();
        }
    }

    @Override
    public int getItemCount() {
        // A missing menu gives zero rows, so onBindViewHolder never reads the null list.
        return menuItemIds == null ? 0: menuItemIds.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bsdz_item_resolution, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so a new listener is attached on each bind to match the row now
        // shown.
        holder.rootView.setOnClickListener(new WdrCheckListener(this, holder));
        holder.resolutionText.setText((CharSequence) menuItemIds.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public final TextView resolutionText;
        public final View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            resolutionText = itemView.findViewById(R.id.tv_resolution);
            rootView = itemView;
        }

    }

    public interface ItemClickListener{
        void onItemClick(int menuId,String id);
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    public ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
