/*
 * Response wrapper whose data field holds a list of MatchCheckInfo entries, alongside the fields
 * inherited from RequestBean.
 */
package com.challenge.book.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class MatchCheckBean extends RequestBean {

    private static final long serialVersionUID = 8111289454798838141L;
    private List<MatchCheckInfo> data;

    public List<MatchCheckInfo> getData() {
        return data;
    }

    public void setData(List<MatchCheckInfo> data) {
        this.data = data;
    }

}
