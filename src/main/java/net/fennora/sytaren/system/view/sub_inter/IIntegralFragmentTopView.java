package net.fennora.sytaren.system.view.sub_inter;

/**
 * Top bar of the integral screen: title, content and the left button.
 */
public interface IIntegralFragmentTopView {
    void setTopTitle();

    void showContent();

    void onClickTopLeftButton();
}

