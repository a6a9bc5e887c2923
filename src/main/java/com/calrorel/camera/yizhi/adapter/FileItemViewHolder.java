/*
 * Binds one file row of YizhiFileManagerAdapter's grouped list, where adapter.files holds title
 * entries each followed by the items of their group, and reacts to taps and download progress. A
 * long press enters selection mode and later taps toggle items; both keep the shared
 * VoiceManager.selectedMinuteFile list, each title's isTitleSelected flag and the adapter's event
 * listener in step. Outside selection mode a tap gathers the tapped group's pictures or videos and
 * opens a browser or player at the tapped entry, with the target chosen by adapter.mode. The
 * holder also registers with the MinuteFileDownloadManager singleton and redraws its download
 * button when the bound file's download state changes.
 */
package com.calrorel.camera.yizhi.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.PanoVideoPreviewActivity;
import com.calrorel.gkdnavi.VideoPreviewActivity;
import com.calrorel.gkdnavi.utils.FileTypeUtil;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.quabetor.imagebrowse.PictureBrowseActivity;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * Acts as a download observer for as long as it lives; each notification is matched against the
 * bound file before anything is drawn.
 */
public final class FileItemViewHolder extends RecyclerView.ViewHolder implements MinuteFileDownloadManager.DownloadObserver {
    public final YizhiFileManagerAdapter adapter;
    public final View itemView;
    public final ImageView thumbnail;
    public final TextView timeText;
    public final TextView nameText;
    public final TextView sizeText;

    public final ProgressCircleView downloadButton;
    public final RelativeLayout selectMark;
    public final RelativeLayout bottomLayout;
    /**
     * Index of minuteFile in adapter.files. Every click handler reads position and minuteFile
     * directly, so both must be assigned at bind time before any tap.
     */
    public int position;
    public MinuteFile minuteFile;

    public FileItemViewHolder(YizhiFileManagerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Registration happens once per holder, so events for every file reach it; filtering by
        // key happens in onDownloadStateChanged.
        MinuteFileDownloadManager.getInstance().addObserver(this);

        this.itemView = itemView;
        downloadButton = itemView.findViewById(R.id.item_btn_download);
        // Only modes 8 and 16 show the download button up front; in other modes it stays gone
        // until updateDownloadState makes it visible.
        downloadButton.setVisibility(adapter.mode == 8 || adapter.mode == 16 ? View.VISIBLE : View.GONE);
        thumbnail = itemView.findViewById(R.id.iv);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView typeImageView = itemView.findViewById(R.id.iv_icon);
        timeText = itemView.findViewById(R.id.tv_time);
        TextView numberText = itemView.findViewById(R.id.tv_num);
        ImageView downloadLock = itemView.findViewById(R.id.down_lock);
        selectMark = itemView.findViewById(R.id.rl_select_mark);
        bottomLayout = itemView.findViewById(R.id.rl_bottom);

        sizeText = itemView.findViewById(R.id.tv_size);
        nameText = itemView.findViewById(R.id.tv_name);

        setListeners();
    }

