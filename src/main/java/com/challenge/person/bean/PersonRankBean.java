/*
 * Response wrapper whose data is a list of MatchMyInfo entries from the book package, rather than
 * a single object.
 */
package com.challenge.person.bean;

import com.challenge.book.bean.MatchMyInfo;
import com.cynemex.base.request.RequestBean;

import java.util.List;

public class PersonRankBean extends RequestBean {

    private static final long serialVersionUID = -7532078745342126018L;

    private List<MatchMyInfo> data;

    public List<MatchMyInfo> getData() {
        return data;
    }

    public void setData(List<MatchMyInfo> data) {
        this.data = data;
    }
}
