package com.jieli.running2.ui.activity;

import android.os.Handler;

import com.ivew.IBaseView;

/**
 * The file presenter of the video screen; its messages go through a PresenterHandler.
 */
public class JieliVideoFilePresenter extends JieliFilePresenter {

    @Override
    protected Handler createHandler() {
        // Each presenter gets its own PresenterHandler, built around this instance.
        return new PresenterHandler(this);
    }

    /**
     * All four accessors return the same mView field; they only differ in name.
     */
    public static IBaseView getViewForToast(JieliVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getView(JieliVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getViewForActivity(JieliVideoFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getViewForHandler(JieliVideoFilePresenter presenter) {
        return presenter.mView;
    }
}
