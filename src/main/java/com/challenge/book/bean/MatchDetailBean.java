/*
 * Response wrapper whose data field holds a single MatchInfo, alongside the fields inherited from
 * RequestBean.
 */
package com.challenge.book.bean;

import com.cynemex.base.request.RequestBean;

public class MatchDetailBean extends RequestBean {
    private static final long serialVersionUID = -6084168196305790251L;
    private MatchInfo data;

    public MatchInfo getData() {
        return data;
    }

    public void setData(MatchInfo data) {
        this.data = data;
    }
}
