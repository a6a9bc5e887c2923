/*
 * Shows a wallpaper grid whose first cell opens a picture selector and whose other cells each show
 * one wallpaper thumbnail. Data index i is drawn at adapter position i + 1, so every lookup and
 * callback shifts by one. Image cells mark the wallpaper that WallpaperManager reports as current.
 * Tapping an image cell reports its data index through OnImageSelectCallback, and
 * SpacesItemDecoration spreads a fixed horizontal gap across the grid's columns.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.layer.PictureSelectorLayer;
import net.fennora.sytaren.system.layer.WallpaperLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenUtils;

public class ThemeStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ThemeStoreAdapter";
    private final Context mContext;
    private final List<ThemeStoreItem> mDatas;
    private final RequestOptions requestOptions;

    /**
     * Splits mSpace between neighbouring cells of an mCount-column grid, so each inner gap is
     * mSpace wide and the outer edges get none.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        final int mCount;
        final int mSpace;

        public SpacesItemDecoration(int count, int space) {
            this.mCount = count;
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % mCount; // item column

            int row = position / mCount;

            // Every cell gets the same 8 dp gap below it, converted to pixels for this screen.
            outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 8);

            // Example with 3 columns and a space of 30: column 0 gets left 0 and right 20, column
            // 1 gets left 10 and right 10, and column 2 gets left 20 and right 0. Each inner gap
            // is then 20 + 10 = 30, and every cell gives up the same 20.
            outRect.left = (mSpace * column) / mCount;
            outRect.right = mSpace - (mSpace * (column + 1)) / mCount;
        }
    }

    public ThemeStoreAdapter(Context context, List<ThemeStoreItem> datas, int size) {
        mContext = context;
        mDatas = datas;
        this.size = size;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Side length in pixels, applied to every cell, both the picker cell and the image cells.
     */
    private final int size;

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so only position 0 gets the picker layout, and a
        // holder is reused only for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //viewType 0 is select
        boolean isSelect = viewType == 0;
        int viewId = isSelect ? R.layout.item_theme_store_select : R.layout.item_theme_store;
        View view = LayoutInflater.from(mContext).inflate(viewId, parent, false);
        if (isSelect) {
            return new ViewHolderSelect(view, size);
        } else {
            return new ViewHolderImage(view, size);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderImage) {
            ViewHolderImage imageHolder = (ViewHolderImage) holder;
            // Position 0 is the picker cell, so an image cell reads the data index one lower.
            ThemeStoreItem data = mDatas.get(position - 1);
            L.d(TAG, "path is: " + data.path);
            // Mode 2 thumbnails are loaded with Glide, which caches both the source and the
            // decoded images on disk. Other modes resolve the thumbnail string to a drawable
            // resource through WallpaperLayer.
            if (data.mode == 2) {
                Glide.with(mContext.getApplicationContext())
                        .load(data.thumbnail)
                        .apply(requestOptions)
                        .into(imageHolder.vCover);
            } else {
                imageHolder.vCover.setImageResource(WallpaperLayer.getDrawableId(mContext, data.thumbnail));
            }

            // Wallpaper mode 3 hides the selection marker on every cell. Mode 2 compares the
            // stored wallpaper path with the item's path, and any other mode compares the current
            // wallpaper's thumbnail with the item's. TextUtils.equals treats two nulls as equal.
            int wallpaperMode = WallpaperManager.get().getWallpaperMode();
            if (wallpaperMode == 3) {
                imageHolder.vSelect.setVisibility(View.GONE);
                imageHolder.vStroke.setVisibility(View.GONE);
            } else {
                Wallpaper currentWallpaper = WallpaperManager.get().getCurrentWallpaper();
                boolean isSelect;
                if (wallpaperMode == 2) {
                    String wallpaperPath = WallpaperManager.get().getWallpaperPath();
                    isSelect = TextUtils.equals(wallpaperPath, data.path);
                } else {
                    isSelect = TextUtils.equals(currentWallpaper.getThumbnail(), data.thumbnail);
                }
                imageHolder.vSelect.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                imageHolder.vStroke.setVisibility(isSelect ? View.VISIBLE : View.GONE);

                //替换theme color
                Theme theme = ThemeManager.get().getTheme(mContext);
                imageHolder.vSelect.setBackgroundColor(theme.color(R.color.c_navy));
                imageHolder.vStroke.setBackgroundColor(theme.color(R.color.c_navy));
            }
        } else if (holder instanceof ViewHolderSelect) {
            ViewHolderSelect select = (ViewHolderSelect) holder;
            //替换theme color
            Theme theme = ThemeManager.get().getTheme(mContext);
            select.vText.setTextColor(theme.color(R.color.c_t1));
            select.vRoot.setBackgroundResource(R.drawable.selector_theme_store_select);
            //需要载入主题icon
            select.vIcon.setImageDrawable(theme.drawable(mContext, R.drawable.theme_ivi_theme_wallpaper_gallery));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    /**
     * Rebinds only position 0, the picker cell, which reloads its themed icon and text color from
     * ThemeManager rather than from the argument.
     */
    public void onThemeChanged(Theme theme) {
        notifyItemChanged(0);
    }

    /**
     * One wallpaper entry. mode decides how thumbnail is loaded and whether path or thumbnail
     * decides selection.
     */
    public static class ThemeStoreItem {
        public int mode;
        public Wallpaper wallpaper;
        public String path;
        public String thumbnail;

    }

    public class ViewHolderImage extends RecyclerView.ViewHolder {
        ImageView vCover;
        View vStroke;
        ImageView vSelect;

        public ViewHolderImage(View itemView, int size) {
            super(itemView);
            vCover = itemView.findViewById(R.id.image_cover);
            vSelect = itemView.findViewById(R.id.iv_select);
            vStroke = itemView.findViewById(R.id.view_select_stroke);
            // Forces the cell to a square of the given size. The inflated view already has layout
            // params from its parent.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            float roundPx = itemView.getResources().getDimension(R.dimen.r_3);
            OutlineProvider.clipRoundRect(vStroke, roundPx);
            OutlineProvider.clipRoundRect(vCover, roundPx);
            OutlineProvider.clipRoundRect(vSelect, itemView.getResources().getDimension(R.dimen.r_4));

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at tap time and shifted down by one to a data index.
                    // Taps are dropped when no callback is set or no position is available.
                    int position = getAbsoluteAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mCallback != null) {
                        mCallback.onImageSelect(position - 1);
                    }
                }
            });
        }
    }

    public interface OnImageSelectCallback {
        void onImageSelect(int position);
    }

    /**
     * Optional listener. While it is null, image taps do nothing.
     */
    private OnImageSelectCallback mCallback;
    public void setOnImageSelectCallback(OnImageSelectCallback callback) {
        mCallback = callback;
    }

    public static class ViewHolderSelect extends RecyclerView.ViewHolder {
        ViewGroup vRoot;
        TextView vText;
        ImageView vIcon;

        public ViewHolderSelect(View itemView, int size) {
            super(itemView);
            vRoot = itemView.findViewById(R.id.rl_card_root);
            vText = itemView.findViewById(R.id.tv_text);
            vIcon = itemView.findViewById(R.id.iv_icon);

            // Here the inner card is sized rather than the item view, so the square applies to the
            // card.
            ViewGroup.LayoutParams layoutParams = vRoot.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            L.d(TAG, "size: " + size);

            OutlineProvider.clipRoundRect(vRoot, itemView.getResources().getDimension(R.dimen.r_3));
            vRoot.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The picture selector opens only after image read permission is granted, with
                    // request code 1. A denial does nothing, and a missing car layer manager only
                    // logs.
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_IMAGES, granted -> {
                        if (granted) {
                            LayerManagerImpl carImpl = LayerManager.get().getCarImpl();
                            if (carImpl != null) {
                                carImpl.startForResult(new PictureSelectorLayer(), 1);
                            } else {
                                L.e(TAG, "skip when carImpl is null");
                            }
                        }
                    });
                }
            });
        }
    }
}
