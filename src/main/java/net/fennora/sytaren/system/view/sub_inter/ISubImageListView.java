package net.fennora.sytaren.system.view.sub_inter;

/**
 * The images of one album, opened through IGalleryView.showSubImageListFragment.
 */
public interface ISubImageListView {
    void onClickTopLeftButton();

    void onSetAdapter();

    void setTopTitle();
}

