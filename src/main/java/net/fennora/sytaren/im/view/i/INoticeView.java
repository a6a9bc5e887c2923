package net.fennora.sytaren.im.view.i;

/**
 * The group notice screen as ImNoticePresenter drives it.
 */
public interface INoticeView {

    /** The notice text is empty or too long. */
    void onErrContent();

    void onOverMaxRemind(int maxLength);

    /** hasContent: false when there is no notice yet. */
    void onStartEditNotice(boolean hasContent);

    void onCancelEditNotice();

    void onBackFromNotice();

    /** Publishing has started. */
    void onPublishNotice();

    void onNoticePublishFailure();

    /** Returns the published text. */
    String onNoticePublishSuccess();
}
