package com.example.mylibrary.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器技术基类
 * Holders inflate their own layout and bind themselves (onBindView); the adapter gives the list a
 * default layout manager when it has none and passes item clicks to an OnItemClickListener.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    /**
     * A context is required because holders inflate their layouts with it.
     */
    public BaseAdapter(Context context) {
        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    public Context getContext() {
        return mContext;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        if (mItemClickListener != null) {
            // The click hookup is made at bind time, only while a listener exists.
            holder.itemView.setOnClickListener(holder);
        }
        holder.onBindView(position);
    }

    /** The layout manager a list gets when it is given this adapter without one. */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so holders inflate against the list and clicks can report it. It is null again
        // after detach.
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(generateDefaultLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        // Rebinds every row so existing rows get the click hookup. Setting null leaves old hookups
        // in place, but onClick then returns early.
        notifyDataSetChanged();
    }

    /**
     * 条目 ViewHolder
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflated against the list without attaching, so the row gets the list's layout
            // params. Before attach the parent is null.
            this(LayoutInflater.from(getContext()).inflate(id, getRecyclerView(), false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // The position can be out of range, for example after a removal; such clicks are
            // dropped.
            int position = getLayoutPosition();
            if (position < 0 || position >= getItemCount() || mItemClickListener == null) {
                return;
            }
            mItemClickListener.onItemClick(mRecyclerView, view, position);
        }
    }

    /**
     * 条目点击监听器
     */
    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
