/*
 * Serializable notice about a match: the match id plus title and content strings, each read and
 * written only through its accessors.
 */
package com.challenge.book.bean;

import java.io.Serializable;

public class WaitMatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 比赛id
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
