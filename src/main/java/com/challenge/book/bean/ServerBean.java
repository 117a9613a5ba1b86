/*
 * Response wrapper that adds the list of game servers, as ServerInfo entries, to the common
 * RequestBean fields.
 */
package com.challenge.book.bean;

import com.cynemex.base.request.RequestBean;

import java.util.List;

public class ServerBean extends RequestBean {

    private static final long serialVersionUID = 1L;

    private List<ServerInfo> data;

    public List<ServerInfo> getData() {
        return data;
    }

    public void setData(List<ServerInfo> data) {
        this.data = data;
    }
}
