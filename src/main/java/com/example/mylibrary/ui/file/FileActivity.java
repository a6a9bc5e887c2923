/*
 * Lists the recorder's files in two tabs: a date-grouped list for the "loop" folder and a picture
 * list for the "event" folder, each inside its own load-more layout. getfilelist asks for the
 * range start to start + 99 of a folder. Its callback either replaces the contents of that
 * folder's tab (refresh) or merges the new page into them (load-more), then moves start on by 100.
 * start, totalList and groupedItems are shared by both tabs, so each tab click and each onResume
 * resets start to 0 and reloads as a refresh. Item clicks look up the tapped file by name in list,
 * the timestamp-sorted form of totalList, and open a detail or preview screen at that index.
 */
package com.example.mylibrary.ui.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.R;
import com.example.mylibrary.base.adapter.HeaderAdapter;
import com.example.mylibrary.base.adapter.PicAdapter;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.api.GroupedItem;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.base.base.utils.DataUtils;
import com.example.mylibrary.ui.file.details.FileDetailsActivity;
import com.example.mylibrary.ui.file.details.ImagePreviewRecorderActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FileActivity extends AppActivity {

    private static final String INTENT_KEY = "themeColor";

    private LinearLayout llXh, llZp;
    private ImageView imgXh, imgZp;
    private TextView tvXh, tvZp, tvTopTips;
    private LinearLayout llTopTitle;
    private LinearLayout llBottom;

    private SmartRefreshLayout sr_refresh_tab;
    private SmartRefreshLayout sr_refresh_pic;
    private RecyclerView mRecyclerView;
    private RecyclerView mPicRecyclerView;
    private HeaderAdapter mAdapter;
    private PicAdapter mPicAdapter;
    private TitleBar tbTitleBar;

    private Boolean isSelAll = false;

    /**
     * totalList sorted by timestamp, rebuilt after each non-empty response. The click handlers
     * search it to turn a tapped file into a position.
     */
    private ArrayList<GetfilelistApi.Bean.Files> list;
    /**
     * Every file received since the last refresh, in arrival order. It is cleared on refresh and
     * appended to by each non-empty page.
     */
    private ArrayList<GetfilelistApi.Bean.Files> totalList = new ArrayList<>();
    /**
     * Offset of the next page to request, shared by both tabs. Successive pages give 0, 100, 200
     * and so on.
     */
    private int start = 0;
    /**
     * Folder of the tab being shown. It starts as "loop", so the first onResume loads the loop
     * tab.
     */
    private String folder = "loop";

    /**
     * Grouped items for the tab being loaded. Each successful non-empty response replaces this
     * list wholesale.
     */
    List<GroupedItem> groupedItems = new ArrayList<>();

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Dark bar icons appear only when recorderSdkBarDarkFont resolves to a non-zero value. The
        // navigation bar uses the theme's background colour.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, typedValue, true);
        int color = typedValue.data;
        TypedValue typedValue1 = new TypedValue();
        boolean dark = getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, typedValue1, true) && typedValue1.data != 0;
        return super.createStatusBarConfig().statusBarDarkFont(dark).navigationBarColorInt(color);
    }

    /**
     * Only the theme flag is passed here; this screen fetches its own files. A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String isDark) {
        Intent intent = new Intent(context, FileActivity.class);
        intent.putExtra(INTENT_KEY, isDark);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views inflated afterwards use it.
        // Anything other than "dark" gives the light theme.
        String mStatus = getIntent().getStringExtra(INTENT_KEY);
        if (mStatus != null && mStatus.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }

    @Override

    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_file;
    }

    @Override
    protected void initView() {
        tbTitleBar = (TitleBar) findViewById(R.id.tb_title_bar);

        tvXh = findViewById(R.id.tv_xh);
        tvZp = findViewById(R.id.tv_zp);

        imgXh = (ImageView) findViewById(R.id.img_xh);
        imgZp = (ImageView) findViewById(R.id.img_zp);
        llTopTitle = findViewById(R.id.ll_top_title);
        tvTopTips = findViewById(R.id.tv_top_tips);

        llXh = findViewById(R.id.ll_xh);
        llZp = findViewById(R.id.ll_zp);
        llBottom = findViewById(R.id.ll_bottom);

        sr_refresh_tab = (SmartRefreshLayout) findViewById(R.id.sr_refresh_tab);
        sr_refresh_pic = (SmartRefreshLayout) findViewById(R.id.sr_refresh_pic);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tab);
        mPicRecyclerView = (RecyclerView) findViewById(R.id.rv_tab_pic);

        // Pull-to-refresh is off on both layouts, so reloads come only from tab clicks and
        // onResume. Load-more at the bottom is the only paging gesture.
        sr_refresh_tab.setEnableRefresh(false);
        sr_refresh_pic.setEnableRefresh(false);

        // Touches on the list content are blocked while a refresh or load is running.
        sr_refresh_tab.setDisableContentWhenRefresh(true);
        sr_refresh_tab.setDisableContentWhenLoading(true);
        sr_refresh_pic.setDisableContentWhenRefresh(true);
        sr_refresh_pic.setDisableContentWhenLoading(true);

        sr_refresh_tab.setEnableScrollContentWhenRefreshed(false);
        sr_refresh_pic.setEnableScrollContentWhenRefreshed(false);

        // The argument is the delay in milliseconds before the automatic load-more begins.
        sr_refresh_tab.autoLoadMore(400);//设置自动加载
        sr_refresh_pic.autoLoadMore(400);//设置自动加载

        mAdapter = new HeaderAdapter(this);
        mPicAdapter = new PicAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mPicRecyclerView.setAdapter(mPicAdapter);
        // The title shows the cached recorder's SSID. With nothing cached, the layout's own title
        // stays.
        GetdeviceattrApi.Bean recorderBean = CacheUtil.getInstance().getRecorder();
        if (recorderBean != null) {
            tbTitleBar.setTitle(recorderBean.getSsid());
        }

        totalList.clear();
    }

    /**
     * Every return to this screen reloads the current folder as a refresh from its first page, as a
     * tab click does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        start = 0;
        getfilelist(folder, true);
    }

    /**
     * Fetches one page of a folder starting at the shared start offset. A true isRefresh replaces
     * the tab's contents, and false extends them. The callback uses the folder argument captured
     * here, not the field, so a response updates the tab that asked for it. start, however, is
     * read again when the response arrives.
     */
    public void getfilelist(String folder, Boolean isRefresh) {
        EasyHttp.get(this).api(new GetfilelistApi().setFolder(folder).setStart(start).setEnd(start + 99)).request(new HttpCallback<HttpData<ArrayList<GetfilelistApi.Bean>>>(this) {

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<ArrayList<GetfilelistApi.Bean>> data) {
                super.onSucceed(data);
                // A refresh drops every group and file gathered so far before the new page is
                // added.
                if (isRefresh) {
                    groupedItems.clear();
                    totalList.clear();
                }
                // Only the first element of info is used. Its files are grouped by date and added
                // to totalList.
                if (!data.getInfo().isEmpty()) {
                    if (folder.equals("loop")) {
                        // On load-more, the new page's groups are merged with the groups the
                        // adapter already holds. If the adapter has no data, it takes the same
                        // path as a first page.
                        if (!isRefresh && mAdapter.getData() != null) {
                            groupedItems = DataUtils.merge(mAdapter.getData(), DataUtils.groupItemsByDate(data.getInfo().get(0).getFiles()));
                            totalList.addAll(data.getInfo().get(0).getFiles());
                        } else {
                            groupedItems = DataUtils.groupItemsByDate(data.getInfo().get(0).getFiles());
                            totalList.addAll(data.getInfo().get(0).getFiles());
                        }
                    } else if (folder.equals("event")) {
                        if (!isRefresh && mPicAdapter.getData() != null) {
                            groupedItems = DataUtils.merge(mPicAdapter.getData(), DataUtils.groupItemsByDate(data.getInfo().get(0).getFiles()));
                            totalList.addAll(data.getInfo().get(0).getFiles());
                        } else {
                            groupedItems = DataUtils.groupItemsByDate(data.getInfo().get(0).getFiles());
                            totalList.addAll(data.getInfo().get(0).getFiles());
                        }
                    }

                    // The list is sorted again after every page, so click lookups cover all files
                    // received since the last refresh.
                    list = DataUtils.sortByTimestamp(totalList);

                    // start moves on only when data came back. Example: after two pages start is
                    // 200, and the next request covers 200 to 299. An empty response leaves start
                    // unchanged, so the next load-more asks for the same range again.
                    start += 100;
                    if (folder.equals("loop")) {
                        // A refresh puts the new groups into the adapter and closes the layout's
                        // refresh state.
                        if (isRefresh) {
                            mAdapter.clearData();
                            mAdapter.setData(groupedItems);
                            sr_refresh_tab.finishRefresh();
                        } else {
                            // The adapter is cleared before addData because groupedItems here
                            // already combines its old groups with the new page.
                            mAdapter.clearData();
                            mAdapter.addData(groupedItems);
                            sr_refresh_tab.finishLoadMore();
                            // Paging stops once the adapter's count reaches 500. setNoMoreData
                            // then stops the layout from offering further load-more.
                            mAdapter.setLastPage(mAdapter.getCount() >= 500);
                            sr_refresh_tab.setNoMoreData(mAdapter.isLastPage());
                        }
                    } else if (folder.equals("event")) {
                        if (isRefresh) {
                            mPicAdapter.clearData();
                            mPicAdapter.setData(groupedItems);
                            sr_refresh_pic.finishRefresh();
                        } else {
                            mPicAdapter.clearData();
                            mPicAdapter.addData(groupedItems);
                            sr_refresh_pic.finishLoadMore();
                            mPicAdapter.setLastPage(mPicAdapter.getCount() >= 500);
                            sr_refresh_pic.setNoMoreData(mPicAdapter.isLastPage());
                        }
                    }
                } else {
                    // An empty page closes the load-more state and checks the 500 limit again
                    // without touching start or the lists.
                    if (folder.equals("loop")) {
                        mAdapter.addData(null);
                        sr_refresh_tab.finishLoadMore();
                        mAdapter.setLastPage(mAdapter.getCount() >= 500);
                        sr_refresh_tab.setNoMoreData(mAdapter.isLastPage());
                    } else if (folder.equals("event")) {
                        mPicAdapter.addData(null);
                        sr_refresh_pic.finishLoadMore();
                        mPicAdapter.setLastPage(mPicAdapter.getCount() >= 500);
                        sr_refresh_pic.setNoMoreData(mPicAdapter.isLastPage());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failure only runs the base callback. start, totalList and the adapters keep
                // their values.
                super.onFail(e);
            }
        });
    }

    @Override
    protected void initData() {
        // Proceeds only when ButtonDelayUtil.isFastClick returns true. It marks the loop tab as
        // current by giving its label the theme's strong colour and showing its indicator and
        // list. It then reloads the "loop" folder from offset 0 as a refresh.
        llXh.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    if ("dark".equals(getIntent().getStringExtra(INTENT_KEY))) {
                        tvXh.setTextColor(getResources().getColor(R.color.recorder_sdk_white88));
                        tvZp.setTextColor(getResources().getColor(R.color.recorder_sdk_white40));
                    } else {
                        tvXh.setTextColor(getResources().getColor(R.color.recorder_sdk_black80));
                        tvZp.setTextColor(getResources().getColor(R.color.recorder_sdk_black40));
                    }
                    imgXh.setVisibility(View.VISIBLE);
                    imgZp.setVisibility(View.GONE);
                    sr_refresh_tab.setVisibility(View.VISIBLE);
                    sr_refresh_pic.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mPicRecyclerView.setVisibility(View.GONE);
                    start = 0;
                    folder = "loop";
                    getfilelist(folder, true);
                }
            }
        });
        // Mirrors the loop tab: it marks the event tab as current, shows the picture list, and
        // reloads the "event" folder from offset 0 as a refresh.
        llZp.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    if ("dark".equals(getIntent().getStringExtra(INTENT_KEY))) {
                        tvZp.setTextColor(getResources().getColor(R.color.recorder_sdk_white88));
                        tvXh.setTextColor(getResources().getColor(R.color.recorder_sdk_white40));
                    } else {
                        tvZp.setTextColor(getResources().getColor(R.color.recorder_sdk_black80));
                        tvXh.setTextColor(getResources().getColor(R.color.recorder_sdk_black40));
                    }

                    imgZp.setVisibility(View.VISIBLE);
                    imgXh.setVisibility(View.GONE);
                    sr_refresh_tab.setVisibility(View.GONE);
                    sr_refresh_pic.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mPicRecyclerView.setVisibility(View.VISIBLE);
                    start = 0;
                    folder = "event";
                    getfilelist(folder, true);
                }
            }
        });

        mAdapter.setOnTransferItemClick(new HeaderAdapter.TransferItemClick() {
            @SingleClick
            @Override
            public void onTransferItemClick(GetfilelistApi.Bean.Files files, int position) {
                if (ButtonDelayUtil.isFastClick()) {
                    // Finds the first entry in list with the tapped file's name and opens the
                    // detail screen at that index, passing the whole list. If no name matches,
                    // nothing opens.
                    for (int i = 0; i < list.size(); i++) {
                        if (files.getName().equals(list.get(i).getName())) {
                            FileDetailsActivity.start(getActivity(), i, list, getIntent().getStringExtra(INTENT_KEY));
                            break;
                        }
                    }
                }
            }
        });

        mPicAdapter.setOnTransferItemClick(new PicAdapter.TransferItemClick() {
            @SingleClick
            @Override
            public void onTransferItemClick(GetfilelistApi.Bean.Files files, int position) {
                if (ButtonDelayUtil.isFastClick()) {
                    // Same name lookup as the loop tab, but it opens the image preview screen at
                    // the matching index with the whole list.
                    for (int i = 0; i < list.size(); i++) {
                        if (files.getName().equals(list.get(i).getName())) {
                            ImagePreviewRecorderActivity.start(getActivity(), i, list, getIntent().getStringExtra(INTENT_KEY));
                            break;
                        }
                    }
                }
            }
        });

        // Load-more on a tab sets folder to that tab and requests the next page at the current
        // start, appending rather than refreshing.
        sr_refresh_tab.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                folder = "loop";
                getfilelist(folder, false);
            }
        });
        sr_refresh_pic.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                folder = "event";
                getfilelist(folder, false);
            }
        });
    }

    /**
     * True switches to selection mode: the back icon goes, both sides of the title bar show text,
     * the bottom bar appears, and the tab header and tips hide. False restores the back icon,
     * empties the left title, resets the right title, shows the header and tips again, and hides
     * the bottom bar.
     */
    public void setDisplaySel(Boolean isSel) {
        if (isSel) {
            tbTitleBar.setLeftIcon(null);
            tbTitleBar.setLeftTitle("全选");
            tbTitleBar.setRightTitle("取消");
            llTopTitle.setVisibility(View.GONE);
            tvTopTips.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            tbTitleBar.setLeftIcon(R.drawable.recorder_sdk_icon_left);
            tbTitleBar.setLeftTitle("");
            tbTitleBar.setRightTitle("选择");
            llTopTitle.setVisibility(View.VISIBLE);
            tvTopTips.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
        }
    }

    public void mergeGroups() {

    }
}
