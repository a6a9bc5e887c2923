package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.im.bean.IUser;

/**
 * The member list screen as MemberManagePresenter drives it.
 */
public interface IMemberManageView {
    void onStartLoad();

    void onLoadFinish();

    void onLoadNull();

    void onLoadFailure();

    /** The members to show; selectMode: members can be picked for removal. */
    void onNotify(List<IUser> members, boolean selectMode);

    void onSilenceUser(String userId);

    void onCancelSilenceUser(String userId);

    void setManageActionVisibility(int visibility);
}
