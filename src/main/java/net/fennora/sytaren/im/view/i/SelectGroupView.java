package net.fennora.sytaren.im.view.i;

/**
 * The "invite into one of my rooms" screen as SelectGroupPresenter drives it.
 */
public interface SelectGroupView {
    /** The user was invited into the chosen room. */
    void onInviteUserSuccess();
}
