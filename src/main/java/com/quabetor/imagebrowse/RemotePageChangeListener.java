/*
 * Keeps RemotePictureBrowseActivity in step with the page shown in its ViewPager. On each
 * selection it updates checkbox or download state according to currentMode. It then sets the title
 * to the file name of the selected path in allList. The same position indexes allList,
 * selectedlist lookups and fileDomainList.
 */
package com.quabetor.imagebrowse;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.ipcamera.domain.MinuteFile;

public final class RemotePageChangeListener implements ViewPager.OnPageChangeListener {

    public final RemotePictureBrowseActivity remoteBrowseActivity;

    public RemotePageChangeListener(RemotePictureBrowseActivity remotePictureBrowseActivity) {
        this.remoteBrowseActivity = remotePictureBrowseActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Mode 1 syncs the checkbox with selectedlist, mode 2 handles download state, and any
        // other mode only updates the title.
        switch (remoteBrowseActivity.currentMode) {
            case 1:
                remoteBrowseActivity.checkBox.setChecked(remoteBrowseActivity.selectedlist.contains(remoteBrowseActivity.allList.get(position)));
                break;
            case 2:
                if (!remoteBrowseActivity.fileDomainList.isEmpty()) {
                    // A new MinuteFile is made on each selection, holding just the domain of the
                    // selected page.
                    remoteBrowseActivity.mMinuteFile = new MinuteFile();
                    remoteBrowseActivity.mMinuteFile.fileDomains.add(remoteBrowseActivity.fileDomainList.get(position));
                } else {
                    // Without a domain list, show the progress only for the picture being downloaded
                    if (remoteBrowseActivity.downloadingPath != null && remoteBrowseActivity.downloadingPath.equals(remoteBrowseActivity.allList.get(position))) {
                        remoteBrowseActivity.downloading_progress.setVisibility(View.VISIBLE);
                    } else {
                        remoteBrowseActivity.downloading_progress.setVisibility(View.INVISIBLE);
                    }
                }
                remoteBrowseActivity.checkDownload(position);
                break;
        }
        String string = remoteBrowseActivity.allList.get(position);
        // Takes the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; with no slash, -1 + 1
        // = 0 keeps the whole string.
        String fileName = string.substring(string.lastIndexOf("/") + 1);
        remoteBrowseActivity.title.setText(fileName);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