    public void setListeners() {
        downloadButton.setOnClickListener(v -> {
        });

        itemView.setOnLongClickListener(v -> {

            // Acts only when not already selecting; in edit mode a long press changes nothing but
            // is still consumed.
            if (!adapter.isEditMode) {

                minuteFile.isChecked = true;

                // The item joins the shared selection list that the click handler and
                // TitleSelectClickListener also edit.
                VoiceManager.selectedMinuteFile.add(minuteFile);


                //找到上一个title位置
                int titlePosition = position;
                // Walks back to the nearest title, which is the header of this item's group.
                while (true) {
                    if (adapter.files.get(titlePosition).isTitle) {
                        break;
                    }
                    titlePosition --;
                }

                //找到下一个title位置
                int nextTitlePosition = position;
                // Walks forward to the next title. If the end of the list comes first, the index
                // becomes files.size(), so the bound is exclusive either way. Example: with files
                // [T, a, b, c] and position 2 the index goes 2, 3, then 4 and stops.
                while (true) {
                    if (adapter.files.get(nextTitlePosition).isTitle) {
                        break;
                    }

                    if (nextTitlePosition == adapter.files.size() - 1) {
                        nextTitlePosition ++;
                        break;
                    }
                    nextTitlePosition ++;
                }

                //判断这组数据是否全部被选上
                boolean groupSelected = false;
                // groupSelected ends true only if every item between the two titles is checked;
                // the first unchecked item breaks out with false.
                for (int i = titlePosition + 1; i < nextTitlePosition; i ++) {
                    if (!adapter.files.get(i).isChecked) {
                        groupSelected = false;
                        break;
                    }
                    groupSelected = true;
                }

                //如果这组数据有变更则更新对应的title
                if (adapter.files.get(titlePosition).isTitleSelected != groupSelected) {
                    adapter.files.get(titlePosition).isTitleSelected = groupSelected;
                }

                selectMark.setVisibility(View.VISIBLE);

                // Titles are counted so that the selected count equals files.size() minus titles
                // exactly when every item is selected; for example, 10 entries with 2 titles need
                // 8 selected.
                int titleCount = 0;
                for (MinuteFile mf : adapter.files) {
                    if (mf.isTitle) {
                        titleCount ++;
                    }
                }

                // Edit mode is switched on only when an event listener is present. The first
                // hasFile argument is true because an item was just added.
                if (adapter.eventListener != null) {
                    adapter.eventListener.hasFile(true, (VoiceManager.selectedMinuteFile.size() == (adapter.files.size() - titleCount)));
                    adapter.isEditMode = true;
                    adapter.eventListener.modeChange(true);
                }
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        });

        itemView.setOnClickListener(v -> {
            if (adapter.isEditMode) {
                // The check flag and the mark flip together: a previously checked item hides its
                // mark and an unchecked one shows it.
                boolean isCheckd = minuteFile.isChecked;
                minuteFile.isChecked = !isCheckd;
                selectMark.setVisibility(isCheckd ? View.GONE : View.VISIBLE);

                int groupPerPosition = position;
                int typePerPosition = 0;
                // Counts titles for the same all-selected comparison that the long press uses.
                for (MinuteFile mf : adapter.files) {
                    if (mf.isTitle) {
                        typePerPosition ++;
                    }
                }

                // The shared list mirrors isChecked: checked items are added and unchecked ones
                // removed.
                if (minuteFile.isChecked) {
                    VoiceManager.selectedMinuteFile.add(minuteFile);
                } else {
                    VoiceManager.selectedMinuteFile.remove(minuteFile);
                }
                if (adapter.eventListener != null) {
                    // Reports whether anything is still selected and whether every non-title item
                    // is.
                    adapter.eventListener.hasFile(!VoiceManager.selectedMinuteFile.isEmpty(), VoiceManager.selectedMinuteFile.size() == (adapter.files.size() - typePerPosition));
                }

                //判断当前点击的item所在的组的标题是否有变化
                //找到上一个title位置
                int titlePosition = groupPerPosition;
                // The group's title flag is recomputed after the toggle, so unchecking one item
                // clears it and checking the last unchecked item sets it.
                while (true) {
                    if (adapter.files.get(titlePosition).isTitle) {
                        break;
                    }
                    titlePosition --;
                }

                //找到下一个title位置
                int nextTitlePosition = groupPerPosition;
                while (true) {
                    if (adapter.files.get(nextTitlePosition).isTitle) {
                        break;
                    }

                    if (nextTitlePosition == adapter.files.size() - 1) {
                        nextTitlePosition ++;
                        break;
                    }
                    nextTitlePosition ++;
                }

                //判断这组数据是否全部被选上
                boolean groupSelected = false;
                for (int i = titlePosition + 1; i < nextTitlePosition; i ++) {
                    if (!adapter.files.get(i).isChecked) {
                        groupSelected = false;
                        break;
                    }
                    groupSelected = true;
                }

                //如果这组数据有变更则更新对应的title
                if (adapter.files.get(titlePosition).isTitleSelected != groupSelected) {
                    adapter.files.get(titlePosition).isTitleSelected = groupSelected;
                }

            } else if (adapter.mode == 2 || adapter.mode == 4) {
                // Only the first FileDomain of each entry decides picture or video here and in the
                // branches below. In modes 2 and 4 a picture opens the local picture browser.
                if (minuteFile.fileDomains.get(0).isPicture) {
                    Intent intent = new Intent();
                    intent.putExtra("key_mode", 3);
                    int itemPosition = position;

                    while (true) {
                        if (adapter.files.get(itemPosition).isTitle) {
                            break;
                        }
                        itemPosition --;
                    }
                    int nextTitlePosition = position;
                    while (true) {
                        if (adapter.files.get(nextTitlePosition).isTitle) {
                            break;
                        }

                        if (nextTitlePosition == adapter.files.size() - 1) {
                            nextTitlePosition ++;
                            break;
                        }
                        nextTitlePosition ++;
                    }

                    // Collects the fpath of every picture in the tapped group in list order, so
                    // the browser pages through that group only; video entries are skipped.
                    ArrayList<String> totalPath = new ArrayList<>();
                    for (int i = itemPosition + 1; i < nextTitlePosition; i ++) {
                        if (adapter.files.get(i).fileDomains.get(0).isPicture) {
                            totalPath.add(adapter.files.get(i).fileDomains.get(0).fpath);
                        }
                    }

                    // itemPos is the tapped picture's index inside the picture-only list, not its
                    // adapter position; a group [video, pic1, pic2] tapped on pic2 gives 1.
                    int itemPos = totalPath.indexOf(minuteFile.fileDomains.get(0).fpath);
                    intent.putStringArrayListExtra("total_list",
                            totalPath);
                    intent.putExtra("key_postion", itemPos);
                    intent.setClass(adapter.activity, PictureBrowseActivity.class);
                    // Launched for a result with request code 1, unlike the video branches, which
                    // use startActivity.
                    adapter.activity.startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    ArrayList<FileDomain> total = new ArrayList<>();
                    int itemPosition = position;
                    while (true) {
                        if (adapter.files.get(itemPosition).isTitle) {
                            break;
                        }
                        itemPosition --;
                    }
                    int nextTitlePosition = position;
                    while (true) {
                        if (adapter.files.get(nextTitlePosition).isTitle) {
                            break;
                        }
                        if (nextTitlePosition == adapter.files.size() - 1) {
                            nextTitlePosition ++;
                            break;
                        }
                        nextTitlePosition ++;
                    }

                    for (int i = itemPosition + 1; i < nextTitlePosition; i ++) {
                        // Videos pass the group's non-picture FileDomain objects themselves rather
                        // than paths, and the tapped one is found with indexOf, which relies on
                        // FileDomain equality.
                        if (!adapter.files.get(i).fileDomains.get(0).isPicture) {
                            total.add(adapter.files.get(i).fileDomains.get(0));
                        }
                    }
                    int itemPos = total.indexOf(minuteFile.fileDomains.get(0));
                    intent.putExtra("KEY_POSTION", itemPos);
                    intent.putExtra("KEY_FILES", total);
                    // KEY_TYPE is 1 for this local preview and 0 in the camera branches below.
                    intent.putExtra("KEY_TYPE", 1);
                    intent.setClass(adapter.activity, VideoPreviewActivity.class);
                    adapter.activity.startActivity(intent);
                }
            } else if (adapter.mode == 8 || adapter.mode == 16 || adapter.mode == 32 || adapter.mode == 120) {
                //判断是否下载中
                if (MinuteFileDownloadManager.isDownloading) {
                    ToastUtil.showShortToast(adapter.activity, adapter.activity.getString(R.string.please_stop_download));
                } else {
                    if (minuteFile.fileDomains.get(0).isPicture) {
                        ArrayList<String> total = new ArrayList<>();
                        ArrayList<FileDomain> list = new ArrayList<>();

                        int itemPosition = position;
                        while (true) {
                            if (adapter.files.get(itemPosition).isTitle) {
                                break;
                            }
                            itemPosition --;
                        }

                        int nextTitlePosition = position;
                        while (true) {
                            if (adapter.files.get(nextTitlePosition).isTitle) {
                                break;
                            }
                            if (nextTitlePosition == adapter.files.size() - 1) {
                                nextTitlePosition ++;
                                break;
                            }
                            nextTitlePosition ++;
                        }

                        // Download paths and FileDomain objects are gathered side by side, so
                        // index dfile in total points to the same picture in list.
                        for (int i = itemPosition + 1; i < nextTitlePosition; i ++) {
                            if (adapter.files.get(i).fileDomains.get(0).isPicture) {
                                total.add(adapter.files.get(i).fileDomains.get(0).getDownloadPath());
                                list.add(adapter.files.get(i).fileDomains.get(0));
                            }
                        }

                        int dfile = total.indexOf(minuteFile.fileDomains.get(0).getDownloadPath());
                        // The remote browser gets the group's picture domains, an empty second
                        // list and the tapped picture's index.
                        RemotePictureBrowseActivity.start(adapter.activity, 1, list, new ArrayList<>(), dfile, 2);
                    } else {
                        Intent intent = new Intent();
                        ArrayList<FileDomain> total = new ArrayList<>();
                        int itemPosition = position;
                        while (true) {
                            if (adapter.files.get(itemPosition).isTitle) {
                                break;
                            }
                            itemPosition --;
                        }

                        int nextTitlePosition = position;
                        while (true) {
                            if (adapter.files.get(nextTitlePosition).isTitle) {
                                break;
                            }
                            if (nextTitlePosition == adapter.files.size() - 1) {
                                nextTitlePosition ++;
                                break;
                            }
                            nextTitlePosition ++;
                        }

                        for (int i = itemPosition + 1; i < nextTitlePosition; i ++) {
                            if (!adapter.files.get(i).fileDomains.get(0).isPicture) {
                                total.add(adapter.files.get(i).fileDomains.get(0));
                            }
                        }
                        // 区分全景和普通

                        String productModel = SpUtils.getString(adapter.activity, "camera_product_model", "");
                        Log.e("9999", "product_model = " + productModel);
                        // The stored camera_product_model value (empty when unset) picks the
                        // player. Only the exact string 100 routes to PanoVideoPreviewActivity;
                        // both players get the same extras.
                        if (productModel.equals("100")) {
                            intent.putExtra("KEY_POSTION", total.indexOf(minuteFile.fileDomains.get(0)));
                            intent.putExtra("KEY_FILES", total);
                            intent.putExtra("KEY_TYPE", 0); //摄像机
                            intent.setClass(adapter.activity, PanoVideoPreviewActivity.class);
                            adapter.activity.startActivity(intent);
                        } else {
                            intent.putExtra("KEY_POSTION", total.indexOf(minuteFile.fileDomains.get(0)));
                            intent.putExtra("KEY_FILES", total);
                            intent.putExtra("KEY_TYPE", 0); //摄像机
                            intent.setClass(adapter.activity, VideoPreviewActivity.class);
                            adapter.activity.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo downloadInfo) {
        // Events can arrive before any file is bound; they are ignored until minuteFile is set.
        if (minuteFile == null) {
            return;
        }
        // The manager tags each event with a key, which is compared with minuteFile's hash code so
        // only the bound file's events pass.
        if (minuteFile.hashCode() != downloadInfo.key) {
            return;
        }
        // The change is applied later through DownloadStateRunnable rather than here.
        UIUtils.post(new DownloadStateRunnable(this, downloadInfo));
    }

    public void updateDownloadState(MinuteFileDownloadInfo downloadInfo) {
        // The key is checked again because minuteFile is a public mutable field and may refer to
        // another file by the time the posted runnable runs.
        if (minuteFile.hashCode() != downloadInfo.key) {
            return;
        }
        int state = downloadInfo.state;


        // Every state starts from the same baseline: no progress ring, visible, clickable. A state
        // not handled below therefore leaves the button visible with its previous text and icon.
        downloadButton.setProgressEnable(false);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setClickable(true);

        // State 0 hides the button entirely.
        if (state == 0) {
            downloadButton.setVisibility(View.GONE);
        } else if (state == 1) {
            downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_waitdownload));
            downloadButton.setIcon(R.drawable.bsdz_ic_pause);
        } else if (state == 2) {
            downloadButton.setIcon(R.drawable.bsdz_ic_pause);
            downloadButton.setProgressEnable(true);
            // The raw progress value drives both the ring and the label; for example, progress 42
            // is passed to setProgress and shown as 42%.
            int progress = downloadInfo.progress;
            downloadButton.setProgress(progress);
            downloadButton.setText(progress + "%");
        } else if (state == 3) {
            downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_continuedownload));
            downloadButton.setIcon(R.drawable.bsdz_ic_resume);
        } else if (state == 4) {
            // A finished download shows the done icon and the button stops taking taps.
            downloadButton.setText(UIUtils.getContext().getString(R.string.download_cuccess));
            downloadButton.setIcon(R.drawable.bsdz_downloaded);
            downloadButton.setClickable(false);
            // 获取完成状态通知，发送广播，标识下载完成保存到相册
            try {
                Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
                intent.setPackage(downloadButton.getContext().getPackageName());
                // isVideo is true when FileTypeUtil classifies the first saved file's path as type
                // 1. Any exception while building or sending the broadcast is dropped, and the
                // button update above still stands.
                intent.putExtra("isVideo", (FileTypeUtil.getFileType(downloadInfo.allDownloadInfos.get(0).savePath) == 1));
                intent.setPackage(adapter.activity.getPackageName());
                adapter.activity.sendBroadcast(intent);
            } catch (Exception e) {
            }
        } else if (state == 5) {
            // State 5 offers a retry with the redownload icon.
            downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_retrydownload));
            downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
        }
    }
}
