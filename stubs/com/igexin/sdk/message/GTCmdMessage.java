/*
 * Stand-in for the GeTui push SDK's command result, written for this app: the action code of the
 * command it answers.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
