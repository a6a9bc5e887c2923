package com.luck.picture.lib;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;
import android.view.View;

import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnQueryDataResultListener;
import com.luck.picture.lib.loader.IBridgeMediaLoader;
import com.luck.picture.lib.loader.LocalMediaPageLoader;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture selector as a view (this app's addition to PictureSelector, for screens that are not
 * activities): a title bar with back, and a grid of the device's images from the config queued on
 * SelectorProviders. With a single pick and direct return, a tapped image goes to the config's
 * crop engine when one is set (else its edit listener), otherwise it is returned through
 * OnPictureSelectorEvent. onThemeChanged re-reads the config's styles.
 */
public class PictureSelectorHomeView extends LinearLayout {

    public interface OnPictureSelectorEvent {
        void onBackPressed();

        void onCallBackResult(ArrayList<LocalMedia> selectedMedia);
    }

    private static final int ALL_BUCKET = -1;
    private final SelectorConfig config;
    private final LinearLayout titleBar;
    private final TextView backView;
    private final TextView titleView;
    private final GridView gridView;
    private final List<LocalMedia> medias = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private OnPictureSelectorEvent event;
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading;

    public PictureSelectorHomeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        SelectorConfig queued = SelectorProviders.getInstance().getSelectorConfig();
        // With no config queued, the library defaults are used.
        config = queued != null ? queued : new SelectorConfig();
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        backView = new TextView(context);
        backView.setText("‹");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        backView.setPadding(pad, 0, pad, 0);
        backView.setOnClickListener(v -> {
            if (event != null) {
                event.onBackPressed();
            }
        });
        titleView = new TextView(context);
        titleView.setText("相机胶卷");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(backView);
        titleBar.addView(titleView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        gridView = new GridView(context);
        // At least one column, even when imageSpanCount is 0.
        gridView.setNumColumns(Math.max(1, config.imageSpanCount));
        gridView.setAdapter(new MediaAdapter());
        // The position indexes medias directly; the adapter shows the same list.
        gridView.setOnItemClickListener((parent, view, position, id) -> onMediaClick(medias.get(position)));
        gridView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Reaching the last row asks for the next page. onScroll fires often, so
                // loadNextPage guards against repeat calls.
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Must come after the title bar is added, because onThemeChanged reads its layout params,
        // which are null before addView.
        onThemeChanged();
        loadNextPage();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnPictureSelectorEvent(OnPictureSelectorEvent event) {
        this.event = event;
    }

    public List<LocalMedia> getMedias() {
        // The live list, not a copy.
        return medias;
    }

    /** Applies the title bar and list styles of the config. */
    public void onThemeChanged() {
        TitleBarStyle title = config.selectorStyle.getTitleBarStyle();
        SelectMainStyle main = config.selectorStyle.getSelectMainStyle();
        // Color 0 means unset and keeps the default, so a fully transparent color cannot be set
        // here.
        if (title.getTitleBackgroundColor() != 0) {
            titleBar.setBackgroundColor(title.getTitleBackgroundColor());
        }
        if (title.getTitleTextColor() != 0) {
            titleView.setTextColor(title.getTitleTextColor());
            backView.setTextColor(title.getTitleTextColor());
        }
        if (title.getTitleBarHeight() > 0) {
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            lp.height = title.getTitleBarHeight();
            titleBar.setLayoutParams(lp);
        }
        if (main.getMainListBackgroundColor() != 0) {
            gridView.setBackgroundColor(main.getMainListBackgroundColor());
        }
    }

    private void loadNextPage() {
        // loading stops a second request for the same page; hasMore stops paging after the last
        // page.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // A page size of 0 or less falls back to 60.
        int pageSize = config.pageSize > 0 ? config.pageSize : 60;
        IBridgeMediaLoader loader = new LocalMediaPageLoader(getContext(), config);
        loader.loadPageMediaData(ALL_BUCKET, page, pageSize, new OnQueryDataResultListener<LocalMedia>() {
            @Override
            public void onComplete(ArrayList<LocalMedia> result, boolean isHasMore) {
                // Results are applied on the UI thread, the only thread that changes medias,
                // loading and page.
                post(() -> {
                    loading = false;
                    // A null or empty page ends paging even when the loader reports more.
                    hasMore = isHasMore && result != null && !result.isEmpty();
                    page++;
                    if (result != null) {
                        medias.addAll(result);
                    }
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * A single pick with direct return finishes at once: to the crop engine, the edit listener, or
     * the caller. Otherwise the tap toggles the image, up to maxSelectNum.
     */
    void onMediaClick(LocalMedia media) {
        // Direct return applies only when at most one item may be picked.
        if (config.maxSelectNum <= 1 && config.isDirectReturnSingle) {
            selected.clear();
            selected.add(media);
            // The order is crop engine, then edit listener, then the caller. The caller is told
            // only when neither engine handled the pick. The crop engine gets a copy of the
            // selection.
            if (!startInPlace(config.cropFileEngine, "onStartCrop", new Class<?>[]{Context.class, ArrayList.class}, getContext(), new ArrayList<>(selected))
                    && !startInPlace(config.onEditMediaEventListener, "onStartMediaEdit", new Class<?>[]{Context.class, LocalMedia.class, int.class}, getContext(), media, 0)
                    && event != null) {
                // A copy, so the receiver cannot change selected.
                event.onCallBackResult(new ArrayList<>(selected));
            }
            return;
        }
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() < Math.max(1, config.maxSelectNum)) {
            selected.add(media);
        }
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Crop and edit engines used with this view crop in place: they offer a Context variant
     * (onStartCrop(Context, ArrayList), onStartMediaEdit(Context, LocalMedia, int)) next to the
     * library's Fragment ones. false when the engine is missing or has no such method.
     */
    private static boolean startInPlace(Object engine, String name, Class<?>[] types, Object... args) {
        if (engine == null) {
            return false;
        }
        try {
            // getMethod finds public methods only, inherited ones included. Parameter types must
            // match exactly, e.g. ArrayList, not List.
            java.lang.reflect.Method method = engine.getClass().getMethod(name, types);
            // Needed to call a public method declared on a non-public engine class.
            method.setAccessible(true);
            method.invoke(engine, args);
            return true;
        } catch (NoSuchMethodException e) {
            // An engine without the Context variant returns false, so the next option is tried.
            return false;
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside the engine is rethrown unchecked with the engine's own
            // exception as cause.
            throw new IllegalStateException(name + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    public ArrayList<LocalMedia> getSelected() {
        // The live list, not a copy.
        return selected;
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its layout; only new cells are built.
            FrameLayout cell = (FrameLayout) convertView;
            ImageView image;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                // Cells are square: 1080 px across 4 columns gives 270 px. Before layout the width
                // is 0, so 96dp is used instead.
                int size = parent.getWidth() / Math.max(1, config.imageSpanCount);
                cell.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : dp(96)));
                image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Child 0 is the ImageView added when the cell was built.
                image = (ImageView) cell.getChildAt(0);
            }
            LocalMedia media = medias.get(position);
            // Selected items are shown at half opacity.
            image.setAlpha(selected.contains(media) ? 0.5f : 1f);
            // Without an image engine nothing is loaded into the cell.
            if (config.imageEngine != null) {
                config.imageEngine.loadGridImage(parent.getContext(), media.getAvailablePath(), image);
            }
            return cell;
        }
    }
}
