package com.calrorel.camera.yizhi.filemanager;

import com.example.ipcamera.domain.FileDomain;
import com.presenter.BasePresenterImpl;

import java.util.List;

/**
 * isLoading and isLoadFinish track paged loading; the fragment checks isLoadFinish before asking
 * for more.
 */
public abstract class YizhiFileContract$Presenter extends BasePresenterImpl<YizhiFileContract$View> {
    public boolean isLoading = false;
    public boolean isLoadFinish = false;
    public abstract void download(List<FileDomain> list);

    public abstract void deleteFile(List<FileDomain> list);

    public abstract void loadFile(int type);
    public abstract void sortFile(List<FileDomain> list);
}
