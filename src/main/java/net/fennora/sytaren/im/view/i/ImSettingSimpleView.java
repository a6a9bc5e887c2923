package net.fennora.sytaren.im.view.i;

/**
 * The short channel settings screen (name and notice) as ImSettingSimplePresenter drives it.
 */
public interface ImSettingSimpleView {
    void onHideProgress();

    void onNameChanged(String name);

    void onNoticeChanged(String notice);
}
