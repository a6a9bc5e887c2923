package com.jieli.running2.ui.activity;

import com.presenter.BasePresenterImpl;

public abstract class JieliFileContract$Presenter extends BasePresenterImpl<JieliFileContract$View> {
    /**
     * The type argument selects which set of files to load.
     */
    public abstract void initFile(int type);
}
