/*
 * Shows a settings screen of wallpapers, one row each with a thumbnail, a name and a button to
 * apply it. onCreate reads every wallpaper from WallpaperManager, sorts them by position and keeps
 * the type 1 entries in mWallpaperList. It then records the current wallpaper and registers this
 * layer as a change listener, which onDestroy removes. The adapter reads mWallpaperList and
 * mCurrentWallpaper on each bind, so a theme or wallpaper change only has to notify it to repaint
 * colors and the in-use marker.
 */
package net.fennora.sytaren.system.layer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.L;

public class WallpaperLayer extends SettingBaseLayer implements WallpaperManager.OnWallpaperChangedCallback {

    /**
     * Holds no data of its own: it reads mWallpaperList and mCurrentWallpaper from the layer, and
     * is attached to the RecyclerView only after onCreate has set both.
     */
    private final WallpaperAdapter mAdapter = new WallpaperAdapter();
    /**
     * Stays null if onCreate ends early. It can be empty when no entry passes the type filter,
     * which shows an empty list rather than closing the layer.
     */
    private List<Wallpaper> mWallpaperList;
    /**
     * May be null; then equals in onBindViewHolder is false for every row, and every row offers
     * the use button.
     */
    private Wallpaper mCurrentWallpaper;

    @Override
    public String TAG() {
        return "WallpaperLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_wallpaper;
    }

    @Override
    public void onCreate(View content) {
        super.onCreate(content);
        List<Wallpaper> wallpapers = WallpaperManager.get().getAllWallpaper();
        // Only an empty source list closes the layer, and the early return also skips registering
        // the change callback.
        if (wallpapers.isEmpty()) {
            L.e(TAG(), "mWallpaperList empty");
            finish();
            return;
        }

        // Sorting comes before filtering so the kept rows stay in position order, e.g. positions
        // 3, 1, 2 are shown as 1, 2, 3.
        Collections.sort(wallpapers, Comparator.comparingInt(Wallpaper::getPosition));
        mWallpaperList = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            // only wallpapers of type 1 are listed
            if (wallpaper.getType() == 1) {
                mWallpaperList.add(wallpaper);
            }
        }
        mCurrentWallpaper = WallpaperManager.get().getCurrentWallpaper();

        RecyclerView recyclerView = content.findViewById(R.id.recycler_view);
        // Zero durations and disabled change animations make a rebind after notifyItemRangeChanged
        // swap the in-use label in place instead of cross-fading it.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Registered only after the list is built, since onWallpaperChanged reads
        // mWallpaperList.size().
        WallpaperManager.get().addOnWallpaperChangedCallback(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Theme colors and drawables are read inside onBindViewHolder, so a full rebind is what
        // applies the new theme.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperManager.get().removeWallpaperChangedCallback(this);
    }

    @Override
    public void onWallpaperChanged(@NonNull Wallpaper wallpaper) {
        mCurrentWallpaper = wallpaper;
        // Rebinds every row rather than only the old and new current ones, e.g. three rows give
        // the range 0 to 3, so the previously used row gets its button back.
        mAdapter.notifyItemRangeChanged(0, mWallpaperList.size());
    }

    /**
     * Looks up a drawable by resource name in this app's package. It returns 0 when resources or
     * the package name are missing, and getIdentifier also returns 0 for an unknown name.
     */
    public static int getDrawableId(Context context, String drawable){
        //通过name找到对应的drawable的int值
        String pgkName = context.getPackageName();
        Resources resources = context.getResources();
        if(resources != null && pgkName != null && pgkName.length() > 0) {
            return resources.getIdentifier(drawable, "drawable", pgkName);
        }
        return 0;
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperHolder> {

        @NonNull
        @Override
        public WallpaperHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WallpaperHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WallpaperHolder holder, int position) {
            // Uses the holder's binding position instead of the position parameter; both index the
            // same mWallpaperList.
            Wallpaper wallpaper = mWallpaperList.get(holder.getBindingAdapterPosition());
            ImageView previewImg = holder.itemView.findViewById(R.id.iv_preview);
            TextView wallpaperNameTv = holder.itemView.findViewById(R.id.tv_name);
            TextView usedTv = holder.itemView.findViewById(R.id.tv_used);

            previewImg.setImageResource(getDrawableId(holder.itemView.getContext(), wallpaper.getThumbnail()));

            wallpaperNameTv.setText(wallpaper.getName());

            // Fetched on each bind so rebuilt rows pick up the theme active at that moment.
            Theme theme = ThemeManager.get().getTheme(getContext());
            wallpaperNameTv.setTextColor(theme.color(R.color.c_t1));

            // The in-use row is disabled with a transparent background so it cannot be applied
            // again; other rows get the themed button background.
            if (wallpaper.equals(mCurrentWallpaper)) {    // 当前已使用
                usedTv.setEnabled(false);
                usedTv.setText(R.string.in_use);
                usedTv.setTextColor(theme.color(R.color.c_t2));
                usedTv.setBackgroundColor(Color.TRANSPARENT);
            } else {
                usedTv.setEnabled(true);
                usedTv.setText(R.string.use);
                usedTv.setTextColor(theme.color(R.color.c_t3));
                usedTv.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
            }

            usedTv.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Only asks WallpaperManager to switch; the rows are repainted when
                    // onWallpaperChanged is called, not here.
                    WallpaperManager.get().setCurrentWallpaper(wallpaper);
                    MToast.show(R.string.wallpaper_change_success);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mWallpaperList.size();
        }
    }

    private class WallpaperHolder extends RecyclerView.ViewHolder {

        public WallpaperHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
