package com.ivew;

/**
 * A screen driven by a presenter (BasePresenterImpl). Every such screen can show and hide its
 * loading indicator; the rest of its methods are declared by each contract's View.
 */
public interface IBaseView {
    void showLoading(String message);

    void hideLoading();
}
