package com.quabetor.imagebrowse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures on the camera, one page each. Mode 1 picks pictures (the picked addresses come back as
 * "selected_list"); mode 2 shows them with a download button, through the download manager when the
 * pictures are camera files, or straight to the download folder otherwise.
 */
public class RemotePictureBrowseActivity extends BaseActivity implements MinuteFileDownloadManager.DownloadObserver {

    public HackyViewPager pager;
    public TextView title;
    public ImageView btn_right;
    public TextView right_text;
    public ProgressBar downloading_progress;
    public CheckBox checkBox;
    public RelativeLayout rlTitle;
    public RelativeLayout rlBottom;
    public int currentMode;
    public ArrayList<String> allList = new ArrayList<>();
    public ArrayList<String> selectedlist = new ArrayList<>();
    public ArrayList<FileDomain> fileDomainList = new ArrayList<>();
    public MinuteFile mMinuteFile;
    public String downloadingPath;
    public boolean isDownloaded;

    /**
     * @param files    the pictures (their download paths are shown)
     * @param selected already picked addresses (mode 1)
     * @param position the page first shown
     * @param mode     1 pick, 2 view and download
     */
    public static void start(Activity activity, int requestCode, ArrayList<FileDomain> files, ArrayList<String> selected, int position, int mode) {
        Intent intent = new Intent(activity, RemotePictureBrowseActivity.class);
        // The list goes in as a serializable extra and is read back unchecked in onCreate.
        intent.putExtra("file_list", files);
        intent.putStringArrayListExtra("selected_list", selected);
        intent.putExtra("key_postion", position);
        intent.putExtra("key_mode", mode);
        // The result, with the picked addresses in mode 1, comes back under this request code.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_remote_picture_browse);
        initView();
        // Without this extra the list stays empty and the pager shows nothing.
        ArrayList<FileDomain> files = (ArrayList<FileDomain>) getIntent().getSerializableExtra("file_list");
        if (files != null) {
            fileDomainList = files;
        }
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected_list");
        if (selected != null) {
            selectedlist = selected;
        }
        // Mode 2, view and download, unless the intent says otherwise.
        currentMode = getIntent().getIntExtra("key_mode", 2);
        for (FileDomain domain : fileDomainList) {
            String path = domain.getDownloadPath();
            // A picture without a download path is shown from its address. allList keeps the order
            // of fileDomainList, so one page index fits both.
            allList.add(path != null ? path : MinuteFileDownloadManager.urlOf(domain));
        }
        pager = (HackyViewPager) findViewById(R.id.pager);
        title = (TextView) findViewById(R.id.title);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        right_text = (TextView) findViewById(R.id.right_text);
        downloading_progress = (ProgressBar) findViewById(R.id.downloading_progress);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Only mode 1 shows the pick box and only mode 2 the download button.
        checkBox.setVisibility(currentMode == 1 ? View.VISIBLE : View.GONE);
        btn_right.setVisibility(currentMode == 2 ? View.VISIBLE : View.GONE);
        right_text.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
        downloading_progress.setVisibility(View.INVISIBLE);
        checkBox.setOnClickListener(v -> toggleSelected());
        btn_right.setOnClickListener(v -> download());
        // Registered before any page is shown; removed again in onDestroy.
        MinuteFileDownloadManager.getInstance().addObserver(this);
        pager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), allList));
        RemotePageChangeListener pageListener = new RemotePageChangeListener(this);
        pager.addOnPageChangeListener(pageListener);
        // Clamped into the list, e.g. 7 with 5 pictures opens page 4.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("key_postion", 0), allList.size() - 1));
        if (!allList.isEmpty()) {
            pager.setCurrentItem(position, false);
            // Called directly so the first page's state is set even when it is already current.
            pageListener.onPageSelected(position);
        }
    }

    public void toggleSelected() {
        // The same path is added or removed, so a second tap undoes the first; the box is then set
        // from the list.
        String path = allList.get(pager.getCurrentItem());
        if (selectedlist.contains(path)) {
            selectedlist.remove(path);
        } else {
            selectedlist.add(path);
        }
        checkBox.setChecked(selectedlist.contains(path));
    }

    /**
     * The download button of the page shown: hidden with "downloaded" when the picture is on the
     * phone already.
     */
    public void checkDownload(int position) {
        // Pages past the end of fileDomainList count as not downloaded.
        boolean downloaded = position < fileDomainList.size() && FileUtils.isDownloaded(fileDomainList.get(position));
        isDownloaded = downloaded;
        btn_right.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        btn_right.setClickable(!downloaded);
        right_text.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        // For a camera file, the download manager's state is applied after the check above, e.g. a
        // running download shows the progress.
        if (mMinuteFile != null) {
            updateState(MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(mMinuteFile, 0));
        }
    }

    public void download() {
        // Nothing is done once the picture is on the phone.
        if (isDownloaded) {
            return;
        }
        int position = pager.getCurrentItem();
        if (mMinuteFile != null) {
            MinuteFileDownloadManager.getInstance().download(mMinuteFile);
            return;
        }
        // Only one plain download at a time; downloadingPath marks it.
        if (downloadingPath != null) {
            ToastUtil.showShortToast(this, R.string.please_stop_download);
            return;
        }
        downloadingPath = allList.get(position);
        downloading_progress.setVisibility(View.VISIBLE);
        String name = downloadingPath.substring(downloadingPath.lastIndexOf('/') + 1);
        File target = new File(BsdzApplication.getInstance().getDownloadPath(), name);
        // Written as the picture's name plus ".temp" in the download folder.
        HttpUtil.getInstance().download(downloadingPath, target.getAbsolutePath() + ".temp", new RemoteDownloadCallback(this));
    }

    /**
     * Shows a download state of the picture on this page.
     */
    public void updateState(MinuteFileDownloadInfo info) {
        // 1 and 2 show the progress; 4 hides the button, shows "downloaded" and blocks further
        // taps; 5 shows an error toast.
        switch (info.state) {
            case 1:
            case 2:
                downloading_progress.setVisibility(View.VISIBLE);
                break;
            case 4:
                downloading_progress.setVisibility(View.INVISIBLE);
                btn_right.setVisibility(View.GONE);
                right_text.setVisibility(View.VISIBLE);
                isDownloaded = true;
                break;
            case 5:
                downloading_progress.setVisibility(View.INVISIBLE);
                ToastUtil.showShortToast(this, getString(R.string.download_error));
                break;
            default:
                downloading_progress.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo info) {
        // Read once into a local so the check and the match use the same file.
        MinuteFile shown = mMinuteFile;
        // Events are matched by the file's hashCode; states of other files are ignored.
        if (shown != null && shown.hashCode() == info.key) {
            // The views change in a posted runnable, not in this call.
            UIUtils.post(new StateUpdateRunnable(this, info));
        }
    }

    /** shows or hides the bars over the picture */
    public void toggleFrame() {
        // Both bars take the title bar's new state, so they stay in step.
        int visibility = rlTitle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        rlTitle.setVisibility(visibility);
        rlBottom.setVisibility(visibility);
    }

    @Override
    public void goBack() {
        // Only mode 1 returns the picked addresses; other modes finish with no result set.
        if (currentMode == 1) {
            Intent data = new Intent();
            data.putStringArrayListExtra("selected_list", selectedlist);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistered first so the manager no longer calls back into a finished screen.
        MinuteFileDownloadManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
