/*
 * Shows a list of recorded files as a swipeable video pager (vpVideo) above a centered thumbnail
 * strip (rvList), and keeps both on the same item through the selected flag on each entry in
 * newItems. start sends the list, the start index and a theme name as intent extras. onCreate
 * applies the theme, initView binds both adapters to the list, and initData wires the page
 * callbacks and buttons using what initView set up. Swipes and strip clicks both end in
 * updateSelectedPosition, and the download, screenshot and delete actions then act on the flagged
 * entry or the pager. Delete asks the server first and trims the pager and list only when the
 * reply confirms it.
 */
package com.example.mylibrary.ui.file.details;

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

import cn.jzvd.Jzvd;

import com.example.mylibrary.R;
import com.example.mylibrary.base.adapter.RvBottomAdapter;
import com.example.mylibrary.base.adapter.VideoAdapter;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.Permissions;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.DeletefileApi;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.utils.ScreenshotUtils;
import com.example.mylibrary.base.base.widget.CenteredRecyclerView;
import com.example.mylibrary.base.dialog.MessageDialog;
import com.example.mylibrary.ui.download.DownloadActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FileDetailsActivity extends AppActivity {
    private final static String INTENT_KEY_POSITION = "initialPosition";
    private final static String INTENT_KEY_LIST = "list";
    private static final String INTENT_KEY = "themeColor";

    private ViewPager2 vpVideo;
    private CenteredRecyclerView rvList;
    private LinearLayout llDownloader,llScreenshot,llDelete;
    /**
     * Shared with both adapters and every action. initView replaces this empty list with the one
     * from the intent, and the entry whose selected flag is set is the current file.
     */
    private List<GetfilelistApi.Bean.Files> newItems = new ArrayList<>();
    private RvBottomAdapter mAdapter;
    private VideoAdapter videoAdapter;
    private boolean isInitialLoad = true;

    /**
     * Packs the start index, the file list and the theme name, which onCreate, initView and
     * initData read back. The list goes as a Serializable extra, so its entries must be
     * serializable. Pass "dark" for the dark theme; any other value gives the light one.
     */
    public static void start(Context context, Integer initialPosition, ArrayList<GetfilelistApi.Bean.Files> newItems, String themeColor) {
         Intent intent = new Intent(context, FileDetailsActivity.class);
        intent.putExtra(INTENT_KEY_POSITION, initialPosition);
        intent.putExtra(INTENT_KEY_LIST, newItems);
        intent.putExtra(INTENT_KEY, themeColor);
        // 当前Activity若不是暴露的Activity，startActivity需要这个flag
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    protected ImmersionBar createStatusBarConfig() {
        // The background colour goes to the navigation bar. Both attributes are resolved from the
        // theme that onCreate set, so that theme must already be applied.
        TypedValue bgColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, bgColor, true);
        int bgColorValue = bgColor.data;

        // 根据背景色动态决定状态栏图标颜色（深色背景用白色图标，浅色背景用黑色图标）
        TypedValue isDarkFont = new TypedValue();
        // If the theme lacks the attribute, resolveAttribute returns false and the icons stay
        // light; otherwise any nonzero value turns on dark icons.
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
        // The theme must be set before super.onCreate so the views inflated afterwards use it. A
        // null value, or anything other than the exact string "dark" (for example "Dark"), falls
        // back to the light theme.
        if (themeColor != null && themeColor.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_file_details;
    }

    @Override
    protected void initView() {
        vpVideo = findViewById(R.id.vp_video);
        rvList = findViewById(R.id.rv_list);
        llDownloader = findViewById(R.id.ll_downloader);
        llScreenshot = findViewById(R.id.ll_screenshot);
        llDelete = findViewById(R.id.ll_delete);

        // Every later step indexes into this list, so the extra has to be present.
        newItems = (ArrayList<GetfilelistApi.Bean.Files>) getIntent().getSerializableExtra(INTENT_KEY_LIST);

        mAdapter = new RvBottomAdapter(this);
        videoAdapter = new VideoAdapter(this);

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Acts only when isFastClick returns true. The selection is updated here first so
                // the strip redraws at once. setCurrentItem then fires onPageSelected, which
                // repeats the selection and also centers the strip.
                if (ButtonDelayUtil.isFastClick()) {
                    // 更新选中状态并同步 ViewPager2
                    updateSelectedPosition(position);
                    recyclerView.smoothScrollToPosition(position);

                    vpVideo.setCurrentItem(position, true);
                }
            }
        });
        rvList.setAdapter(mAdapter);
        vpVideo.setAdapter(videoAdapter);

        // Both adapters receive the same list, so a position in the strip is also a page index in
        // the pager.
        mAdapter.setData(newItems);
        videoAdapter.setData(newItems);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() reports that the player handled the press, for example by leaving
        // full screen, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();// 关键：暂停时释放所有资源
    }

    @Override
    protected void initData() {
        // 监听 ViewPager2 滑动事件
        vpVideo.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Releasing before setPlayPosition stops the old page's player before the new
                // page's player is started.
                Jzvd.releaseAllVideos();// 关键：立即释放所有视频资源
                // The selected page's video starts; a neighbour bound while swiping did not start.
                videoAdapter.setPlayPosition(position);
                // Moves the strip highlight and the title to the new page, whether the change came
                // from a swipe or from a strip click.
                updateSelectedPosition(position);
                centerTab(position);

                if (isInitialLoad) {
                    // 首次选中后重置标志位
                    isInitialLoad = false;
                }
            }
        });
        // 初始化 ViewPager2 的页面
        int initialPosition = getInt(INTENT_KEY_POSITION);
        // Only an index inside the list is applied. Otherwise the pager stays where the adapter
        // put it, and no entry is marked selected here.
        if (initialPosition >= 0 && initialPosition < newItems.size()) {
            vpVideo.setCurrentItem(initialPosition, false); // 设置当前页
            updateSelectedPosition(initialPosition); // 更新选中状态
        }

        // 监听 RecyclerView 触摸事件
        rvList.setOnTouchListener((v, event) -> {
            // 根据当前用户输入状态动态设置
            if (vpVideo.isUserInputEnabled()) {
                // 允许用户输入时，请求父View不拦截事件（让RecyclerView自己处理滑动）
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event to the RecyclerView, so it still scrolls. The
            // request above only stops parent views such as the pager from taking over the
            // horizontal drag.
            return false;
        });

        // 监听ViewPager2滑动状态
        vpVideo.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Nested scrolling in the strip is off while the pager is dragging or settling,
                // and back on once the pager is idle.
                super.onPageScrollStateChanged(state);
                // 仅在滑动空闲时允许嵌套滚动
                rvList.setNestedScrollingEnabled(state == ViewPager2.SCROLL_STATE_IDLE);
            }
        });
        //文件下载
        llDownloader.setOnClickListener(new View.OnClickListener() {

            @Override
            @SingleClick
            public void onClick(View v) {
               if (ButtonDelayUtil.isFastClick()){
                   // 构造选中对象
                   ArrayList<GetfilelistApi.Bean.Files> newItems = new ArrayList<>();
                   // Collects only the first selected entry into a one-item list and hands it on.
                   // If nothing is selected, the click does nothing.
                   for (GetfilelistApi.Bean.Files item : FileDetailsActivity.this.newItems) {
                       if (item.isSelected()) {
                           newItems.add(item);
                           // startDownLoad is called just before break, so it runs at most once
                           // per click.
                           startDownLoad(newItems);
                           break;
                       }
                   }
               }
            }
        });
        llScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    captureAndSaveScreenshot();
                }
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    // Nothing is sent to the server until the user confirms in the dialog.
                    new MessageDialog.Builder(getActivity())
                            // 内容必须要填写
                            .setMessage("您确定要删除当前文件吗")
                            // 确定按钮文本
                            .setConfirm(R.string.recorder_Sdk_common_confirm)
                            // 取消按钮文本
                            .setCancel(R.string.recorder_Sdk_common_cancel)
                            .setListener(new MessageDialog.OnListener() {

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // 查找选中的文件并删除
                                    for (int i = 0; i < newItems.size(); i++) {
                                        GetfilelistApi.Bean.Files item = newItems.get(i);
                                        if (item.isSelected()) {
                                            // Passes both the entry and its index: the index
                                            // drives the removal from the pager adapter, and the
                                            // entry's name drives the removal from the list.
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
     * Deletes the file on the server by its name. The local list is changed only when the reply's
     * info is non-null and contains "success"; a successful call with any other message leaves the
     * screen as it was.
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
                        // A failed request only shows a toast; the entry stays in the list and
                        // stays selected.
                        toast("删除失败");
                    }
                });
    }

    /**
     * 删除选中的项
     */
    public void deleteSelectedItem(GetfilelistApi.Bean.Files item,Integer it) {
        // The pager adapter drops the page at this index, while the list drops every entry whose
        // name matches.
        int index=it;
        videoAdapter.removeItem(index);
        newItems.removeIf(item2 -> item2.getName().equals(item.getName())); // 根据文件名匹配删除
        int rev;
        // 更新选中项
        if (index >= newItems.size() && newItems.size()>0) {
            rev=newItems.size() - 1; // 选择最后一个
        }else{
            rev=index;
        }
        updateSelectedPosition(rev); // 更新选中位置

    }

    /**
     * The annotation lists the storage permissions tied to starting a download.
     */
    @Permissions({Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE})
    public void startDownLoad(ArrayList<GetfilelistApi.Bean.Files> newItems) {
        // Forwards the chosen files and this screen's theme name to DownloadActivity.
        DownloadActivity.start(getActivity(),newItems,getIntent().getStringExtra(INTENT_KEY));
    }

    @Permissions({Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE})
    public void captureAndSaveScreenshot() {
        // The millisecond timestamp gives each capture its own name, unless two captures land in
        // the same millisecond.
        String fileName = "screenshot_" + System.currentTimeMillis();

        // 调用截取并保存方法
        Uri uri = ScreenshotUtils.captureAndSave(vpVideo, this, fileName);

        // The pager view is what gets passed to captureAndSave, and a null Uri there means the
        // save did not happen.
        if (uri != null) {
            toast("截图成功保存");
        } else {
            toast("截图保存失败");
        }
    }

    /*
        更新选中位置的方法
    */
    private void updateSelectedPosition(int position) {
        // 更新选中状态
        for (int i = 0; i < newItems.size(); i++) {
            // Sets exactly one flag when position is in range and titles the screen with that
            // entry's last path segment, so a name of /video/a.mp4 shows as a.mp4. On a non-empty
            // list, position must be a valid index; an empty list skips the loop entirely.
            newItems.get(i).setSelected(i == position);
            setTitle(new File(newItems.get(position).getName()).getName() );
        }
        // Only the strip adapter is refreshed here; the pager is moved separately through
        // setCurrentItem.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onPageSelected on every page change, so the strip follows swipes as well as
     * clicks.
     */
    private void centerTab(int position) {
        // 使用自定义居中方法
        rvList.centerItem(position);
    }
}
