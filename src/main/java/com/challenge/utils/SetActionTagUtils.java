/*
 * Turns a match's status string into an integer action tag for three screens, using whether the
 * current user or team started, won or lost the match. Each method parses the status with
 * Integer.parseInt, so a non-numeric status throws NumberFormatException, and a status with no
 * case returns 0. For type 1 matches, ids are compared with the user id stored in SPUtil. For type
 * 2 they are compared with the stored team id. The result depends only on the MatchInfo passed in
 * and those stored ids.
 */
package com.challenge.utils;

import android.text.TextUtils;

import com.challenge.book.bean.MatchInfo;
import com.cynemex.base.utils.SPUtil;

public class SetActionTagUtils {

	private static SetActionTagUtils setActionTagUtils;

	private SetActionTagUtils() {
	}

	public static SetActionTagUtils getInstance() {
		if (setActionTagUtils == null) {
			synchronized (SetActionTagUtils.class) {
				if (setActionTagUtils == null) {
					setActionTagUtils = new SetActionTagUtils();
				}
			}
		}
		return setActionTagUtils;
	}

	/**
	 * 根据赛事状态和当前用户/战队计算操作标识
	 * 
	 * @param matchInfo
	 * 
	 * @return
	 */
	public int getActionTag(MatchInfo matchInfo) {
		int actionTag = 0;
		// Status 0, status 6 and any other unlisted value return 0, the same tag as status 1.
		switch (Integer.parseInt(matchInfo.getStatus())) {
		case 1:
			actionTag = 0;
			break;
		case 2:
			actionTag = 1;
			break;
		case 3:
			actionTag = 4;
			break;
		case 4:
			// For statuses 4 and 5, the winner gets 6 and everyone else gets 7. A type other than
			// 1 or 2 leaves 0. getWinner must be non-null here.
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 6;
				} else {
					actionTag = 7;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 6;
				} else {
					actionTag = 7;
				}
			}
			break;
		case 5:
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 6;
				} else {
					actionTag = 7;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 6;
				} else {
					actionTag = 7;
				}
			}
			break;
		case 7:
			// Status 7 uses the same winner test but yields 8 for the winner and 10 otherwise.
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 8;
				} else {
					actionTag = 10;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 8;
				} else {
					actionTag = 10;
				}
			}
			break;
		// Statuses 8 and 22 both map to 5.
		case 8:
			actionTag = 5;
			break;
		case 9:
			// An empty loser leaves 0. As for the winner, type 2 compares the team id.
			if (!TextUtils.isEmpty(matchInfo.getLoser())) {
				// Any type other than 2, not only type 1, is compared with the user id. A loser
				// equal to that id gives 2, and any other loser gives 3.
				if (matchInfo.getLoser().equals(matchInfo.getType() == 2 ? SPUtil.getInstance().getTeamId()
						: SPUtil.getInstance().getUserId())) {
					actionTag = 2;
				} else {
					actionTag = 3;
				}
			}
			break;
		case 22:
			actionTag = 5;
			break;
		default:
			break;
		}
		return actionTag;
	}

	/**
	 * 根据赛事状态以及当前用户是否为发起方计算赛事列表的操作标识
	 * 
	 * @param matchInfo
	 * @return
	 */
	public int getWarListActionTag(MatchInfo matchInfo) {
		int actionTag = 0;

		// A type 1 match checks the starter against the user id, and every other type checks the
		// starter team against the team id. The starter or starter team must be non-null for the
		// type being checked.
		boolean isStarter;
		if (matchInfo.getType() == 1) {
			if (matchInfo.getStarter().getId()
					.equals(SPUtil.getInstance().getUserId())) {
				isStarter = true;
			} else {
				isStarter = false;
			}
		} else {
			if (matchInfo.getStarterTeam().getId()
					.equals(SPUtil.getInstance().getTeamId())) {
				isStarter = true;
			} else {
				isStarter = false;
			}
		}
		switch (Integer.parseInt(matchInfo.getStatus())) {
		case 1:
			if (isStarter) {
				actionTag = 2;
			} else {
				actionTag = 1;
			}
			break;
		case 2:
			// A starter gets 1 once a challenger is set and 2 while there is none, the same 2 a
			// starter gets at status 1. Non-starters always get 1.
			if (isStarter) {
				if (matchInfo.getChallenger() != null) {
					actionTag = 1;
				} else {
					actionTag = 2;
				}
			} else {
				actionTag = 1;
			}
			break;
		case 3:
			actionTag = 3;
			break;
		case 4:
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 4;
				} else {
					actionTag = 5;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 4;
				} else {
					actionTag = 5;
				}
			}
			break;
		case 5:
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 4;
				} else {
					actionTag = 5;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 4;
				} else {
					actionTag = 5;
				}
			}
			break;
		// Status 7 gives 6 to the winner and 5 to everyone else, so losers share tag 5 with
		// statuses 4 and 5.
		case 7:
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 6;
				} else {
					actionTag = 5;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 6;
				} else {
					actionTag = 5;
				}
			}
			break;
		case 8:
			actionTag = 9;
			break;
		case 9:
			// Status 9 gives 8 to the winner and 7 otherwise, and a type other than 1 or 2 leaves
			// 0.
			if (matchInfo.getType() == 1) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getUserId())) {
					actionTag = 8;
				} else {
					actionTag = 7;
				}
			} else if (matchInfo.getType() == 2) {
				if (matchInfo.getWinner().equals(
						SPUtil.getInstance().getTeamId())) {
					actionTag = 8;
				} else {
					actionTag = 7;
				}
			}
			break;
		case 22:
			actionTag = 10;
			break;
		default:
			break;
		}

		return actionTag;
	}

	/**
	 * 计算开黑的操作标识，有核实信息时以核实状态为准
	 * 
	 * @param matchInfo
	 * @return
	 */
	public int getKaiHeiTag(MatchInfo matchInfo) {
		int actionTag = 0;
		int status;
		// When a check record is attached, its status replaces the match status for the switch.
		// Case 1 still reads the match's own status string.
		if (matchInfo.getJsonMatchCheck() == null) {
			status = Integer.parseInt(matchInfo.getStatus());
		} else {
			status = Integer.parseInt(matchInfo.getJsonMatchCheck().getStatus());
		}
		switch (status) {
		case 0:
			actionTag = 1;
			break;
		case 1:
			// Without a check record, status 1 can only come from the match itself, so the else
			// branch is reached only through a check record. Example: check status 1 with match
			// status "1" gives 8 to the starter and 2 to others, while check status 1 with match
			// status "2" gives 3.
			if (matchInfo.getStatus().equals("1")) {
				if (matchInfo.getStarter().getId()
						.equals(SPUtil.getInstance().getUserId())) {
					actionTag = 8;
				} else {
					actionTag = 2;
				}
			} else {
				actionTag = 3;
			}
			break;
		case 2:
			actionTag = 4;
			break;
		// Statuses 3 and 5 give 3, the same tag as a check-record status 1 whose match status is
		// not "1".
		case 3:
			actionTag = 3;
			break;
		case 5:
			actionTag = 3;
			break;
		case 8:
			actionTag = 7;
			break;
		default:
			break;
		}

		return actionTag;
	}

}
