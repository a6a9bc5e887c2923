package net.fennora.sytaren.navi.view.i;

import android.view.View;

/**
 * Shows and hides a notice reminder.
 */
public interface INoticeView {

    /**
     * The reminder's content comes as a view; hiding needs no argument.
     */
    void onNoticeRemindShow(View contentView);

    void onNoticeRemindHide();
}
