package net.fennora.sytaren.bridge;

/** What the group talk module offers the vehicle link (GroupTalkBridge loads the module's Impl). */
public interface GroupTalkInterface {
    void onGroupTalkConnect();

    /**
     * This is a query and carries no action in its contract.
     */
    boolean topViewIsGroupTalkView();
}
