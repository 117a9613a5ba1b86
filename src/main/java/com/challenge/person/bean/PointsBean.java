/*
 * Response wrapper carrying a single PointsCenter object as its data, on top of RequestBean's
 * fields.
 */
package com.challenge.person.bean;

import com.cynemex.base.request.RequestBean;

public class PointsBean extends RequestBean {

    private static final long serialVersionUID = -3564926820251203344L;
    private PointsCenter data;

    public PointsCenter getData() {
        return data;
    }

    public void setData(PointsCenter data) {
        this.data = data;
    }
}
