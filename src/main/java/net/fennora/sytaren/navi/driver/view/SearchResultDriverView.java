package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.theme.Theme;

/**
 * The search result page of the phone map: one card per result (name, address) paged with
 * previous / next, with "go here", favorite and the action of the order id (0 set home, 1 set
 * company, else the group's destination); a list of all results can be opened. A point picked on
 * the map replaces the results by its own card until back.
 */
public class SearchResultDriverView extends FrameLayout {

    public interface OnActionListener {
        void onZoomInClick();

        void onZoomOutClick();

        void onLocationClick();

        void onCenter(boolean isWRC);

        void onLeftDown(boolean isWRC);

        void onRightDown(boolean isWRC);

        void onLeftUp(boolean isWRC);

        void onRightUp(boolean isWRC);

        void onBroadcastText(String text);

        void onSetHome(SearchAddress poiItem, boolean isWRC);

        void onSetCompany(SearchAddress poiItem, boolean isWRC);

        void onSetRoomLocationClick(SearchAddress poiItem, boolean isWRC);

        void onClickGoHere(SearchAddress poiItem, boolean isWRC, int position);

        void onResultDismiss(int selectedPageIndex);

        void onResultDisplay(int selectedPageIndex);

        void onPoiParentBackPressed();

        void onBackClick();

        void onPageSelected(int position, SearchAddress poiItem);

        void onPoiActionClick(SearchAddress poiItem, boolean isWRC, int position);

        void onFavoriteClick(String desertId, SearchAddress poiItem, int position, boolean favorite);

        void onItemFavoriteClick(SearchAddress poiItem, boolean favorite, int position);
    }

    /**
     * There are ten markers, one per result. The result list and paging both stop at RED.length,
     * so the eleventh result and later ones are never selectable.
     */
    private static final int[] RED = {
            R.drawable.general_map_marker_search_result_checked_01, R.drawable.general_map_marker_search_result_checked_02,
            R.drawable.general_map_marker_search_result_checked_03, R.drawable.general_map_marker_search_result_checked_04,
            R.drawable.general_map_marker_search_result_checked_05, R.drawable.general_map_marker_search_result_checked_06,
            R.drawable.general_map_marker_search_result_checked_07, R.drawable.general_map_marker_search_result_checked_08,
            R.drawable.general_map_marker_search_result_checked_09, R.drawable.general_map_marker_search_result_checked_10};
    private static final int[] BLUE = {
            R.drawable.general_map_marker_search_result_normal_01, R.drawable.general_map_marker_search_result_normal_02,
            R.drawable.general_map_marker_search_result_normal_03, R.drawable.general_map_marker_search_result_normal_04,
            R.drawable.general_map_marker_search_result_normal_05, R.drawable.general_map_marker_search_result_normal_06,
            R.drawable.general_map_marker_search_result_normal_07, R.drawable.general_map_marker_search_result_normal_08,
            R.drawable.general_map_marker_search_result_normal_09, R.drawable.general_map_marker_search_result_normal_10};

    private final List<SearchAddress> results = new ArrayList<>();
    private final TextView titleView;
    private final TextView nameView;
    private final TextView districtView;
    private final TextView favoriteView;
    private final TextView actionView;
    private final LinearLayout listView;
    private OnActionListener actionListener;
    private int position;
    /**
     * The value stays -1 until onAddToMap. Any value other than 0 or 1 means the group's
     * destination action.
     */
    private int orderId = -1;
    /** A point picked on the map, shown instead of the results while set. */
    private SearchAddress pickedAddress;

