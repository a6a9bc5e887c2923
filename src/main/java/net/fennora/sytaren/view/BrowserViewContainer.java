/*
 * Shows a grid of website shortcuts stored in a local database, plus a one-time notice dialog. The
 * constructor inflates the layout and posts setupRecyclerView, so that method runs after the first
 * layout pass, when widths are known. setupRecyclerView chooses the column count, spacing and
 * adapter, and on first use seeds the database with nine default sites. The preference
 * "sp_browse_remain_dialog_show", mirrored in remainDialogShown, links these parts: while it is
 * false, both the seeding and showSafeDialog run, and confirming the dialog sets it to true.
 * onNotifyChange refreshes the grid only after the adapter exists.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.adapter.BrowseCardAdapter;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorShapeDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.db.WebPageDao;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

public class BrowserViewContainer extends FrameLayout {

    /**
     * iconResIds, siteNames and URLS are parallel arrays: entry i of each describes the same
     * default site, so all three must keep the same length and order.
     */
    private static final int[] iconResIds = {R.drawable.ico_browse_douyin, R.drawable.ico_browse_qq_video, R.drawable.ico_browse_wy_music,
            R.drawable.ico_browse_iqiyi, R.drawable.ico_browse_toutiao, R.drawable.ico_browse_qq_music,
            R.drawable.ico_browse_youku, R.drawable.ico_browse_kuaishou, R.drawable.ico_browse_bilibili};

    private static final String[] siteNames = {"抖音", "腾讯视频", "网易云音乐",
            "爱奇艺", "今日头条", "QQ音乐",
            "优酷", "快手", "bilibili"};

    public static final String[] URLS = {"https://www.douyin.com/", "https://v.qq.com/", "https://music.163.com/",
            "https://www.iqiyi.com/", "https://www.toutiao.com/", "https://y.qq.com/",
            "https://youku.com/", "https://www.kuaishou.com/new-reco/", "https://www.bilibili.com/",
    };

    private MirrorCommonEmptyView emptyView;
    private BrowseCardAdapter adapter;
    private RecyclerView recyclerView;
    private MirrorShapeDialog safeDialog;
    /**
     * Loaded from preferences at construction and set to true when the dialog is confirmed.
     */
    private boolean remainDialogShown;

    public BrowserViewContainer(Context context) {
        this(context, null);
    }

    public BrowserViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.browser_view_container, this);
        emptyView = findViewById(R.id.cl_empty_root);
        remainDialogShown = SpUtil.getBoolean(getContext(), "sp_browse_remain_dialog_show", false);
        ConstraintLayout controlLayout = findViewById(R.id.rl_root);
        recyclerView = findViewById(R.id.recycler_view);
        ConstraintSet constraintSet = new ConstraintSet();
        TextView keyboard = findViewById(R.id.tv_keyboard);
        constraintSet.clone(controlLayout);
        boolean land = OrientationManager.get().isLand(getContext());
        constraintSet.constrainPercentWidth(R.id.recycler_view, 1.0f);
        constraintSet.applyTo(controlLayout);
        // Posting defers the grid setup until the layout has sizes; the getWidth and getHeight
        // calls in setupRecyclerView would read 0 if it ran directly here.
        recyclerView.post(() -> setupRecyclerView(land, controlLayout));
    }

    private void setupRecyclerView(boolean land, ConstraintLayout contentLayout) {
        int spanCount;
        if (land) {
            spanCount = 5;
        } else {
            int width = contentLayout.getWidth();
            int height = contentLayout.getHeight();
            // Tall portrait screens get fewer columns: 1080 by 2160 gives 2.0 and so 3 columns,
            // while 1200 by 1920 gives 1.6 and so 4.
            if (height / (float) width > 1.7f) {
                spanCount = 3;
            } else {
                spanCount = 4;
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        int gridWidth = DimenUtil.dp2PixelSize(getContext(), 72);
        // The leftover width is split into spanCount + 1 equal gaps. Example: a 1000 px width, 72
        // dp = 144 px at density 2 and 5 columns give (1000 - 720) / 6 = 46 px.
        int space = (recyclerView.getWidth() - gridWidth * spanCount) / (spanCount + 1);
        L.d(TAG(), "spanCount: " + spanCount + ", space: " + space);
        L.d(TAG(), "gridWidth:" + gridWidth + ", width: " + recyclerView.getWidth());
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, space));
        List<BrowseCardAdapter.BrowseCard> temp = new ArrayList<>();
        if (!remainDialogShown) {
            for (int pos = 0; pos < iconResIds.length; pos++) {
                BrowseCardAdapter.BrowseCard browseCard = new BrowseCardAdapter.BrowseCard();
                Drawable iconDrawable = getContext().getDrawable(iconResIds[pos]);
                Bitmap icon;
                // Bitmap drawables are used directly. Others, such as vectors, are drawn into a
                // new bitmap of their intrinsic size, clamped to at least 1 by 1 because
                // createBitmap rejects zero sizes.
                if (iconDrawable instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) iconDrawable).getBitmap();
                } else {
                    int w = iconDrawable.getIntrinsicWidth(), h = iconDrawable.getIntrinsicHeight();
                    if (w <= 0) w = 1;
                    if (h <= 0) h = 1;
                    icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(icon);
                    iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    iconDrawable.draw(canvas);
                }
                browseCard.resIcon = icon;
                browseCard.resText = siteNames[pos];
                browseCard.url = URLS[pos];
                // The defaults are written to the database rather than kept in memory; the
                // queryAll below is what loads them for display.
                WebPageDao.getInstance(getContext()).add(browseCard.resText, browseCard.resIcon, browseCard.url);
            }
        }
        List<BrowseCardAdapter.BrowseCard> list = WebPageDao.getInstance(getContext()).queryAll();
        List<BrowseCardAdapter.BrowseCard> data = list.size() > 0 ? list : temp;
        adapter = new BrowseCardAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    public String TAG() {
        return "BrowserViewContainer";
    }

    public void dismissSafeDialog() {
        if (safeDialog != null) {
            safeDialog.dismiss();
        }
    }

    /**
     * Reloads from the database and toggles the empty state; it does nothing until
     * setupRecyclerView has created the adapter.
     */
    public void onNotifyChange() {
        List<BrowseCardAdapter.BrowseCard> list = WebPageDao.getInstance(getContext()).queryAll();
        if (recyclerView != null && adapter != null) {
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
            showEmptyView(list.size() == 0);
        }
    }

    public void onThemeChanged(Theme theme) {
        // setVerticalScrollbarThumbDrawable exists only from API 29, so older releases keep the
        // default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recyclerView.setVerticalScrollbarThumbDrawable(theme.drawable(getContext(), R.drawable.web_web_scroll_bg));
        }
        if (adapter != null) {
            // Rebinding every item lets each card pick up the new theme.
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView(boolean empty) {
        if (empty) {
            emptyView.setVisible(VISIBLE);
            emptyView.setContent(R.string.empty_favorite, 3);
            recyclerView.setVisibility(GONE);
        } else {
            emptyView.setVisible(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    public void showSafeDialog(View viewer) {
        // The dialog is shown only while the notice has not been confirmed.
        if (!remainDialogShown) {
            safeDialog = DialogFactory.createCarDialog(getContext(), MirrorShapeDialog.class);
            if (safeDialog != null) {
                int[] position = new int[2];
                viewer.getLocationOnScreen(position);
                // The dialog is anchored at the bottom-right corner of the viewer on screen;
                // setLayoutParams takes y before x.
                int x = position[0] + viewer.getWidth();
                int y = position[1] + viewer.getHeight();
                safeDialog.setContent(R.string.use_keyword);
                safeDialog.setTitle(null);
                safeDialog.setLayoutParams(y, x);
                safeDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        // Clearing the reference makes dismissSafeDialog a no-op once the dialog
                        // is gone.
                        safeDialog = null;
                    }
                });
                safeDialog.setCanceledOnTouchOutside(false); // disable dismiss when outside clicked
                safeDialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        // Persisting the flag and updating the field together stops both this
                        // instance and later ones from showing the dialog or seeding the defaults
                        // again.
                        SpUtil.put(getContext(), "sp_browse_remain_dialog_show", true);
                        remainDialogShown = true;
                    }
                });
                safeDialog.show();
            }
        }
    }

    /**
     * Spreads the gaps computed in setupRecyclerView across the cells, so neighbouring columns end
     * up about spacing apart and each cell gives up a similar width.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        final int spanCount;
        final int spacing;

        SpacesItemDecoration(int spanCount, int spacing) {

            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            // Rows after the first get a 30 dp top gap, and the first row sits flush with the top.
            if (position >= spanCount) {
                outRect.top = DimenUtil.dp2PixelSize(parent.getContext(), 30); // item top
            }
            // With spacing 46 and 5 columns, column 0 gets left 46 and right 9, and column 1 gets
            // left 37 and right 18, so the gap between them is 9 + 37 = 46; column 4 ends with
            // right 46.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            L.d("SpacesItemDecoration", "left: " + outRect.left + ",right:" + outRect.right);
        }
    }
}
