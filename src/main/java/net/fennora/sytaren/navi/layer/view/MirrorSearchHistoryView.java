package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.theme.Theme;

/**
 * The search history of the mirrored search page. A tap on a place opens it (a keyword entry
 * searches it again), the "go" button navigates, a long press selects the entry and shows the
 * delete button given by initDeleteContent.
 */
public class MirrorSearchHistoryView extends FrameLayout {

    public interface OnActionListener {
        void onItemNavigationClick(SearchAddress address);

        void onKeywordItemClick(SearchAddress address);

        void onLongClickDelete(SearchAddress address);

        void onPoiItemClick(SearchAddress address);
    }

    private final List<SearchAddress> history = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();
    private OnActionListener actionListener;
    private View deleteContent;
    private SearchAddress selected;
    private int textColor;
    private Disposable loading;

    public MirrorSearchHistoryView(Context context) {
        this(context, null);
    }

    public MirrorSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The default text color comes from a throwaway TextView until onMapModeChanged sets a
        // theme color.
        textColor = new TextView(context).getCurrentTextColor();
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The delete button of the page: shown while an entry is selected, it deletes that entry.
     */
    public void initDeleteContent(View deleteContent) {
        this.deleteContent = deleteContent;
        // A null button is allowed: a long press then still selects the entry, but nothing can
        // delete it.
        if (deleteContent != null) {
            deleteContent.setVisibility(GONE);
            deleteContent.setOnClickListener(v -> {
                // Copied first because resetSelectState clears selected.
                SearchAddress address = selected;
                resetSelectState();
                if (address != null && actionListener != null) {
                    actionListener.onLongClickDelete(address);
                }
            });
        }
    }

    public void resetSelectState() {
        selected = null;
        if (deleteContent != null) {
            deleteContent.setVisibility(GONE);
        }
        // Rebinding every row removes the selection highlight.
        adapter.notifyDataSetChanged();
    }

    public void reloadHistory() {
        // The earlier load is disposed, so an older result cannot overwrite a newer one.
        if (loading != null) {
            loading.dispose();
        }
        loading = MirrorBaseModel.getAllHistory(getContext()).subscribe(result -> {
            history.clear();
            List<SearchAddress> all = result.get();
            // A null list is treated as empty.
            if (all != null) {
                history.addAll(all);
            }
            // Clears the selection, which may refer to an entry from the previous list.
            resetSelectState();
        }, error -> {
            // On error the list is shown empty rather than stale.
            history.clear();
            resetSelectState();
        });
    }

    public void onMapModeChanged(Theme theme) {
        textColor = theme.color(R.color.c_t1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposed on detach, so a late result never touches a detached view.
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }

    /** History types 0 and 2 are places (with a point); the others are search keywords. */
    static boolean isKeyword(SearchAddress address) {
        return address.getType() != 0 && address.getType() != 2;
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(context);
            // The ids let onBindViewHolder find the views of a row built in code.
            name.setId(R.id.tv_name);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView go = new TextView(context);
            go.setId(R.id.tv_go_here);
            go.setText(R.string.navi_history_go);
            row.addView(go, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchAddress address = history.get(position);
            TextView name = holder.itemView.findViewById(R.id.tv_name);
            TextView go = holder.itemView.findViewById(R.id.tv_go_here);
            String district = address.getDistrict();
            // The district goes on a second line only when it is non-empty.
            name.setText(district == null || district.isEmpty() ? address.getName() : address.getName() + "\n" + district);
            name.setTextColor(textColor);
            go.setTextColor(textColor);
            // Keywords have no point, so they get no "go" button.
            go.setVisibility(isKeyword(address) ? GONE : VISIBLE);
            // Compared by reference, so only the exact object that was long-pressed is
            // highlighted.
            holder.itemView.setSelected(address == selected);
            // The listeners are set again on every bind because holders are reused for other
            // addresses.
            holder.itemView.setOnClickListener(v -> {
                if (actionListener == null) {
                    return;
                }
                if (isKeyword(address)) {
                    actionListener.onKeywordItemClick(address);
                } else {
                    actionListener.onPoiItemClick(address);
                }
            });
            go.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onItemNavigationClick(address);
                }
            });
            // Returning true consumes the long press, so no click follows it.
            holder.itemView.setOnLongClickListener(v -> {
                selected = address;
                if (deleteContent != null) {
                    deleteContent.setVisibility(VISIBLE);
                }
                // Rebinds every row so the previously selected row loses its highlight.
                notifyDataSetChanged();
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }
}
