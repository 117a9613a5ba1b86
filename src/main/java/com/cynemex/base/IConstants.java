/*
 * Shared string constants: request type names, broadcast action names, message extra keys, and, in
 * Command, keys for group-chat and user fields. Interface fields are implicitly public static
 * final, so implementers read them unqualified and other classes read them as IConstants.X.
 */
package com.cynemex.base;

public interface IConstants {
	public static final String COMFIRM = "COMFIRM";
	public static final String PARAMS = "PARAMS";
	public static final String REQUEST = "REQUEST";
	public static final String CANCELORDER = "CANCELORDER";
	public static final String INFO = "INFO";
	public static final String MORE = "MORE";
	public static final String LOGIN = "LOGIN";
	public static final String OTHER = "OTHER";
	public static final String TYPEINFO = "TYPEINFOINFO";
	// ===================广播接收的action================================
	public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_RECEIVED_FAIL_MATCH_ACTION = "MESSAGE_RECEIVED_FAIL_MATCH_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MATCHID = "matchId";

	/**
	 * Declared inside an interface, Command is implicitly public and static, so its keys are read
	 * as IConstants.Command.NAME without any instance.
	 */
	class Command {
		public static final String HuanXin_GroupMemBersPics = "HuanXin_groupMemBersPics";
		// 解趣群聊
		public static final String Jiequ_GroupChat = "jiequ_groupChat";
		// 开黑群聊
		public static final String KaiHei_GroupChat = "KaiHei_groupChat";
		// 战队群聊
		public static final String ZhanDui_GroupChat = "ZhanDui_groupChat";
		public static final String NAME = "user_nickName";
		public static final String IMGURL = "user_headPic";
		public static final String SYSTEM = "system";
		public static final String SYSTEM_groupName = "groupName";
		public static final String SYSTEM_groupMembers = "groupMembers";
		public static final String HuanXin_GroupName = "HuanXin_groupName";
		public static final String OtherPeople_nickName = "otherPeople_nickName";
		public static final String OtherPeople_headPic = "otherPeople_headPic";
		public static final String USERID = "huanxin_userId";
		public static final String STREETID = "streetId";
		public static final String TEAMID = "teamId";
		/**
		 * Same string as KEY_MATCHID above, so either constant names the same key.
		 */
		public static final String MATCHID = "matchId";
		public static final String otherPeople_userId = "otherPeople_userId";
	}
}
