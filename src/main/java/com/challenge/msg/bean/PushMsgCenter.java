/*
 * Serializable payload carrying the message list and the unread total side by side. The count is
 * sent on its own and is not computed from the list, so it need not equal the number of entries.
 */
package com.challenge.msg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of PushMsgBean (/api/message/center): one page of messages and the unread count.
 */
public class PushMsgCenter implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PushMsgInfo> jsonMessageList;
    private int newNum; // 未读消息数

    public List<PushMsgInfo> getJsonMessageList() {
        return jsonMessageList;
    }

    public void setJsonMessageList(List<PushMsgInfo> jsonMessageList) {
        this.jsonMessageList = jsonMessageList;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }
}
