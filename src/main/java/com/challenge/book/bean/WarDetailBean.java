/*
 * Response wrapper that nests a whole MatchDetailBean as its data, so the MatchInfo sits two
 * getData calls deep.
 */
package com.challenge.book.bean;

import com.cynemex.base.request.RequestBean;

public class WarDetailBean extends RequestBean {
    private static final long serialVersionUID = -6084168196305790251L;
    private MatchDetailBean data;

    public MatchDetailBean getData() {
        return data;
    }

    public void setData(MatchDetailBean data) {
        this.data = data;
    }
}
