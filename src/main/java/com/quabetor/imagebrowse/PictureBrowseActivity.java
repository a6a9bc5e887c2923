package com.quabetor.imagebrowse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures by path ("total_list", first page "key_postion"). Mode 3 ("key_mode") shows pictures
 * of the phone, which a long press deletes; mode 2 shows camera pictures with a download button.
 */
public class PictureBrowseActivity extends BaseActivity {

    public HackyViewPager pager;
    public TextView title;
    public ImageView btn_right;
    public TextView right_text;
    public ProgressBar downloading_progress;
    public RelativeLayout rlTitle;
    public int currentMode;
    public ArrayList<String> allList = new ArrayList<>();
    public String downloadingPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_picture_browse);
        initView();
        // Mode 3, pictures of the phone, unless the intent says otherwise; only mode 2 gets the
        // download button.
        currentMode = getIntent().getIntExtra("key_mode", 3);
        ArrayList<String> list = getIntent().getStringArrayListExtra("total_list");
        // Without a list the pager stays empty and no page is shown or named.
        if (list != null) {
            allList = list;
        }
        pager = (HackyViewPager) findViewById(R.id.pager);
        title = (TextView) findViewById(R.id.title);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        right_text = (TextView) findViewById(R.id.right_text);
        downloading_progress = (ProgressBar) findViewById(R.id.downloading_progress);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        btn_right.setVisibility(currentMode == 2 ? View.VISIBLE : View.GONE);
        right_text.setVisibility(View.GONE);
        downloading_progress.setVisibility(View.GONE);
        btn_right.setOnClickListener(v -> download());
        pager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), allList));
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showName(position);
            }
        });
        if (!allList.isEmpty()) {
            // The requested page is clamped into the list, e.g. 7 with 5 pictures opens page 4.
            int position = Math.max(0, Math.min(getIntent().getIntExtra("key_postion", 0), allList.size() - 1));
            pager.setCurrentItem(position, false);
            // Named here as well, so the title is set even when the first page is already the
            // current one.
            showName(position);
        }
    }

    public void showName(int position) {
        String path = allList.get(position);
        // The name is the text after the last '/', or the whole path when there is none.
        title.setText(path.substring(path.lastIndexOf('/') + 1));
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /** saves the picture shown into the download folder */
    public void download() {
        // downloadingPath marks a running download; while it is set, or with no pictures, the tap
        // only shows a toast.
        if (downloadingPath != null || allList.isEmpty()) {
            ToastUtil.showShortToast(this, R.string.please_stop_download);
            return;
        }
        downloadingPath = allList.get(pager.getCurrentItem());
        downloading_progress.setVisibility(View.VISIBLE);
        String name = downloadingPath.substring(downloadingPath.lastIndexOf('/') + 1);
        File target = new File(BsdzApplication.getInstance().getDownloadPath(), name);
        // Saved under the picture's own name with ".temp" added, in the download folder.
        HttpUtil.getInstance().download(downloadingPath, target.getAbsolutePath() + ".temp", new PictureDownloadCallback(this));
    }

    /** shows or hides the bar over the picture */
    public void toggleFrame() {
        rlTitle.setVisibility(rlTitle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
