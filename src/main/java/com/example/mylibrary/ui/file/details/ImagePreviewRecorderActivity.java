/*
 * Shows a list of image files as a swipeable picture pager (vpPic) above a centered thumbnail
 * strip (rvList), and uses the selected flag on each entry in newItems as the only record of which
 * picture is current. start sends the list, the start index and a theme name. onCreate applies the
 * theme, initView binds both adapters and creates the ImageDownloader, and initData wires the page
 * callbacks and buttons using what initView set up. Swipes and strip clicks both end in
 * updateSelectedPosition, whose flags the download and delete actions read later. Download fetches
 * the full picture from the server by the entry's path; delete removes the file on the server,
 * then trims the pager and the list.
 */
package com.example.mylibrary.ui.file.details;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.mylibrary.R;
import com.example.mylibrary.base.adapter.ImagePreviewAdapter;
import com.example.mylibrary.base.adapter.RvPicBottomAdapter;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.Permissions;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.DeletefileApi;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.utils.ImageDownloader;
import com.example.mylibrary.base.base.widget.CenteredRecyclerView;
import com.example.mylibrary.base.dialog.MessageDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ImagePreviewRecorderActivity extends AppActivity {
    private final static String INTENT_KEY_POSITION = "initialPosition";
    private final static String INTENT_KEY_LIST = "list";
    private static final String INTENT_KEY = "themeColor";

    private ViewPager2 vpPic;
    private CenteredRecyclerView rvList;
    private LinearLayout llDownloader, llDelete;
    private RvPicBottomAdapter mAdapter;
    private ImagePreviewAdapter vpAdapter;

    /**
     * Shared with both adapters. initView replaces it with the list from the intent, and the entry
     * whose selected flag is set is the one that download and delete act on.
     */
    private List<GetfilelistApi.Bean.Files> newItems = new ArrayList<>();
    /**
     * Created once in initView and reused for each download.
     */
    private ImageDownloader downloader;
    private  boolean isInitialLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_image_preview_recorder;
    }

    /**
     * 启动该Activity的静态方法
     * @param context 上下文
     * @param initialPosition 初始显示位置（第几张图）
     * @param newItems 文件列表
     * @param themeColor 主题深色/浅色
     */
    public static void start(Context context, Integer initialPosition, ArrayList<GetfilelistApi.Bean.Files> newItems, String themeColor) {
        // Uses the same extras as the video screen: position, theme name, and the list as a
        // Serializable extra. initData, onCreate and initView read them back.
        Intent intent = new Intent(context, ImagePreviewRecorderActivity.class);
        intent.putExtra(INTENT_KEY_POSITION, initialPosition);
        intent.putExtra(INTENT_KEY, themeColor);
        intent.putExtra(INTENT_KEY_LIST, newItems);
        // 当前Activity若不是暴露的Activity，startActivity需要这个flag
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        TypedValue bgColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, bgColor, true);
        // Both attributes are resolved from the theme that onCreate applied, and the background
        // colour goes to the navigation bar.
        int bgColorValue = bgColor.data;

        // 根据背景色动态决定状态栏图标颜色（深色背景用白色图标，浅色背景用黑色图标）
        TypedValue isDarkFont = new TypedValue();
        // A missing attribute makes resolveAttribute return false, which leaves light icons; a
        // nonzero value selects dark icons.
        boolean useDarkFont = getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, isDarkFont, true)
                && (isDarkFont.data != 0);

        return super.createStatusBarConfig()
                .statusBarDarkFont(useDarkFont)
                .navigationBarColorInt(bgColorValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 【关键】根据intent主题参数设置主题
        String themeColor = getIntent().getStringExtra(INTENT_KEY);
        // Must come before super.onCreate so the layout is inflated with the chosen theme. Only
        // the exact string "dark" picks the dark theme; null and every other value give the light
        // one.
        if (themeColor != null && themeColor.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        vpPic = findViewById(R.id.vp_pic); // 确保XML中的ViewPager2 ID为 vp_pic
        rvList = findViewById(R.id.rv_list);
        llDownloader = findViewById(R.id.ll_downloader);
        llDelete = findViewById(R.id.ll_delete);

        // 获取传递过来的参数列表
        newItems = (List<GetfilelistApi.Bean.Files>) getIntent().getSerializableExtra(INTENT_KEY_LIST);

        // The list must have arrived with the intent, because the adapters and every later size()
        // call use it.
        mAdapter = new RvPicBottomAdapter(this);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Runs only when isFastClick returns true. The animated setCurrentItem then fires
                // onPageSelected, which repeats the selection and also centers the strip.
                if (ButtonDelayUtil.isFastClick()) {
                    // 更新选中状态并同步 ViewPager2
                    updateSelectedPosition(position);
                    recyclerView.smoothScrollToPosition(position);
                    vpPic.setCurrentItem(position, true);
                }
            }
        });
        rvList.setAdapter(mAdapter);
        // The strip and the pager both receive this list, so a strip position is also a page
        // index.
        mAdapter.setData(newItems);
        vpAdapter = new ImagePreviewAdapter(this);
        vpAdapter.setData(newItems);
        vpPic.setAdapter(vpAdapter);

        // downloader() depends on this instance, which is built here with this activity.
        downloader = new ImageDownloader(this);
    }

    @Override
    protected void initData() {
        // 监听 ViewPager2 滑动事件
        vpPic.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change, from a swipe or a strip click, moves the highlight and title
                // to the new page and then centers its thumbnail.
                updateSelectedPosition(position);
                // 调用自定义的居中滚动方法
                centerTab(position);

                if (isInitialLoad) {
                    // 首次选中后重置标志位
                    isInitialLoad = false;
                }
            }
        });

        // 初始化 ViewPager2 的页面
        int initialPosition = getInt(INTENT_KEY_POSITION);
        // Negative or out-of-range positions are ignored. The pager then stays where the adapter
        // placed it, and no entry is marked selected here.
        if (initialPosition >= 0 && initialPosition < newItems.size()) {
            vpPic.setCurrentItem(initialPosition, false); // 设置当前页
            updateSelectedPosition(initialPosition); // 更新选中状态
        }

        // 监听 RecyclerView 触摸事件
        rvList.setOnTouchListener((v, event) -> {
            // 根据当前用户输入状态动态设置
            if (vpPic.isUserInputEnabled()) {
                // 允许用户输入时，请求父View不拦截事件（让RecyclerView自己处理滑动）
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false lets the strip scroll normally. The disallow request only stops
            // parent views from claiming the drag first.
            return false;
        });

        // 监听ViewPager2滑动状态
        vpPic.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // While the pager is dragging or settling, the strip's nested scrolling is
                // switched off; it comes back once the pager is idle.
                super.onPageScrollStateChanged(state);
                // 仅在滑动空闲时允许嵌套滚动
                rvList.setNestedScrollingEnabled(state == ViewPager2.SCROLL_STATE_IDLE);
            }
        });

        // 文件下载按钮点击
        llDownloader.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                   // Calls the annotated downloader(), which acts on the current selection.
                   downloader();
                }
            }
        });

        // 删除按钮点击
        llDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    // The server is contacted only after the user confirms.
                    new MessageDialog.Builder(getActivity())
                            .setMessage("您确定要删除当前文件吗")
                            .setConfirm(R.string.recorder_Sdk_common_confirm)
                            .setCancel(R.string.recorder_Sdk_common_cancel)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // 查找选中的文件并删除
                                    for (int i = 0; i < newItems.size(); i++) {
                                        GetfilelistApi.Bean.Files item = newItems.get(i);
                                        if (item.isSelected()) {
                                            // The index removes the page from the pager adapter,
                                            // and the entry's name removes it from the list.
                                            deletefile(item, i); // 调用删除方法
                                            break; // 删除一个后退出循环，避免多次删除
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {}
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Deletes the file on the server by its name. The local entry is removed only when the reply's
     * info is non-null and contains "success", so any other successful reply leaves the screen
     * unchanged.
     */
    public void deletefile(GetfilelistApi.Bean.Files item, Integer position) {
        EasyHttp.get(this)
                .api(new DeletefileApi()
                        .setFile(item.getName()))
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        if(result.getInfo()!=null && result.getInfo().contains("success")){
                            deleteSelectedItem(item,position); // 调用删除方法
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request only shows a toast; the list and the selection stay as
                        // they were.
                        toast("删除失败");
                    }
                });
    }

    /**
     * 删除选中的项
     */
    public void deleteSelectedItem(GetfilelistApi.Bean.Files item, Integer it) {
        int index = it;
        // The pager adapter drops the page by position, while the list drops every entry whose
        // name matches.
        vpAdapter.removeItem(index);
        newItems.removeIf(item2 -> item2.getName().equals(item.getName())); // 根据文件名匹配删除
        // For example, with five pictures and index 4 deleted, four remain and 4 >= 4, so rev
        // becomes 3. Deleting index 2 keeps rev at 2, which is now the following picture. If the
        // list becomes empty, rev keeps the old index and updateSelectedPosition only refreshes
        // the strip.
        int rev = (index >= newItems.size() && newItems.size() > 0) ? newItems.size() - 1 : index;
        updateSelectedPosition(rev); // 更新选中位置
    }

    /**
     * 下载图片实现
     */
    @Permissions({Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE})
    public void downloader() {
        // 遍历找到当前选中的项
        for (GetfilelistApi.Bean.Files item : newItems) {
            // Entries that are not selected are skipped, so only a flagged entry is downloaded.
            // The saved file takes the last path segment of the name, and the URL appends the full
            // name to cameraUrl().
            if (!item.isSelected()) {
                continue;
            }

            // 从路径中取文件名
            String fileName = new File(item.getName()).getName();
            // The picture itself, served under the file's path, not its thumbnail.
            String url= RequestServer.cameraUrl() + item.getName();

            // 调用统一的下载方法
            downloader.downloadImage(
                    url,
                    fileName,
                    new ImageDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int progress) {
                            runOnUiThread(() -> {
                            });
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            // Results are posted with runOnUiThread so the toast runs on the main
                            // thread, whichever thread the downloader reports from.
                            runOnUiThread(() -> toast("图片已保存到相册"));
                        }

                        @Override
                        public void onError(String error) {
                            runOnUiThread(() -> toast("图片下载失败"));
                        }
                    }
            );
            // Leaving after the first selected entry means one click starts at most one download.
            break; // 执行一次后跳出循环
        }
    }

    /**
     * 更新选中位置的方法
     */
    private void updateSelectedPosition(int position) {
        // Sets exactly one flag when position is in range and titles the screen with that entry's
        // last path segment, so /DCIM/a.jpg shows as a.jpg. On a non-empty list, position must be
        // a valid index; an empty list skips the loop.
        for (int i = 0; i < newItems.size(); i++) {
            newItems.get(i).setSelected(i == position);
            setTitle(new File(newItems.get(position).getName()).getName());
        }
        // Only the strip is redrawn here; the pager is moved by its own setCurrentItem calls.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onPageSelected, so the strip follows every page change.
     */
    private void centerTab(int position) {
        // 使用自定义居中方法
        rvList.centerItem(position);
    }
}
