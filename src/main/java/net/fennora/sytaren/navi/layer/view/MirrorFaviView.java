/*
 * Panel that lists saved favorite addresses in a RecyclerView, or shows an empty-state view when
 * there are none. loadFavi fetches favorites through BaseSearchModel, sorts them with
 * stickComparator so pinned entries lead, and passes them to a FavoriteAdapter created on first
 * use. Every row takes its colors, drawables and text size from the current map theme and
 * orientation at bind time, which is why onMapModeChanged only has to rebind. Row, favorite-icon
 * and pin-area clicks go to the OnActionListener as item, delete and top callbacks for that row's
 * address.
 */
package net.fennora.sytaren.navi.layer.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.MirrorInputEmptyView;

public class MirrorFaviView extends RelativeLayout {
    private Context context;
    private RecyclerView favoriteList;
    private FavoriteAdapter adapter;
    private MirrorInputEmptyView emptyView;
    /**
     * May be null; every click handler checks for it before forwarding.
     */
    private OnActionListener actionListener;

    /**
     * Pinned (isStick 1) entries come first, newest stickTime first; unpinned ones follow, newest
     * time first. Example: unpinned times 5 and 9 give order 9, 5. Equal times return 0.
     */
    public static Comparator<SearchAddress> stickComparator = (address1, address2) -> {
        int stick1 = address1.getIsStick();
        int stick2 = address2.getIsStick();
        if (stick1 == 0 && stick2 == 0) {
            long time1 = address1.getTime();
            long time2 = address2.getTime();
            return Long.compare(time2, time1);
        }
        if (stick1 == 0 && stick2 == 1) return 1;
        if (stick1 == 1 && stick2 == 0) return -1;
        if (stick1 == 1 && stick2 == 1) {
            long stickTime1 = address1.getStickTime();
            long stickTime2 = address2.getStickTime();
            return Long.compare(stickTime2, stickTime1);
        }
        // Reached only when either isStick value is something other than 0 or 1; such pairs
        // compare as equal.
        return 0;
    };

    public MirrorFaviView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorFaviView(Context context, boolean isMirror) {
        super(context);
        initView(context);
    }

    public MirrorFaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void loadFavi() {
        // An error reaches the subscriber's error handler, which shows the empty view.
        BaseSearchModel.getFavorites(context)
                .onErrorReturn(e -> null)
                .subscribe(result -> {
                    // A null or empty list takes the else branch: the empty view is shown and the
                    // list hidden, while the adapter keeps its previous rows.
                    List<SearchAddress> addresses = result.get();
                    if (addresses != null && !addresses.isEmpty()) {
                        emptyView.setVisible(View.GONE, ThemeManager.get().getMapTheme());
                        favoriteList.setVisibility(View.VISIBLE);
                        // Sorts the received list in place before the adapter copies it.
                        Collections.sort(addresses, stickComparator);
                        // The adapter is built once, on the first non-empty result, and reused by
                        // later loads.
                        if (adapter == null) {
                            adapter = new FavoriteAdapter();
                            favoriteList.setAdapter(adapter);
                        }
                        adapter.setFavorites(addresses);
                    } else {
                        emptyView.setVisible(View.VISIBLE, ThemeManager.get().getMapTheme());
                        favoriteList.setVisibility(View.GONE);
                    }
                }, e -> {
                    emptyView.setVisible(View.VISIBLE, ThemeManager.get().getMapTheme());
                    favoriteList.setVisibility(View.GONE);
                });
    }

    /**
     * Row styling is read from the theme inside onBindViewHolder, so notifyDataSetChanged is
     * enough to restyle the rows; with no adapter yet there is nothing to rebind.
     */
    public void onMapModeChanged(Theme theme) {
        emptyView.onThemeChanged(theme);
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with this view as parent, so the layout's views become children of this
        // RelativeLayout.
        View view = inflate(context, R.layout.mirror_view_favi, this);
        favoriteList = view.findViewById(R.id.list_view_favi);
        favoriteList.setLayoutManager(new LinearLayoutManager(this.context));
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.initContent(R.string.no_favi, 3, ThemeManager.get().getMapTheme());
        // The 70 dp bottom margin is added only when the context is an Activity; the cast requires
        // the empty view's parent in the layout to use FrameLayout.LayoutParams, or a
        // ClassCastException follows.
        if (getContext() instanceof Activity) {
            FrameLayout.LayoutParams root_params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            root_params.bottomMargin = (int) DimenUtil.dp2Pixel(getContext(), 70);
            emptyView.setLayoutParams(root_params);
        }
    }

