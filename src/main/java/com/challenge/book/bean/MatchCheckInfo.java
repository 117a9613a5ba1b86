/*
 * Serializable record of one application to join a match: the application id, the match it
 * targets, the applicant's name, picture, rank and HuanxinId, and the review status. MatchInfo
 * keeps a list of these and also a single one for the current user's own application, so the same
 * shape serves both. The status is a string, so comparisons must use string values such as "0",
 * not integers.
 */
package com.challenge.book.bean;

import java.io.Serializable;

public class MatchCheckInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 申请id
    private String matchId;
    private String applyerId;
    private String applyerName;
    private String applyerPic;
    private int applyerRank;
    private String applyerHuanxinId;
    private String status; // 0 待审核, 1 同意, 2 拒绝

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getApplyerId() {
        return applyerId;
    }

    public void setApplyerId(String applyerId) {
        this.applyerId = applyerId;
    }

    public String getApplyerName() {
        return applyerName;
    }

    public void setApplyerName(String applyerName) {
        this.applyerName = applyerName;
    }

    public String getApplyerPic() {
        return applyerPic;
    }

    public void setApplyerPic(String applyerPic) {
        this.applyerPic = applyerPic;
    }

    public int getApplyerRank() {
        return applyerRank;
    }

    public void setApplyerRank(int applyerRank) {
        this.applyerRank = applyerRank;
    }

    public String getApplyerHuanxinId() {
        return applyerHuanxinId;
    }

    public void setApplyerHuanxinId(String applyerHuanxinId) {
        this.applyerHuanxinId = applyerHuanxinId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
