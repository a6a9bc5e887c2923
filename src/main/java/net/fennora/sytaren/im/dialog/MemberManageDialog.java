package net.fennora.sytaren.im.dialog;

import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.inter.StandardOnActionListener;

/**
 * The member management choice of a room: invite members, and - when the rider may remove members
 * (setDeleteItem) - remove members. Without the remove item only the invite button shows.
 */
public class MemberManageDialog extends StandardDialog {

    public interface OnActionListener {
        void onAddClick();

        void onDeleteClick();
    }

    private boolean deleteItem;

    public MemberManageDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
        setTitle("成员管理");
        // Starts in invite-only mode, so the single centered invite button shows until
        // setDeleteItem(true).
        setDeleteItem(false);
    }

    /**
     * With the remove item, invite becomes the enter button and remove the cancel button. Without
     * it, invite is the lone centered button.
     */
    public void setDeleteItem(boolean deleteItem) {
        this.deleteItem = deleteItem;
        if (deleteItem) {
            setEnterText("邀请成员");
            setCancelText("移除成员");
        } else {
            setCenterEnterText("邀请成员");
        }
    }

    public boolean hasDeleteItem() {
        return deleteItem;
    }

    public void setActionListener(OnActionListener listener) {
        setActionListener(new StandardOnActionListener() {
            @Override
            public void onEnterClick() {
                // Enter and center-enter both mean invite, because which of them shows depends on
                // the mode.
                if (listener != null) {
                    listener.onAddClick();
                }
            }

            @Override
            public void onCenterEnterClick() {
                if (listener != null) {
                    listener.onAddClick();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel counts as remove only in remove mode. Otherwise it reaches no listener
                // method.
                if (listener != null && deleteItem) {
                    listener.onDeleteClick();
                }
            }
        });
    }
}
