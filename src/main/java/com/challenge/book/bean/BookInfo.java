/*
 * Plain holder for the book screen payload: a banner list, two match lists, a new-match count, one
 * personal-info object and a list of matches waiting to start or finish. Each getter returns the
 * stored reference, and each setter stores the given one. No list is copied and nothing is
 * null-checked. Every list reads as null until its setter runs, while newNum, being an int, reads
 * as zero.
 */
package com.challenge.book.bean;

import java.util.List;

public class BookInfo {

    private List<BannerInfo> jsonBannerList; // 广告信息
    private List<MatchInfo> jsonMatchList;  // 约战列表
    private int newNum; // 新比赛个数
    private MatchMyInfo jsonMatchMyinfo; // 个人大赛信息
    private List<MatchInfo> runningMatchList; // 比赛信息
    private List<WaitMatchInfo> waitFinishedMatchList; // 等待开始和结束的比赛列表

    public List<WaitMatchInfo> getWaitFinishedMatchList() {
        return waitFinishedMatchList;
    }

    public void setWaitFinishedMatchList(List<WaitMatchInfo> waitFinishedMatchList) {
        this.waitFinishedMatchList = waitFinishedMatchList;
    }

    public List<MatchInfo> getRunningMatchList() {
        return runningMatchList;
    }

    public void setRunningMatchList(List<MatchInfo> runningMatchList) {
        this.runningMatchList = runningMatchList;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }

    public List<BannerInfo> getJsonBannerList() {
        return jsonBannerList;
    }

    public void setJsonBannerList(List<BannerInfo> jsonBannerList) {
        this.jsonBannerList = jsonBannerList;
    }

    /**
     * Returns the same list the setter stored, so changes made through it are seen by every other
     * holder of that reference.
     */
    public List<MatchInfo> getJsonMatchList() {
        return jsonMatchList;
    }

    public void setJsonMatchList(List<MatchInfo> jsonMatchList) {
        this.jsonMatchList = jsonMatchList;
    }

    public MatchMyInfo getJsonMatchMyinfo() {
        return jsonMatchMyinfo;
    }

    public void setJsonMatchMyinfo(MatchMyInfo jsonMatchMyinfo) {
        this.jsonMatchMyinfo = jsonMatchMyinfo;
    }
}
