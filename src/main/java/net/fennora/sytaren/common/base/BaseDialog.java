package net.fennora.sytaren.common.base;

import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;

/**
 * The standard title/content/buttons dialog, whichever screen shows it: the head unit's mirror
 * dialogs (MirrorStandardDialog and its kin) or the phone-side virtual ones (StandardDialog).
 * Callers build it through DialogFactory or VirtualDialogFactory and use it through this type.
 */
public interface BaseDialog {

    /**
     * Each text has two setters: one takes a string resource id, the other takes the text itself.
     */
    void setTitle(int resId);

    void setTitle(String text);

    void setContent(int resId);

    void setContent(String text);

    /**
     * Text of the confirm button in the two-button form.
     */
    void setEnterText(int resId);

    void setEnterText(String text);

    /**
     * Text of the cancel button in the two-button form.
     */
    void setCancelText(int resId);

    void setCancelText(String text);

    /**
     * Shows the single centred button instead of the cancel/confirm pair.
     */
    void setCenterEnterText(int resId);

    /**
     * Receives the dialog's button actions.
     */
    void setActionListener(StandardOnActionListener listener);

    void setOnDismissListener(OnDismissListener listener);

    void setCancelable(boolean cancelable);

    /**
     * Whether a touch outside the dialog's window cancels it.
     */
    void setCanceledOnTouchOutside(boolean canceledOnTouchOutside);

    /**
     * Whether the dialog closes by itself when the head unit starts projecting.
     */
    void setDismissOnProjectionConnected(boolean dismiss);

    void show();

    void dismiss();

    /**
     * True while the dialog is on screen.
     */
    boolean isShowing();
}
