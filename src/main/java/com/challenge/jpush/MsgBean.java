/*
 * Serializable holder for the task code, match id and group id parsed from a push message's extra
 * JSON. JPushReceiver reads the task to choose which broadcasts to send and forwards the match id.
 * toString prints all three fields for logging.
 */
package com.challenge.jpush;

import java.io.Serializable;

/**
 * The custom JSON (EXTRA_EXTRA) of a JPush message.
 */
public class MsgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String task;
    private String matchId;
    private String groupId;

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "MsgBean{task=" + task + ", matchId=" + matchId + ", groupId=" + groupId + "}";
    }
}
