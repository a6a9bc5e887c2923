package com.presenter;

import com.ivew.IBaseView;

/**
 * Base of the camera screens' presenters: holds the attached view. detachView only marks the
 * presenter detached (isDetached); the view reference is kept so late callbacks do not meet a
 * null view, and subclasses check isDetached where it matters.
 */
public abstract class BasePresenterImpl<V extends IBaseView> {
    public V mView;
    public boolean isDetached;

    public void attachView(V view) {
        mView = view;
        // Reattaching clears the detached flag, so a presenter can be used again with a new view.
        isDetached = false;
    }

    public void detachView() {
        isDetached = true;
    }

    public V getView() {
        return mView;
    }
}
