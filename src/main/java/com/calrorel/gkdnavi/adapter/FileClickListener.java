/*
 * Handles a tap on one file tile in the grouped file grid. In edit mode it toggles the tile's
 * selection and keeps the shared VoiceManager.selectedMinuteFile list in sync. It broadcasts
 * hasFile when that list goes from empty to one entry or back to empty, then recomputes the group
 * title's all-selected flag. Outside edit mode it opens a viewer, with fileType choosing between
 * two path styles: pictures go to a picture browser, and videos go to VideoPreviewActivity along
 * with the other videos of the same group. The adapter's files list must be flat, with each group
 * starting at a title entry above its files.
 */
package com.calrorel.gkdnavi.adapter;

import android.content.Intent;
import android.view.View;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.gkdnavi.VideoPreviewActivity;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.FileDomain;
import com.quabetor.imagebrowse.PictureBrowseActivity;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;

import java.util.ArrayList;

import zenvovik.IntentPackageSetter;
import app.intent.extra.IntentFactory;

public final class FileClickListener implements View.OnClickListener {

    public final FileGroupViewHolder holder;

    public FileClickListener(FileGroupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Stays false when the group holds no files, and becomes true only if every file up to the
        // next title is checked.
        boolean isParentSelected = false;
        if (holder.adapter.editMode) { // 编辑状态
            holder.minuteFile.isChecked = !holder.minuteFile.isChecked;
            holder.selectMark.setVisibility(holder.minuteFile.isChecked ? View.VISIBLE : View.GONE);
            if (holder.minuteFile.isChecked) {
                VoiceManager.selectedMinuteFile.add(holder.minuteFile);
                // A size of 1 right after an add means the list just went from empty to non-empty,
                // so this broadcast fires on that change rather than on every selection.
                if (VoiceManager.selectedMinuteFile.size() == 1) {
                    holder.adapter.context.sendBroadcast(IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.FileGridNewFragment.selected_file", "hasFile", true));
                }
            } else {
                VoiceManager.selectedMinuteFile.remove(holder.minuteFile);
                // Mirror of the check above: only the removal that empties the list broadcasts
                // hasFile false.
                if (VoiceManager.selectedMinuteFile.isEmpty()) {
                    Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.FileGridNewFragment.selected_file", "hasFile", false);
                    IntentPackageSetter.restrictToApp(intent);
                    holder.adapter.context.sendBroadcast(intent);
                }
            }
            //查找所在分组的标题位置及分组结束位置
            int measure = holder.position;
            // Walk back from the tapped position to the group's title; files.get throws if no
            // title comes before it.
            while (!holder.adapter.files.get(measure).isTitle) {
                measure--;
            }
            int next = holder.position;
            // Walk forward to the next title, or to files.size() past the last entry, so next is
            // an exclusive bound; e.g. with titles at 0 and 5 and a tap at 2, measure is 0 and
            // next is 5.
            while (!holder.adapter.files.get(next).isTitle) {
                if (next == holder.adapter.files.size() - 1) {
                    next = holder.adapter.files.size();
                    break;
                }
                next++;
            }
            // The first unchecked file strictly between the two bounds settles the result as
            // false.
            for (int i = measure + 1; i < next; i++) {
                if (!holder.adapter.files.get(i).isChecked) {
                    isParentSelected = false;
                    break;
                }
                isParentSelected = true;
            }
            // The title row is rebound only when its flag actually changes.
            if (holder.adapter.files.get(measure).isTitleSelected != isParentSelected) {
                holder.adapter.files.get(measure).isTitleSelected = isParentSelected;
                holder.adapter.notifyItemChanged(measure); //更新父节点状态
            }
        } else {
            // fileType 0 builds HTTP download URLs for pictures, 1 and 2 pass stored paths as they
            // are, and any other value leaves the tap without effect.
            if (holder.adapter.fileType == 0) {
                // The first domain alone decides whether the whole minute file is treated as
                // pictures or as a video.
                if (holder.minuteFile.fileDomains.get(0).isPicture) { //照片
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<FileDomain> domains = new ArrayList<>();
                    for (FileDomain fileDomain : holder.minuteFile.fileDomains) {
                        // Drops everything up to and including the first colon, turns backslashes
                        // into slashes and prefixes BASE_HTTP_IP, e.g. X:\a\b.jpg becomes
                        // BASE_HTTP_IP + /a/b.jpg; with no colon, indexOf gives -1 and the whole
                        // path is kept.
                        String fullPath = Contacts.BASE_HTTP_IP + (fileDomain.fpath.substring(fileDomain.fpath.indexOf(":") + 1).replace("\\", "/"));
                        list.add(fullPath);
                        fileDomain.setDownloadPath(fullPath);
                        domains.add(fileDomain);
                    }
                    // The browser receives the domains, each now carrying its download path, and
                    // opens at index 0.
                    RemotePictureBrowseActivity.start(holder.adapter.context, 11, domains, new ArrayList<>(), 0, 2);
                } else { //视频
                    Intent intent = new Intent();
                    ArrayList<FileDomain> videos = new ArrayList<>();
                    // Same group bounds as in edit mode; here the last-entry case uses end++,
                    // which also lands on files.size().
                    int startTmp = holder.position;
                    while (!holder.adapter.files.get(startTmp).isTitle) {
                        startTmp--;
                    }
                    int end = holder.position;
                    while (!holder.adapter.files.get(end).isTitle) {
                        if (end == holder.adapter.files.size() - 1) {
                            end++;
                            break;
                        }
                        end++;
                    }
                    // Collects the first domain of each video entry in the group, in list order.
                    for (int j = startTmp + 1; j < end; j++) {
                        if (!holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                            videos.add(holder.adapter.files.get(j).fileDomains.get(0));
                        }
                    }
                    // indexOf locates the tapped file's first domain by equals, giving the start
                    // position, or -1 if it is not found.
                    intent.putExtra("KEY_POSTION", videos.indexOf(holder.minuteFile.fileDomains.get(0)));
                    intent.putExtra("KEY_FILES", videos);
                    // The two video launches differ only in this KEY_TYPE value, 0 here and 1
                    // below.
                    intent.putExtra("KEY_TYPE", 0);
                    intent.setClass(holder.adapter.context, VideoPreviewActivity.class);
                    holder.adapter.context.startActivity(intent);
                }
            } else if (holder.adapter.fileType == 1 || holder.adapter.fileType == 2) {
                if (holder.minuteFile.fileDomains.get(0).isPicture) {
                    Intent intent = new Intent();
                    intent.putExtra("key_mode", 3);
                    ArrayList<String> images = new ArrayList<>();
                    for (FileDomain fileDomain : holder.minuteFile.fileDomains) {
                        images.add(fileDomain.fpath);
                    }
                    // Raw fpath values of every domain are passed; the browser opens at index 0
                    // and is started for a result with request code 11.
                    intent.putStringArrayListExtra("total_list", images);
                    intent.putExtra("key_postion", 0);
                    intent.setClass(holder.adapter.context, PictureBrowseActivity.class);
                    holder.adapter.context.startActivityForResult(intent, 11);
                } else {
                    Intent intent = new Intent();
                    ArrayList<FileDomain> videos = new ArrayList<>();
                    int startTmp = holder.position;
                    while (!holder.adapter.files.get(startTmp).isTitle) {
                        startTmp--;
                    }
                    int end = holder.position;
                    while (!holder.adapter.files.get(end).isTitle) {
                        if (end == holder.adapter.files.size() - 1) {
                            end = holder.adapter.files.size();
                            break;
                        }
                        end++;
                    }
                    for (int j = startTmp + 1; j < end; j++) {
                        if (!holder.adapter.files.get(j).fileDomains.get(0).isPicture) {
                            videos.add(holder.adapter.files.get(j).fileDomains.get(0));
                        }
                    }
                    intent.putExtra("KEY_POSTION", videos.indexOf(holder.minuteFile.fileDomains.get(0)));
                    intent.putExtra("KEY_FILES", videos);
                    intent.putExtra("KEY_TYPE", 1);
                    intent.setClass(holder.adapter.context, VideoPreviewActivity.class);
                    holder.adapter.context.startActivity(intent);
                }
            }
        }
    }
}
