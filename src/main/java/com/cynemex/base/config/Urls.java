/*
 * Builds the absolute address of every server endpoint the app calls as public string constants.
 * Each one appends an API path to a single shared base made of the scheme, the host and the
 * NetcafeServer context path. The paths fall into groups under /api: common (login, logout,
 * identify, version), player, points, match, team, message, pay, block and huanxin. Because the
 * host is read at runtime, none of these are compile-time constants. They are all computed once,
 * in declaration order, when the class is first initialized, and callers read the fields directly.
 */
package com.cynemex.base.config;

/**
 * 一些影响app的东东
 */
public class Urls {

	// **********网络请求相关配置********** //

    public static final String HTTPS = "https://";
	public static final String HTTP = "http://";

    public static final String HOST = System.getProperty("netcafe.host", "203.0.113.1:9080");

	public static final String APP_URL_DOMAIN = HTTPS + HOST + "/NetcafeServer";

	// **********业务接口相关配置********** //
	/**
	 * 首页信息
	 */
	public static final String HOME_URL = APP_URL_DOMAIN + "/api/player/home";

	/**
	 * 我的信息
	 */
	public static final String MYINFO = APP_URL_DOMAIN + "/api/player/myinfo";

	/**
	 * 登录
	 */
	public static final String LOGIN_URL = APP_URL_DOMAIN + "/api/common/login";

	/**
	 * 登出
	 */
	public static final String LOGOUT_URL = APP_URL_DOMAIN + "/api/common/logout";


	/**
	 * 首页匹配战报信息
	 */
	public static final String HOME_MATCH_URL = APP_URL_DOMAIN + "/api/player/home/match";

	/**
	 * 获取验证码
	 */
	public static final String IDENTIFY_URL = APP_URL_DOMAIN + "/api/common/identify";

	/**
	 * 查看版本信息
	 */
	public static final String VERSION_URL = APP_URL_DOMAIN + "/api/common/version";


	/**
	 * 积分中心
	 */
	public static final String POINTS_CENTER = APP_URL_DOMAIN + "/api/points/center";

	/**
	 * 积分明细列表
	 */
	public static final String POINTS_LIST = APP_URL_DOMAIN + "/api/points/list";

	/**
	 * 服务器列表
	 */
	public static final String SERVER_LIST_URL = APP_URL_DOMAIN + "/api/server/list";

	/**
	 * 充值积分
	 */
	public static final String RECHARGE = APP_URL_DOMAIN + "/api/points/recharge";

	/**
	 * 赛事详情
	 */
	public static final String MATCH_DETAIL_URL = APP_URL_DOMAIN + "/api/match/detail";

	/**
	 * 赛事开始
	 */
	public static final String MATCH_START_URL = APP_URL_DOMAIN + "/api/match/start";


	/**
	 * 我的赛事列表
	 */
	public static final String MY_MATCH = APP_URL_DOMAIN + "/api/match/myMatch";

	/**
	 * 参加赛事
	 */
	public static final String MATCH_JOIN = APP_URL_DOMAIN + "/api/match/join";

	/**
	 * 战队创建
	 */
	public static final String TEAM_CREATE = APP_URL_DOMAIN + "/api/team/create";

	/**
	 * 战队编辑
	 */
	public static final String TEAM_UPDATE = APP_URL_DOMAIN + "/api/team/update";

	/**
	 * 退出战队
	 */
	public static final String TEAM_QUIT = APP_URL_DOMAIN + "/api/team/quit";

	/******
	 * 
	 *    申请列表
	 */
	public static final String APPLYLIST_URL=APP_URL_DOMAIN + "/api/team/applyList";

	/*******
	 * 
	 *     同意申请
	 */
	public static final String AGREE_URL=APP_URL_DOMAIN + "/api/team/agree";
	/*********
	 * 
	 *    拒绝申请
	 */
	public static final String REFUSE_URL=APP_URL_DOMAIN + "/api/team/refuse";
	/******
	 * 
	 *       请求加入战队
	 */
	public static final String JOIN=APP_URL_DOMAIN + "/api/team/apply";

	/***阅读条约
	 * 
	 */
	public static final String MATCH_AGREEMENT=APP_URL_DOMAIN + "/api/match/agreement";


	/***确认比赛结果
	 *
	 */
	public static final String MATCH_CONFIRM=APP_URL_DOMAIN + "/api/match/confirm";


