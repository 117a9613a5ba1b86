/*
 * Response wrapper whose data is a list of TeamDetailInfo, the same type that TeamDetailBean
 * carries singly.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class TeamRankBean extends RequestBean {


    private static final long serialVersionUID = 8148345146684963191L;
    private List<TeamDetailInfo> data;

    public List<TeamDetailInfo> getData() {
        return data;
    }

    public void setData(List<TeamDetailInfo> data) {
        this.data = data;
    }
}
