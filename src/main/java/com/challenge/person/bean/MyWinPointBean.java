/*
 * Response wrapper whose data is a MyWinPointInfo with person and team win-point histories and
 * bounds.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class MyWinPointBean extends RequestBean {

    private static final long serialVersionUID = 6982580197680330308L;
    private MyWinPointInfo data;

    public MyWinPointInfo getData() {
        return data;
    }

    public void setData(MyWinPointInfo data) {
        this.data = data;
    }
}
