/*
 * Handles a tap on a file row in a list where title rows split the files into sections. In edit
 * mode the tap toggles the row's check, keeps the shared VoiceManager.selectedMinuteFile
 * collection and the adapter's event listener in step, and recomputes whether the section's title
 * counts as fully selected. Outside edit mode it collects the pictures or the videos of the tapped
 * row's section and opens a browser or player on the tapped file. View modes 2 and 4 use fpath
 * values, while modes 8, 16, 32 and 120 use download paths and show a toast instead of opening
 * anything while a download runs.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.calrorel.gkdnavi.VideoPreviewActivity;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.quabetor.imagebrowse.PictureBrowseActivity;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;
import com.garsavex.resource.R;

import java.util.ArrayList;

public final class FileItemClickListener implements View.OnClickListener {

    public final FileViewHolder holder;

    public FileItemClickListener(FileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        boolean titleSelect = false;
        // In edit mode the row's isChecked flag decides the state, and the selection collection
        // follows it with one add or one remove per tap.
        if (holder.adapter.isEditMode) {
            holder.file.isChecked = !holder.file.isChecked;
            holder.selectMark.setVisibility(holder.file.isChecked ? View.VISIBLE : View.GONE);
            if (holder.file.isChecked) {
                VoiceManager.selectedMinuteFile.add(holder.file);
                // hasFile(true) fires only when the selection grows from empty to one file, so the
                // listener hears once per non-empty period, not on every tap.
                if (VoiceManager.selectedMinuteFile.size() == 1) {
                    if (holder.adapter.eventListener != null) {
                        holder.adapter.eventListener.hasFile(true);
                    }
                }
            } else {
                VoiceManager.selectedMinuteFile.remove(holder.file);
                // The reverse case: hasFile(false) fires only when the last selected file is
                // removed.
                if (VoiceManager.selectedMinuteFile.size() == 0) {
                    if (holder.adapter.eventListener != null) {
                        holder.adapter.eventListener.hasFile(false);
                    }
                }
            }
            // Find the section's title row above this item and the next title (or list end) below it
            int title = holder.position;
            int next = holder.position;
            // Precondition: some title row sits at or above this position, otherwise the index
            // walks below zero before a title is found.
            while (!holder.adapter.files.get(title).isTitle) {
                title--;
            }
            while (!holder.adapter.files.get(next).isTitle) {
                // Reaching the last index without meeting a title means the section runs to the
                // end, so next becomes size as an exclusive bound; with 10 rows and no later
                // title, next is 10.
                if (next == holder.adapter.files.size() - 1) {
                    next = holder.adapter.files.size();
                    break;
                } else {
                    next++;
                }
            }
            // The title counts as selected only when every item of its section is checked
            for (int i = title + 1; i < next; i++) {
                // With the title at 3 and the next title at 7, titleSelect turns true only when i
                // reaches 6 with rows 4, 5 and 6 all checked; an empty section leaves it false.
                if (!holder.adapter.files.get(i).isChecked) {
                    break;
                } else {
                    if (i == next - 1) {
                        titleSelect = true;
                        break;
                    }
                }
            }
            // Only the model flag on the title row changes here; nothing in this method redraws
            // that row.
            if (holder.adapter.files.get(title).isTitleSelected != titleSelect) {
                holder.adapter.files.get(title).isTitleSelected = titleSelect;
            }
        } else {
            // Modes 2 and 4: the kind of the row's first FileDomain picks between the picture
            // browser and the video player.
            if (holder.adapter.viewMode == 2
                    || holder.adapter.viewMode == 4) {
                if (holder.file.fileDomains.get(0).isPicture) {
                    int i, position, j;
                    Intent intent = new Intent();
                    // PictureBrowseActivity gets key_mode 3, the section's picture paths as
                    // total_list, and the tapped file's index in that list as key_postion.
                    intent.putExtra("key_mode", 3);
                    i = holder.position;
                    // Same section scan as in edit mode: i stops on the title above, position on
                    // the next title or on size.
                    while (!holder.adapter.files.get(i).isTitle) {
                        i--;
                    }
                    position = holder.position;
                    while (!holder.adapter.files.get(position).isTitle) {
                        if (position == holder.adapter.files.size() - 1) {
                            position = holder.adapter.files.size();
                            break;
                        } else {
                            position++;
                        }
                    }
                    ArrayList<String> picture_list = new ArrayList<>();
                    for (j = i + 1; j < position; j++) {
                        // Only rows whose first domain is a picture join the list, so pos counts
                        // pictures only; in a section of picture, video, picture the second
                        // picture gets pos 1.
                        if (holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                            picture_list.add(holder.adapter.files.get(j).fileDomains.get(0).fpath);
                        }
                    }
                    // indexOf compares path strings, so if two rows share a path the first match
                    // wins.
                    int pos = picture_list.indexOf(holder.file.fileDomains.get(0).fpath);
                    intent.putStringArrayListExtra("total_list", picture_list);
                    intent.putExtra("key_postion", pos);
                    intent.setClass(holder.adapter.activity, PictureBrowseActivity.class);
                    // Opened for a result with request code 1.
                    holder.adapter.activity.startActivityForResult(intent, 1);
                } else {
                    int i, position, j;
                    Intent intent = new Intent();
                    ArrayList<FileDomain> video_list = new ArrayList<>();
                    i = holder.position;
                    while (!holder.adapter.files.get(i).isTitle) {
                        i--;
                    }
                    position = holder.position;
                    while (!holder.adapter.files.get(position).isTitle) {
                        if (position == holder.adapter.files.size() - 1) {
                            position = holder.adapter.files.size();
                            break;
                        } else {
                            position++;
                        }
                    }
                    for (j = i + 1; j < position; j++) {
                        // Videos are collected as FileDomain objects, not paths; the ArrayList
                        // goes through the Serializable overload of putExtra, so its elements must
                        // be serializable when the intent is sent.
                        if (!holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                            video_list.add(holder.adapter.files.get(j).fileDomains.get(0));
                        }
                    }
                    // indexOf relies on FileDomain.equals; the tapped row's own domain is in the
                    // list, so it is found.
                    int pos = video_list.indexOf(holder.file.fileDomains.get(0));
                    intent.putExtra("KEY_POSTION", pos);
                    intent.putExtra("KEY_FILES", video_list);
                    // KEY_TYPE is 1 in this branch and 0 in the download-path branch below.
                    intent.putExtra("KEY_TYPE", 1);
                    intent.setClass(holder.adapter.activity, VideoPreviewActivity.class);
                    holder.adapter.activity.startActivity(intent);
                }
            } else if (holder.adapter.viewMode == 8
                    || holder.adapter.viewMode == 16
                    || holder.adapter.viewMode == 32
                    || holder.adapter.viewMode == 120) {
                // While a download runs, previews in these modes are blocked with a toast.
                if (MinuteFileDownloadManager.isDownloading) {
                    ToastUtil.showShortToast(holder.adapter.activity, holder.adapter.activity.getString(R.string.please_stop_download));
                } else {
                    if (holder.file.fileDomains.get(0).isPicture) {
                        ArrayList<String> picture_list = new ArrayList<>();
                        ArrayList<FileDomain> domains = new ArrayList<>();
                        int i = this.holder.position;
                        while (!this.holder.adapter.files.get(i).isTitle) {
                            i--;
                        }
                        int position = this.holder.position;
                        while (!this.holder.adapter.files.get(position).isTitle) {
                            if (position == this.holder.adapter.files.size() - 1) {
                                // Here position++ from size - 1 gives size, the same exclusive
                                // bound the other scans set directly.
                                position++;
                                break;
                            } else {
                                position++;
                            }
                        }
                        for (int j = i + 1; j < position; j++) {
                            // Download paths and FileDomain objects are added together, so both
                            // lists share indexes and pos found in one fits the other.
                            if (this.holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                                picture_list.add(this.holder.adapter.files.get(j).fileDomains.get(0).getDownloadPath());
                                domains.add(this.holder.adapter.files.get(j).fileDomains.get(0));
                            }
                        }
                        // The tapped row is a picture in this section, so pos points at its own
                        // entry in domains.
                        int pos = picture_list.indexOf(this.holder.file.fileDomains.get(0).getDownloadPath());
                        RemotePictureBrowseActivity.start(this.holder.adapter.activity, 1, domains, new ArrayList<>(), pos, 2);
                    } else {
                        Intent intent = new Intent();
                        ArrayList<FileDomain> video_list = new ArrayList<>();
                        int i = this.holder.position;
                        while (!this.holder.adapter.files.get(i).isTitle) {
                            i--;
                        }
                        int position = this.holder.position;
                        while (!this.holder.adapter.files.get(position).isTitle) {
                            if (position == this.holder.adapter.files.size() - 1) {
                                position++;
                                break;
                            } else {
                                position++;
                            }
                        }
                        for (int j = i + 1; j < position; j++) {
                            if (!this.holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                                video_list.add(this.holder.adapter.files.get(j).fileDomains.get(0));
                            }
                        }
                        Log.e("9999", "product_model = " + SpUtils.getString(BsdzApplication.getAppContext(), "camera_product_model", ""));
                        // pos indexes video_list, which leaves pictures out, so it matches the
                        // player's list and not the adapter row.
                        int pos = video_list.indexOf(this.holder.file.fileDomains.get(0));
                        intent.putExtra("KEY_POSTION", pos);
                        intent.putExtra("KEY_FILES", video_list);
                        intent.putExtra("KEY_TYPE", 0);
                        intent.setClass(this.holder.adapter.activity, VideoPreviewActivity.class);
                        this.holder.adapter.activity.startActivity(intent);
                    }
                }
            }
        }
    }
}
