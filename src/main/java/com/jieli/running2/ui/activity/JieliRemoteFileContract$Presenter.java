package com.jieli.running2.ui.activity;

import com.example.ipcamera.domain.FileDomain;
import com.presenter.BasePresenterImpl;

import java.util.ArrayList;

/**
 * Presenter contract for the remote-file list: turn files into a grouped list and download the
 * selection.
 */
public abstract class JieliRemoteFileContract$Presenter extends BasePresenterImpl<JieliRemoteFileContract$View> {

    /**
     * Implementations are expected to report the grouped result through sortFileEnd on the view.
     */
    public abstract void sortFile(ArrayList<FileDomain> fileDomains);
    public abstract void download();
}
