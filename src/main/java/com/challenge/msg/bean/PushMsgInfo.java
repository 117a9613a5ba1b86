/*
 * Serializable entry in the message-center list, keyed by its message id. It carries the same task
 * code, match id and group id that MsgBean holds for a live push. It adds a team id, title and
 * content for the stored list. Every field is a string and stays null when the server omits it.
 */
package com.challenge.msg.bean;

import java.io.Serializable;

public class PushMsgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 消息id
    private String task; // 任务类型 T1001...
    private String matchId;
    private String groupId; // 环信群id
    private String teamId;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
