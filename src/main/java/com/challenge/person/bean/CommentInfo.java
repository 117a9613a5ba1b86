/*
 * Serializable record of one comment: the commenter's picture, nickname and text, each a String
 * stored as received with plain accessors. MyInfo holds a list of these.
 */
package com.challenge.person.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userPic;
    private String nickName;
    private String comment;

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
