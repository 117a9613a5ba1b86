/*
 * Turns integer status codes into fixed Chinese display strings for three different lists: match
 * results, war list entries and KaiHei entries. Each method is its own switch with no shared
 * state. The numbering differs per method, so a code has to go to the method that matches its
 * list. Any code without a case returns the empty string.
 */
package com.cynemex.base.request;

public class StatusServer {
    public static String getStatusText(int status) {
        // Because the result starts as "", unmatched codes such as 0 or 9 give an empty label
        // rather than null.
        String statusStr = "";
        switch (status) {
            // The texts are written from the viewer's side: code 2 is a cancel by our side and 3 a
            // cancel by the opponent.
            case 1:
                statusStr ="已报名，等待开战";
                break;
            case 2:
                statusStr ="我方取消对战";
                break;
            case 3:
                statusStr ="对方取消对战";
                break;
            case 4:
                statusStr ="请确认对战结果";
                break;
            case 5:
                statusStr ="长时间无人确认，比赛自动取消";
                break;
            case 6:
                statusStr ="恭喜你，获胜了";
                break;
            case 7:
                statusStr ="很遗憾，你输了";
                break;
            case 8:
                statusStr ="对方提出申诉";
                break;
            // Codes 7, 10 and 11 all give the same loss text.
            case 10:
                statusStr ="很遗憾，你输了";
                break;
            case 11:
                statusStr ="很遗憾，你输了";
                break;
        }
        return statusStr;
    }
    /**
     * This list is numbered differently from getStatusText: here 4 is a win and 5 a loss, while
     * there 6 is a win and 7 a loss.
     */
    public static String getWarListText(int status) {
        String statusStr = "";
        switch (status) {
            case 1:
                statusStr ="对战即将开始";
                break;
            case 2:
                statusStr ="等待对手应战";
                break;
            case 3:
                statusStr ="请尽快确认比赛结果";
                break;
            case 4:
                statusStr ="获胜了";
                break;
            case 5:
                statusStr ="失败了";
                break;
            case 6:
                statusStr ="对方提起申诉";
                break;
            case 7:
                statusStr ="我方取消对战";
                break;
            case 8:
                statusStr ="对方取消对战";
                break;
            case 9:
                statusStr ="无人应战，已取消";
                break;
            case 10:
                statusStr ="长时间未确认结果";
                break;
        }
        return statusStr;
    }

    /**
     * Codes 1 to 8 follow a KaiHei request from the initiator's review, through the captain
     * agreeing, refusing or ignoring it, to publishing and the game starting.
     */
    public static String getKaiHeiStatusText(int status) {
        String statusStr = "";
        switch (status) {
            case 1:
                statusStr ="发起人审核中";
                break;
            case 2:
                statusStr ="队长同意开黑";
                break;
            case 3:
                statusStr ="开黑成功进行";
                break;
            case 4:
                statusStr ="队长拒绝开黑";
                break;
            case 5:
                statusStr ="队长忽略开黑";
                break;
            case 6:
                statusStr ="开黑发布成功";
                break;
            case 7:
                statusStr ="长时间无人确认，比赛自动取消";
                break;
            case 8:
                statusStr ="游戏即将开始";
                break;
        }
        return statusStr;
    }
}