    public SearchResultDriverView(Context context) {
        super(context);
        LinearLayout top = new LinearLayout(context);
        top.addView(button(context, R.string.navi_route_back, v -> {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        }));
        titleView = new TextView(context);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(button(context, R.string.navi_search_list, v -> toggleList()));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setVisibility(GONE);
        LayoutParams listParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        listParams.topMargin = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        addView(listView, listParams);

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.addView(button(context, R.string.navi_route_zoom_in, v -> {
            if (actionListener != null) {
                actionListener.onZoomInClick();
            }
        }));
        side.addView(button(context, R.string.navi_route_zoom_out, v -> {
            if (actionListener != null) {
                actionListener.onZoomOutClick();
            }
        }));
        side.addView(button(context, R.string.navi_route_location, v -> {
            if (actionListener != null) {
                actionListener.onLocationClick();
            }
        }));
        addView(side, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(18);
        districtView = new TextView(context);
        card.addView(nameView);
        card.addView(districtView);
        LinearLayout actions = new LinearLayout(context);
        actions.addView(button(context, R.string.navi_search_previous, v -> select(position - 1)));
        favoriteView = button(context, R.string.navi_favorite_stick, v -> onFavorite());
        actions.addView(favoriteView);
        actionView = button(context, R.string.navi_history_go, v -> onAction());
        actions.addView(actionView);
        actions.addView(button(context, R.string.navi_history_go, v -> {
            SearchAddress current = current();
            if (current != null && actionListener != null) {
                actionListener.onClickGoHere(current, false, position);
            }
        }));
        actions.addView(button(context, R.string.navi_search_next, v -> select(position + 1)));
        card.addView(actions);
        addView(card, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView button(Context context, int textId, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void onAddToMap(DriverData driverData, SearchAddress markerAddress) {
        orderId = driverData.getOrderId();
        SearchResultDriverData data = driverData.getSearchResultDriverData();
        results.clear();
        if (data != null && data.getPoiItems() != null) {
            results.addAll(data.getPoiItems());
        }
        titleView.setText(data != null ? data.getKeyWord() : null);
        // The action label follows orderId: 0 means set home, 1 means set company, anything else
        // means the group's destination.
        actionView.setText(orderId == 0 ? R.string.set_home : orderId == 1 ? R.string.set_company : R.string.navi_search_room_destination);
        // A non-null markerAddress opens the page on the picked point's card instead of the first
        // result.
        pickedAddress = markerAddress;
        rebuildList();
        // The page always opens on the first result. onPageSelected is not called for it.
        position = 0;
        showCurrent();
    }

    private SearchAddress current() {
        // The picked point takes precedence over the paged result until onBackPressed or
        // onMarkerClick clears it.
        if (pickedAddress != null) {
            return pickedAddress;
        }
        // This is null when there are no results, so the card shows empty text and the buttons do
        // nothing.
        return position >= 0 && position < results.size() ? results.get(position) : null;
    }

    private void select(int newPosition) {
        // Only the first RED.length results have map markers, so paging stops there.
        if (pickedAddress != null || newPosition < 0 || newPosition >= Math.min(results.size(), RED.length)) {
            return;
        }
        // This is reached only with no picked point and an index inside both the results and the
        // ten markers.
        position = newPosition;
        showCurrent();
        if (actionListener != null) {
            actionListener.onPageSelected(position, results.get(position));
        }
    }

    private void showCurrent() {
        SearchAddress address = current();
        nameView.setText(address != null ? address.getName() : null);
        districtView.setText(address != null ? address.getDistrict() : null);
        // The label offers the opposite of the current state: cancel when the address is already a
        // favorite.
        favoriteView.setText(address != null && address.isFavorite() ? R.string.cancel_favorite : R.string.navi_search_favorite);
    }

    private void onFavorite() {
        SearchAddress address = current();
        if (address == null || actionListener == null) {
            return;
        }
        // A picked point reports its id as a string. A result from the list reports its position
        // instead. Both pass the favorite state from before the tap.
        if (pickedAddress != null) {
            actionListener.onFavoriteClick(String.valueOf(address.get_id()), address, position, address.isFavorite());
        } else {
            actionListener.onItemFavoriteClick(address, address.isFavorite(), position);
        }
    }

    private void onAction() {
        SearchAddress address = current();
        if (address == null || actionListener == null) {
            return;
        }
        // Home and company take precedence over the picked point and the results. Only orderId
        // values other than 0 and 1 branch on pickedAddress.
        if (orderId == 0) {
            actionListener.onSetHome(address, false);
        } else if (orderId == 1) {
            actionListener.onSetCompany(address, false);
        } else if (pickedAddress != null) {
            actionListener.onSetRoomLocationClick(address, false);
        } else {
            actionListener.onPoiActionClick(address, false, position);
        }
    }

    private void rebuildList() {
        listView.removeAllViews();
        // The list is numbered from 1 and capped at ten entries, matching the markers.
        for (int i = 0; i < Math.min(results.size(), RED.length); i++) {
            final int index = i;
            SearchAddress address = results.get(i);
            TextView item = new TextView(getContext());
            item.setText((i + 1) + ". " + address.getName());
            item.setOnClickListener(v -> {
                // The list closes first, so onResultDismiss reports the old position, and
                // onPageSelected then reports the new one.
                toggleList();
                select(index);
            });
            listView.addView(item);
        }
    }

    private void toggleList() {
        if (isResultDisplay()) {
            listView.setVisibility(GONE);
            if (actionListener != null) {
                actionListener.onResultDismiss(position);
            }
        } else {
            listView.setVisibility(VISIBLE);
            if (actionListener != null) {
                actionListener.onResultDisplay(position);
            }
        }
    }

    /** Whether the list of all results is open. */
    public boolean isResultDisplay() {
        return listView.getVisibility() == VISIBLE;
    }

    /**
     * Closes the list, then the picked point's card; false when there was nothing to close.
     */
    public boolean onBackPressed() {
        // Back first closes the list, then the picked point's card. It returns false only when
        // neither was open.
        if (isResultDisplay()) {
            toggleList();
            return true;
        }
        if (pickedAddress != null) {
            // The position was kept while the point was shown, so this returns to the same result
            // card.
            pickedAddress = null;
            showCurrent();
            if (actionListener != null) {
                actionListener.onPoiParentBackPressed();
            }
            return true;
        }
        return false;
    }

    public void onMarkerClick(int markerPosition) {
        // Clearing the picked point first is required, because select ignores any tap while one is
        // set.
        pickedAddress = null;
        select(markerPosition);
    }

    public void notifyFavorite(List<SearchAddress> items, int position) {
        // The results are replaced only when a different list is given; passing results itself
        // would clear it before the copy. The card label is refreshed in every case.
        if (items != null && items != results) {
            results.clear();
            results.addAll(items);
            rebuildList();
        }
        showCurrent();
    }

    public void onUpdatePoiItem(PoiItem poiItem) {
        // A new picked point replaces any earlier one and keeps the paged position.
        pickedAddress = SearchResultUtil.convert(poiItem);
        showCurrent();
    }

    public void onUpdateLocationInfo(LocationInfo info) {
        pickedAddress = SearchResultUtil.convert(info);
        showCurrent();
    }

    /** The marker icon of a selected result (index 0 to 9). */
    public int getRedPoiResId(int index) {
        // An index outside 0 to 9 falls back to the first icon; for example, 12 gives RED[0].
        return RED[index >= 0 && index < RED.length ? index : 0];
    }

    /** The marker icon of a result that is not selected (index 0 to 9). */
    public int getBluePoiResId(int index) {
        return BLUE[index >= 0 && index < BLUE.length ? index : 0];
    }

    public void onThemeChanged(Theme theme) {
        int color = theme.color(R.color.c_t1);
        titleView.setTextColor(color);
        nameView.setTextColor(color);
        districtView.setTextColor(theme.color(R.color.c_t2));
    }
}
