/*
 * Contract between the download list screen and its presenter. The screen calls these methods to
 * list, delete, open, start and pause downloads, and the presenter answers through
 * CRDownPresenterListener.
 */
package net.fennora.sytaren.carRecorder.presenter;

import java.util.List;

import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;

public interface ICRDownPresenter {
    /**
     * 删除所有完成项
     */
    void deleteAllComplete();

    /**
     * 删除完成项
     *
     * @param info bean
     */
    void deleteComplete(CarRecorderDownInfo info);

    /**
     * 删除未完成
     *
     * @param info bean
     */
    void deleteIncomplete(CarRecorderDownInfo info);

    List<CarRecorderDownInfo> getCompleteDowns();

    List<CarRecorderDownInfo> getIncompleteDowns();

    /**
     * 点击item
     */
    void onClickItem(CarRecorderDownInfo info, int position);

    /**
     * 下载对应的item
     */
    void startDown(CarRecorderDownInfo info);

    /**
     * 下载所有
     */
    void startDownAll();

    /**
     * 暂停对应的item下载
     */
    void pauseDown(CarRecorderDownInfo info);

    /**
     * 暂停所有的下载
     */
    void pauseDownAll();

    /**
     * Callbacks from the presenter to the screen: refresh one row by its position, refresh either
     * list, or open a stored picture or video by its local path.
     */
    interface CRDownPresenterListener {
        void refreshAdapterItem(int position);

        void onRefreshIncompleteList();

        void onRefreshDownList();

        void onShowPicture(String sdFilePath);

        void onPlayVideo(String sdFilePath);
    }
}
