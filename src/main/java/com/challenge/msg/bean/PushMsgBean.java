/*
 * Response wrapper whose data is one PushMsgCenter, holding a page of push messages and the unread
 * count.
 */
package com.challenge.msg.bean;

import com.cynemex.base.request.RequestBean;

public class PushMsgBean extends RequestBean {

    private static final long serialVersionUID = 1L;

    private PushMsgCenter data;

    public PushMsgCenter getData() {
        return data;
    }

    public void setData(PushMsgCenter data) {
        this.data = data;
    }
}
