/*
 * Pages the app grid. Each item is one page: a full-size AdapterPageView laid out with the column
 * and row counts from ViewCallback and filled by a ThirdAppPagerSubAdapter over that page's apps.
 * The same callback is passed down to every page's adapter, so item clicks and the total-count
 * check on any page reach the one owner.
 */
package net.fennora.sytaren.thirdapp.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.thirdapp.ui.view.AdapterPageView;
import net.fennora.sytaren.utils.L;

public class ThirdAppPagerAdapter extends RecyclerView.Adapter<ThirdAppPagerAdapter.ViewHoder> {

    private final List<List<IManagerAppUI.PageAppInfo>> pages;
    private final ViewCallback callback;

    public ThirdAppPagerAdapter(List<List<IManagerAppUI.PageAppInfo>> pages, ViewCallback callback) {
        this.pages = pages;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoder holder, int position) {
        L.d("ThirdAppPagerAdapter", "onBindViewHolder: " + position);
        // Every bind resets the size, mode and grid params and installs a fresh sub adapter, so a
        // recycled page view never keeps the previous page's apps.
        holder.pagerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.pagerView.setMode(1);
        holder.pagerView.setParams(callback.getColCount(), callback.getRowCount());
        holder.pagerView.setAdapter(new ThirdAppPagerSubAdapter(pages.get(position), callback));
    }

    @NonNull
    @Override
    public ViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterPageView pageView = new AdapterPageView(parent.getContext());
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHoder(pageView);
    }

    public static class ViewHoder extends RecyclerView.ViewHolder {
        final AdapterPageView pagerView;

        public ViewHoder(AdapterPageView pagerView) {
            super(pagerView);
            this.pagerView = pagerView;
        }
    }

    /**
     * onItemClick receives the new checked state of an add checkbox. While reachTotalCount returns
     * true, the sub adapter refuses to check another box.
     */
    public interface ViewCallback {
        void onItemClick(boolean isAdd);

        boolean reachTotalCount();

        int getColCount();

        int getRowCount();
    }
}
