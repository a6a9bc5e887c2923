package net.fennora.sytaren.common.view;

/**
 * The safe-driving notice ("operate on the phone only when parked"), shown either on the car
 * screen (MirrorSafeDriveDialog) or as a page of the phone's cover (CoverSafeDriveDialog).
 */
public interface SafeDriverDialogInterface {

    void show();

    void dismiss();

    boolean isShowing();

    void setActionListener(OnDialogActionListener listener);

    /**
     * onCancel has an empty default, so a listener that cares only about confirm and dismiss need
     * not implement it.
     */
    interface OnDialogActionListener {
        /**
         * @param isSafeDriving       the user confirmed the notice
         * @param eliminateDefinitely the notice is gone for good (not just hidden for a moment)
         */
        void onDismiss(boolean isSafeDriving, boolean eliminateDefinitely);

        /**
         * The user pressed the confirm button.
         */
        void onSure();

        /**
         * The user pressed the cancel button.
         */
        default void onCancel() {
        }
    }
}