    public interface OnActionListener {
        void onFavoriteItemClick(SearchAddress favorite);
        void onDeleteFavoriteClick(SearchAddress favorite);
        void onTopFavoriteClick(SearchAddress favorite);
    }

    private class FavoriteAdapter extends RecyclerView.Adapter<FaviViewHolder> {
        /**
         * Null until the first setFavorites call, when getItemCount reports 0.
         */
        private List<SearchAddress> favorites;

        @Override
        public int getItemCount() {
            if (favorites == null) {
                return 0;
            }

            return favorites.size();
        }

        /**
         * The adapter keeps its own list: it is cleared and refilled from the caller's list, so
         * later changes to that list do not reach the rows; a null argument just empties it.
         */
        public void setFavorites(List<SearchAddress> newFavorites) {
            if (favorites == null) {
                favorites = new ArrayList<>();
            }
            favorites.clear();
            if (newFavorites != null) {
                favorites.addAll(newFavorites);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FaviViewHolder holder, int position) {
            Theme theme = ThemeManager.get().getMapTheme();
            holder.itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
            // Landscape uses the t_3 dimension and portrait t_2; getDimension returns pixels,
            // hence COMPLEX_UNIT_PX.
            if (OrientationManager.get().isLand(getContext())) {
                holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.t_3));
            } else {
                holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.t_2));
            }
            holder.nameView.setTextColor(theme.color(R.color.c_t1));
            holder.districtView.setTextColor(theme.color(R.color.c_t2));
            holder.faviIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
            SearchAddress address = this.favorites.get(position);
            // The new name wins when it is non-empty; otherwise the stored name is shown.
            if (TextUtils.isEmpty(address.getNew_name())) {
                holder.nameView.setText(address.getName());
            } else {
                holder.nameView.setText(address.getNew_name());
            }
            String displayText = address.getDistrict();
            // With no district the second line is hidden entirely.
            if (TextUtils.isEmpty(displayText)) {
                holder.districtView.setVisibility(View.GONE);
            } else {
                // Example: district "D", name "A", new name "B" gives "D-A"; a null new name, or
                // one equal to the name ignoring case, leaves just "D". An empty but non-null new
                // name also differs, so "D-A" shows under the title "A".
                if (address.getNew_name() != null && !address.getNew_name().equalsIgnoreCase(address.getName())) {
                    displayText = displayText + "-" + address.getName();
                }
                holder.districtView.setText(displayText);
                holder.districtView.setVisibility(View.VISIBLE);
            }

            // Only an isStick of 1 shows the selected pin icon; any other value shows the plain
            // one.
            if (address.getIsStick() == 1) {
                holder.topIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_placement_selected));
            } else {
                holder.topIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_placement));
            }

            // Listeners are replaced on every bind, so a recycled holder never keeps the address
            // of the row it showed before.
            holder.itemView.setOnClickListener(new OnSingleClickListener(1000) {
                @Override
                public void onSingleClick(View view) {
                    if (actionListener != null) {
                        actionListener.onFavoriteItemClick(address);
                    }
                }
            });

            holder.faviIcon.setOnClickListener(new OnSingleClickListener(1000) {
                @Override
                public void onSingleClick(View view) {
                    if (actionListener != null) {
                        actionListener.onDeleteFavoriteClick(address);
                    }
                }
            });

            holder.topContainer.setOnClickListener(new OnSingleClickListener(1000) {
                @Override
                public void onSingleClick(View view) {
                    if (actionListener != null) {
                        actionListener.onTopFavoriteClick(address);
                    }
                }
            });
        }

        @Override
        public FaviViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches the item view itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mirror_favorite_list_view_item, viewGroup, false);
            return new FaviViewHolder(view);
        }
    }

    /**
     * Caches the row's subviews, looked up once when the holder is created and reused on every
     * bind.
     */
    private static class FaviViewHolder extends RecyclerView.ViewHolder {
        ImageView faviIcon;
        ImageView topIcon;
        View topContainer;
        TextView nameView;
        TextView districtView;

        public FaviViewHolder(View itemView) {
            super(itemView);
            faviIcon = itemView.findViewById(R.id.iv_favi);
            topContainer = itemView.findViewById(R.id.v_top);
            topIcon = itemView.findViewById(R.id.iv_top);
            nameView = itemView.findViewById(R.id.tv_name);
            districtView = itemView.findViewById(R.id.tv_district);
        }
    }
}
