/*
 * Lists saved favorite addresses in a ListView, switching to an empty-state hint when there are
 * none, and reports back taps, row taps and dialog actions to an OnActionListener. onAddToMap
 * builds the adapter from a list, and notify later creates or refreshes it and may receive null.
 * Each row shows the renamed name when one exists, the district with the original name, and pinned
 * rows in the focus color. A row's "more" icon opens FavoriteUpdateDialog for that position, and
 * showFavoriteRenameDialog opens FavoriteRenameDialog. Both dialogs share the action listener and
 * are kept in fields so that updateBack can dismiss whichever is showing.
 */
package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.dialog.FavoriteRenameDialog;
import net.fennora.sytaren.navi.dialog.FavoriteUpdateDialog;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class FavoriteDriverView extends FrameLayout implements OnThemeChangedListener {

    // Context
    private Context context;

    //Views
    private View backButton;

    private ListView listView;

    private RelativeLayout emptyHint;

    /**
     * Kept in fields so that updateBack and onEasyConnected can reach the dialog that is currently
     * showing.
     */
    private FavoriteUpdateDialog updateDialog;
    private FavoriteRenameDialog renameDialog;
    // Adapter
    private FavoriteAdapter adapter;
    // Listeners
    private OnActionListener actionListener;

    public FavoriteDriverView(@NonNull Context context) {
        this(context, null);
    }

    public FavoriteDriverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteDriverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflate(context, R.layout.driver_favorite_view, this);
        initViews();
        setListeners();
    }

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        }
    };

    /**
     * Only SearchAddress items go through, and only when a listener is set. They are reported with
     * shouldNavigation set to false.
     */
    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = adapter.getItem(position);
            if (item instanceof SearchAddress && actionListener != null) {
                L.e(OnItemSingleClickListener.TAG, "item = " + item.toString());
                actionListener.onFavoriteItemClick(false, (SearchAddress) item);
            }
        }
    };

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.list_view);
        emptyHint = findViewById(R.id.rl_favorite_null_hint);
    }


    private void setListeners() {
        backButton.setOnClickListener(backClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }


    public void onRemove() {

    }


    /**
     * The list must not be null, since isEmpty is called on it. An empty list keeps any earlier
     * adapter and shows the hint. A non-empty list gets a new adapter that holds the list
     * reference it was given.
     */
    public void onAddToMap(List<SearchAddress> favorites) {
        if (favorites.isEmpty()) {
            listView.setVisibility(GONE);
            emptyHint.setVisibility(VISIBLE);
        } else {
            adapter = new FavoriteAdapter(favorites);
            listView.setAdapter(adapter);
            emptyHint.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            favorites.size();
        }
    }

    /**
     * Passes the projection-mode change only to an update dialog that is currently showing.
     */
    public void onEasyConnected(boolean isProjectModel) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onEasyConnected(isProjectModel);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.C_Main_BG));
    }

    // 设置Action Listener
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public interface OnActionListener {

        void onBackClick();

        void onFavoriteItemClick(boolean shouldNavigation, SearchAddress address);

        void onFavoriteDeleteClick(SearchAddress address);

        void onFavoriteStickClick(SearchAddress address, boolean favorite_stick, int stick_favoriteIndex);

        void onAddClick();

        void onCenter(boolean leftWrun);

        void onLeftUp(boolean leftWrun);

        void onLeftDown(boolean leftWrun);

        void onRightUp(boolean leftWrun);

        void onRightDown(boolean leftWrun);

        void onLoadingMore();

        void onBroadcastText(String content);

        void onFavoriteRenameClick(SearchAddress address, int favoriteIndex);

        void onFavoriteShowRenameView(SearchAddress searchAddress, int favoriteIndex);
    }

    /**
     * Back handling: dismisses the rename dialog first, otherwise the update dialog. It returns
     * true when a dialog took the back press and false so the caller handles it.
     */
    public boolean updateBack() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            return true;
        } else if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void showFavoriteRenameDialog(SearchAddress address, int favoriteIndex) {
        // The factory may return null; then nothing is shown and renameDialog stays null.
        renameDialog = VirtualDialogFactory.create(FavoriteRenameDialog.class);
        if (renameDialog != null) {
            renameDialog.setActivity(context);
            renameDialog.setActionListener(actionListener);
            renameDialog.setAddress(address, favoriteIndex);
            renameDialog.show();
        }
    }

    private class FavoriteAdapter extends BaseAdapter {

        /**
         * May be null after notify(null); getCount then reports 0, so no rows are requested.
         */
        private List<SearchAddress> favorites;

        /**
         * Highlighted position for the wrc navigation; -1 means nothing is selected.
         */
        private int selectedIndex = -1;

        public FavoriteAdapter(List<SearchAddress> favorites) {
            this.favorites = favorites;
        }

        public void setFavorites(List<SearchAddress> favorites) {
            this.favorites = favorites;
        }

        @Override
        public int getCount() {
            return favorites == null ? 0 : favorites.size();
        }


        @Override
        public Object getItem(int position) {
            return favorites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is made once per inflated row and then reused through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.driver_favorite_list_view_item, parent, false);
                ImageView typeView;
                holder = new ViewHolder();
                typeView = convertView.findViewById(R.id.iv_type);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.districtView = convertView.findViewById(R.id.tv_district);
                holder.moreView = convertView.findViewById(R.id.iv_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // init data
            SearchAddress item = favorites.get(position);
            if (TextUtils.isEmpty(item.getNew_name())) {
                holder.nameView.setText(item.getName());
            } else {
                holder.nameView.setText(item.getNew_name());
            }
            // 地址
            String district = item.getDistrict();
            if (TextUtils.isEmpty(district)) {
                holder.districtView.setVisibility(GONE);
            } else {
                // When the rename differs from the original name (ignoring case), the district
                // line shows "district-original". For example, new name "Home", name "Green Tower"
                // and district "Haidian" give "Haidian-Green Tower". With no district, the
                // original name is not shown.
                if (item.getNew_name() != null && !item.getNew_name().equalsIgnoreCase(item.getName())) {
                    holder.districtView.setText(district + "-" + item.getName());
                } else {
                    holder.districtView.setText(district);
                }
                holder.districtView.setVisibility(VISIBLE);
            }

            Theme theme = ThemeManager.get().getPhoneTheme();
            // isStick equal to 1 marks a pinned favorite, drawn in the phone theme's focus color.
            if (item.getIsStick() == 1) {
                holder.nameView.setTextColor(theme.color(R.color.C_Text_Focus));
            } else {
                holder.nameView.setTextColor(theme.color(R.color.C_Text_Main));
            }
            // The listener is set again on every bind, so a recycled row opens the dialog for its
            // current position.
            holder.moreView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showUpdateDialog(position);
                }
            });
            return convertView;
        }

        /**
         * Valid only once selectedIndex points inside the list; at -1 there is nothing to read.
         */
        public String getBroadcastText() {
            return favorites.get(selectedIndex).getName();
        }

        /**
         * Moves forward with wraparound. With 3 items, 0→1→2→0, and -1 goes to 0. The list then
         * scrolls to the new position and redraws.
         */
        public void wrcSelectedItemPlus() {
            if (selectedIndex >= favorites.size() - 1) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
            listView.smoothScrollToPosition(selectedIndex);
            notifyDataSetChanged(); // 刷新选中状态
        }

        /**
         * Moves back with wraparound. With 3 items, 0 or -1 goes to 2 and 2 goes to 1.
         */
        public void wrcSelectedItemReduce() {
            if (selectedIndex <= 0) {
                selectedIndex = favorites.size() - 1;
            } else {
                selectedIndex--;
            }
            listView.smoothScrollToPosition(selectedIndex);
            notifyDataSetChanged(); // 刷新选中状态
        }

        public SearchAddress getWrcSelectedItem() {
            // Returns null when nothing is selected or the index lies beyond a list that has since
            // shrunk.
            if (selectedIndex >= 0 && selectedIndex <= favorites.size() - 1) {
                return favorites.get(selectedIndex);
            } else {
                return null;
            }
        }
    }

    /**
     * favoriteIndex is a position in the adapter; the dialog receives that row's address together
     * with the same index.
     */
    void showUpdateDialog(int favoriteIndex) {
        updateDialog = VirtualDialogFactory.create(FavoriteUpdateDialog.class);
        if (updateDialog != null && adapter != null) {
            updateDialog.setActionListener(actionListener);
            updateDialog.setAddress((SearchAddress) adapter.getItem(favoriteIndex), favoriteIndex);
            updateDialog.show();
        }
    }

    /**
     * Unlike onAddToMap, this accepts null. It hides the list when the new list is null or empty,
     * and shows it again when items come back.
     */
    public void notify(List<SearchAddress> list) {
        if (adapter == null) {
            adapter = new FavoriteAdapter(list);
            listView.setAdapter(adapter);
        } else {
            adapter.setFavorites(list);
            adapter.notifyDataSetChanged();
        }
        if (list == null || list.size() == 0) {
            listView.setVisibility(GONE);
            emptyHint.setVisibility(VISIBLE);
        } else {
            emptyHint.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        }
    }

    private static class ViewHolder {
        TextView nameView;

        TextView districtView;

        ImageView moreView;
    }
}
