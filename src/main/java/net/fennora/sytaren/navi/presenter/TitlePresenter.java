package net.fennora.sytaren.navi.presenter;

import android.content.Context;

/**
 * A chat title bar: back action, room name and member count.
 */
public interface TitlePresenter {

    void goBack(Context context);

    void setRoomName(String name);

    /**
     * The text is shown as given, so the caller formats the count.
     */
    void setRoomPeople(String text);
}
