/*
 * Shows FixEntity cards in a RecyclerView and lets the user reorder them. Tapping a card selects
 * it through the shared mSelectIndex, and bindView then shows that card's up and down buttons.
 * Pressing one moves the card one step through onItemMove, which swaps entityList and typeList at
 * the same indices so the two stay aligned. After the move, the OnListMoveListener is told to
 * scroll to the start, the end or the new index. Both lists are held by reference, so the caller
 * sees the new order directly, and onItemMove can also be driven through OnItemSwipeListener.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.inter.OnItemSwipeListener;
import net.fennora.sytaren.system.inter.OnListMoveListener;
import net.fennora.sytaren.system.model.FixEntity;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorFixCardSortAdapter extends RecyclerView.Adapter<MirrorFixCardSortAdapter.ViewHolder> implements OnItemSwipeListener {

    private static final String TAG = "MirrorFixCardSortAdapter";
    private Context mContext;
    private List<FixEntity> entityList;
    private OnListMoveListener listMoveListener;
    private List<IHomeType> typeList;
    private Runnable mClickRunnable;

    /**
     * Both lists are swapped at the same indices in onItemMove, so typeList must be at least as
     * long as entityList.
     */
    public MirrorFixCardSortAdapter(Context context, OnListMoveListener listMoveListener, List<FixEntity> mIconModels, List<IHomeType> mIdModels) {
        this.mContext = context;
        this.entityList = mIconModels;
        this.typeList = mIdModels;
        this.listMoveListener = listMoveListener;
    }

    /**
     * Runs on every card tap, before the selection moves.
     */
    public void setClickRunnable(Runnable runnable) {
        mClickRunnable = runnable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_mirror_fix_card_sord_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // A null entry is not bound, so the row keeps whatever the recycled holder last showed.
        FixEntity model = entityList.get(i);
        if (model != null) {
            viewHolder.bindView(model);
        }
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition > toPosition) {
            while (fromPosition > toPosition) {
                Collections.swap(entityList, fromPosition, fromPosition - 1);
                Collections.swap(typeList, fromPosition, fromPosition - 1);
                notifyItemRangeChanged(fromPosition - 1, 2);
                fromPosition--;
            }
        } else if (fromPosition < toPosition) {
            while (fromPosition < toPosition) {
                Collections.swap(entityList, fromPosition, fromPosition + 1);
                Collections.swap(typeList, fromPosition, fromPosition + 1);
                notifyItemRangeChanged(fromPosition, 2);
                fromPosition++;
            }
        }
    }

    /**
     * Adapter position of the highlighted card, or -1 when none is selected; bindView compares
     * each row's position against it.
     */
    private int mSelectIndex = -1;

    /**
     * Inner (non-static) so its listeners and bindView can read and change the adapter's lists and
     * mSelectIndex.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private ImageView ivUp;
        private ImageView ivDown;
        private RelativeLayout rlUp;
        private RelativeLayout rlDown;
        private TextView tvName;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_fix_icon);
            ivUp = itemView.findViewById(R.id.iv_fix_soft_up);
            ivDown = itemView.findViewById(R.id.iv_fix_soft_down);
            tvName = itemView.findViewById(R.id.tv_fix_name);
            rlUp = itemView.findViewById(R.id.fix_soft_up);
            rlDown = itemView.findViewById(R.id.fix_soft_down);
            view = itemView.findViewById(R.id.rl_item);
            initListener();
        }

        /**
         * Listeners are attached once per holder; they read getAdapterPosition at click time, so
         * they follow the card after it has been moved.
         */
        private void initListener(){
            rlUp.setOnClickListener(moveListener);
            rlDown.setOnClickListener(moveListener);
            itemView.setOnClickListener(mSelectListener);
        }


         private final OnSingleClickListener mSelectListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mClickRunnable != null) {
                    mClickRunnable.run();
                }
                // Refreshing both the old and the new row moves the highlight; tapping the
                // selected card again keeps it selected.
                final int oldSelectIndex = mSelectIndex;
                mSelectIndex = getAdapterPosition();
                notifyItemChanged(oldSelectIndex);
                notifyItemChanged(mSelectIndex);
            }
        };

        private final OnSingleClickListener moveListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int startPosition = getAdapterPosition();
                int endPosition;
                // Up moves toward index 0 and down toward the end; any other view leaves the
                // position unchanged.
                if(R.id.fix_soft_up == v.getId()){
                    endPosition = startPosition - 1;
                }else if(R.id.fix_soft_down == v.getId()){
                    endPosition = startPosition + 1;
                }else {
                    endPosition = startPosition;
                }
                // Moving up from row 0 gives -1 and moving down from the last row gives size; both
                // cases are logged and ignored.
                if(endPosition < 0 || endPosition >= entityList.size()){
                    L.e(TAG,"move to end start position = "+startPosition+", endPosition = "+endPosition);
                   return;
                }
                // The selection is set before onItemMove so that the rebinds it triggers draw the
                // highlight at the card's new position.
                mSelectIndex = endPosition;
                onItemMove(startPosition,endPosition);
                // Example with 5 cards: a move to 0 calls toStart, a move to 4 calls toEnd, and a
                // move to 2 calls moveToVisible(2).
                if(mSelectIndex == 0){
                    listMoveListener.toStart();
                }else if(mSelectIndex == entityList.size() - 1){
                    listMoveListener.toEnd();
                }else {
                    listMoveListener.moveToVisible(mSelectIndex);
                }
            }
        };


        /**
         * The selected row gets the navy background and visible up and down buttons, and the
         * others get the list-item background with both buttons hidden. Example with 5 cards and
         * the selection at 4: up is enabled and down is disabled. The theme is read again on each
         * bind, so colours and drawables follow the current theme.
         */
        void bindView(FixEntity iconModel) {
            Theme theme = ThemeManager.get().getTheme(mContext);
            int position = getAdapterPosition();
            if(position == mSelectIndex){
                view.setBackgroundColor(theme.color(R.color.c_navy_bg));
                tvName.setTextColor(theme.color(R.color.c_t12));
                ivIcon.setImageDrawable(theme.drawable(mContext, iconModel.getDrawableRes()));
                tvName.setText(iconModel.getTittle());
                rlUp.setVisibility(View.VISIBLE);
                rlDown.setVisibility(View.VISIBLE);
                boolean upEnable = position != 0;
                boolean downEnable = position != (entityList.size() - 1);
                rlUp.setEnabled(upEnable);
                ivUp.setEnabled(upEnable);
                ivUp.setImageDrawable(theme.drawable(itemView.getContext(),R.drawable.theme_ivi_personal_btn_up));
                rlDown.setEnabled(downEnable);
                ivDown.setEnabled(downEnable);
                ivDown.setImageDrawable(theme.drawable(itemView.getContext(),R.drawable.theme_ivi_personal_btn_down));
            }else {
                view.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_music_list_item_mirror));
                tvName.setTextColor(theme.color(R.color.c_t12));
                ivIcon.setImageDrawable(theme.drawable(mContext, iconModel.getDrawableRes()));
                tvName.setText(iconModel.getTittle());
                rlUp.setVisibility(View.GONE);
                rlDown.setVisibility(View.GONE);
            }
        }

    }
}
