/*
 * Builds the personal-details list: regular rows drawn by a custom item view, followed by a
 * destroy-account row and a logout row as the last two entries. getItemCount recomputes the row
 * count from the connection state and build configuration and caches it in mItemCount, which
 * getItemViewType uses to find the last two rows. Clicks go back to the IPersonalDetailsView as an
 * index: regular rows report their position remapped for the configuration, destroy reports 8 and
 * logout 9. The bound position is stored as the view tag, which the row click listener reads back.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.holder.FragmentSystemPersonalDetailsItemHolder;
import net.fennora.sytaren.system.view.sub_inter.IPersonalDetailsView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;

public class PersonalDetailsAdapter extends RecyclerView.Adapter<PersonalDetailsAdapter.ViewHolder> {
    private IPersonalDetailsView view;
    private Context mContext;
    private int TYPE_ITEM = 1;
    private int TYPE_FOOT = 2;
    private int TYPE_DESTROY = 3;
    /**
     * Written by getItemCount and read by getItemViewType, so the view types follow the most
     * recent count.
     */
    private int mItemCount = 10;

    public PersonalDetailsAdapter(Context context, IPersonalDetailsView view){
        mContext = context;
        this.view = view;
    }

    @Override
    public int getItemCount() {
        // Worked counts: 10 rows by default and 8 when notVirtualMapModeConnected is true; Ford
        // then removes 2 (10 becomes 8), and moto or easy-ride removes 3 (10 becomes 7).
        if (((BaseActivity)mContext).notVirtualMapModeConnected()){
            mItemCount = 8;
        } else{
            mItemCount = 10;
        }
        if (Config.isFord()) {
            mItemCount -= 2;
        }

        if (Config.isMotoOrEasyRide()) {
            mItemCount -= 3;
        }

        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // With 8 rows, position 7 is the logout footer, 6 the destroy-account row, and 0 to 5 are
        // regular rows.
        if (position == mItemCount - 1) {
            type = TYPE_FOOT;
        } else if (position == mItemCount - 2) {
            type = TYPE_DESTROY;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @NonNull
    @Override
    public PersonalDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_ITEM == viewType) {
            return new ViewHolder(new FragmentSystemPersonalDetailsItemHolder(mContext));
        } else if (TYPE_FOOT == viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.system_logout, parent, false));
        }else if(TYPE_DESTROY == viewType){
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.system_destroy_account, parent, false));
        }else {
            View mRootView = new View(mContext);
            return new ViewHolder(mRootView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Theme theme = ThemeManager.get().getPhoneTheme();
        // Regular rows are given their raw adapter position, not the remapped index that clicks
        // and payload updates use.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder.itemView instanceof FragmentSystemPersonalDetailsItemHolder) {
                ((FragmentSystemPersonalDetailsItemHolder) holder.itemView).setPosition(position);
                ((FragmentSystemPersonalDetailsItemHolder) holder.itemView).setTheme(theme);
            }
        } else if (getItemViewType(position) == TYPE_FOOT) {
            holder.itemView.findViewById(R.id.btn_login_out).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Logout is reported with the fixed index 9, whatever the row count.
                    view.onClickListViewItem(9);
                }
            });
            holder.clItem.setBackgroundColor(theme.color(R.color.C_Main_BG));

        } else if (getItemViewType(position) == TYPE_DESTROY) {
            holder.itemView.findViewById(R.id.btn_destroy_account).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    view.onClickListViewItem(8);
                }
            });
            holder.clItem.setBackgroundColor(theme.color(R.color.C_Main_BG));
        }
        // The tag carries the bound position so the listener set in initListener can read it on
        // click.
        holder.itemView.setTag(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads this is a full rebind; with payloads only regular rows are updated in
        // place, and the last two rows keep their bindings.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == TYPE_ITEM) {
                if (holder.itemView instanceof FragmentSystemPersonalDetailsItemHolder) {
                    int changePosition = position;
                    // Example: on Ford, position 3 becomes 5, while positions 0 to 2 stay
                    // unchanged.
                    if (Config.isFord() && changePosition > 2) {
                        changePosition += 2;
                    }
                    // This step runs on the already shifted value and uses > 2, the same as the
                    // click handler, so both mappings agree.
                    if (Config.isMotoOrEasyRide() && changePosition > 2) {
                        changePosition += 3;
                    }

                    ((FragmentSystemPersonalDetailsItemHolder) holder.itemView).setChangePosition(changePosition, payloads);
                }
            }
            holder.itemView.setTag(position);
        }
    }

    /**
     * 初始化监听器
     *
     * @param holder 视图容器
     */
    private void initListener(ViewHolder holder) {
        if (holder != null) {
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The index comes from the tag set at bind time, because the listener is
                    // attached once per holder while the position it shows can change.
                    final int index = (int) holder.itemView.getTag();
                    if (getItemViewType(index) == TYPE_ITEM) {
                        // Same remapping as the payload bind: moto or easy-ride turns index 3 into
                        // 6, and with both flags index 3 becomes 8.
                        int changePosition = index;
                        if (Config.isFord() && changePosition > 2) {
                            changePosition += 2;
                        }
                        if (Config.isMotoOrEasyRide() && changePosition > 2) {
                            changePosition += 3;
                        }
                        view.onClickListViewItem(changePosition);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout clItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every holder, the last two rows included, gets the row listener, but the listener
            // only reports clicks on regular rows.
            initListener(this);
            clItem = itemView.findViewById(R.id.cl_item);
        }
    }
}
