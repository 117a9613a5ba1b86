/*
 * Response wrapper carrying one TeamDetailInfo as its data; TeamRankBean carries a list of the
 * same type.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class TeamDetailBean extends RequestBean {

    private static final long serialVersionUID = -247007884330083125L;

    private TeamDetailInfo data;

    public TeamDetailInfo getData() {
        return data;
    }

    public void setData(TeamDetailInfo data) {
        this.data = data;
    }
}