	/***赛事申诉 上传图片
	 *
	 */
	public static final String MATCH_APPEAL=APP_URL_DOMAIN + "/api/match/appeal";
	/**
	 * 战队信息
	 */
	public static final String TEAM_DETAIL = APP_URL_DOMAIN + "/api/team/detail";

	/**
	 * 意见反馈
	 */
	public static final String OPONION = APP_URL_DOMAIN + "/api/player/feedback";

	/**
	 * 消息详情
	 */
	public static final String MESSAGEDETAIL = APP_URL_DOMAIN + "/api/message/detail";

	/**
	 * 消息中心
	 */
	public static final String MESSAGECENTER = APP_URL_DOMAIN + "/api/message/center";

	/**
	 * 个人中心
	 */
	public static final String PERSON_CENTER = APP_URL_DOMAIN + "/api/player/center";
	/**
	 * 消息更新
	 */
	public static final String MESSAGEUPDATE = APP_URL_DOMAIN + "/api/message/update";

	/**
	 * 微信支付统一下单
	 */
	public static final String WXPAY = APP_URL_DOMAIN + "/api/pay/wx/tradeUrl";
	/**
	 * 支付宝支付统一下单
	 */
	public static final String ALIPAY = APP_URL_DOMAIN + "/api/pay/alipay/tradeUrl";
	/**
	 * 投诉
	 */
	public static final String REPORT = APP_URL_DOMAIN + "/api/complaint";

	/**
	 * 开始游戏：获取游戏的场景列表，区服务器列表
	 */
	public static final String BLOCK_CENTER = APP_URL_DOMAIN + "/api/block/center";

	/**
	 * 我的包房
	 */
	public static final String BLOCK_LIST = APP_URL_DOMAIN + "/api/block/list";

	/**
	 * 获取可用包房列表
	 */
	public static final String BLOCK_MATCHES = APP_URL_DOMAIN + "/api/block/matches";

	/**
	 * 预约包房
	 */
	public static final String BOOKSEATS = APP_URL_DOMAIN + "/api/block/book";

	/**
	 * 预约单确认详情
	 */
	public static final String BOOKORDERDETAIL = APP_URL_DOMAIN + "/api/block/bookOrderDetail";

	/**
	 * 我的战友
	 */
	public static final String PLAYERANDTEAM = APP_URL_DOMAIN + "/api/block/playerAndTeam";

	/**
	 * 充值记录
	 */
	public static final String ONLINERECHARGE = APP_URL_DOMAIN + "/api/block/recharge";

	/**
	 * 消费记录
	 */
	public static final String MONEYLIST = APP_URL_DOMAIN + "/api/block/moneylist";

	/**
	 * 等级记录
	 */
	public static final String GRADELIST = APP_URL_DOMAIN + "/api/block/gradelist";

	/**
	 * 添加服务器
	 */
	public static final String ADDSERVER = APP_URL_DOMAIN + "/api/player/addServers";

	/**
	 * 个人战绩
	 */
	public static final String GEREN = APP_URL_DOMAIN + "/api/player/personalRank";

	/**
	 * 战队战绩
	 */
	public static final String ZHANDUI = APP_URL_DOMAIN + "/api/player/teamRank";

    /*******
     * 组队
     */
    public static final String GANGUPCHECK = APP_URL_DOMAIN + "/api/match/gangUpCheck";
    /*******
     * 组队
     */
    public static final String GETGANGUPCHECK = APP_URL_DOMAIN + "/api/match/getGangUpCheck";

	/**
	 * 修改个人信息
	 */
	public static final String UP_MYINFO = APP_URL_DOMAIN + "/api/player/updMyinfo";


    /**
     * 提交评价
     */
    public static final String COMMENT = APP_URL_DOMAIN+"/api/player/comment";
    /**
     * 评价列表
     */
    public static final String GETMSTCOMMENT = APP_URL_DOMAIN+"/api/player/comment/getMstComment";

	/**
	 *  赚取积分流水记录
	 */
	public static final String WINPOINT = APP_URL_DOMAIN+"/api/player/winPointHistory";

	/**
	 *  提现
	 */
	public static final String FEE = APP_URL_DOMAIN+"/api/points/exchange/cash";

	/**
	 *  游戏币兑换
	 */
	public static final String GIFT = APP_URL_DOMAIN+"/api/points/exchange/goods";

    /**
     * 环信组队
     */
    public static final String GETGROUP=APP_URL_DOMAIN+"/api/huanxin/getGroup";

	/**
	 * 编辑战队成员
	 */
	public static final String TEAM_EDITMEB=APP_URL_DOMAIN+"/api/team/editTeamMember";
}
