// Stand-in for the Getui push SDK (com.igexin): the result of a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) { this.action = action; }

    public int getAction() { return action; }

    @Override
    public String toString() { return "GTCmdMessage{action=" + action + '}'; }
}
