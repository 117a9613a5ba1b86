/*
 * Shows one team's detail screen. On every resume it checks for a stored login token, clears the
 * member and match lists, and requests the team detail under the tag "INFO". requestSuccess then
 * stores info, fills the views through setData, and runs the share invitation once if the screen
 * was started with addMem. The viewer's role sets the button, the top-right action and the
 * captain's edit arrow. Joining and member removal use the tag "PARAMS", whose success clears the
 * lists and reloads. Quitting uses "MORE" and closes the screen.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchMyInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.bean.TeamDetailBean;
import com.challenge.person.bean.TeamDetailInfo;
import com.challenge.person.bean.TeamMatchInfo;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.base.widget.MyGridView;
import com.cynemex.base.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cynemex.shareframe.ShareUtil;

public class ZhanDuiAty extends PushBaseAty {

	private MyListView hisList;
	private MyGridView imgGV;
	private HistoryAdapter hisAdapter;
	private ImageAdapter imgAdapter;
	private CircleImageView img;
	private TextView name, qufu, home, jianjie, paiming, win,btn;
	private ImageView next;
	private String teamId;	// 队伍ID

	private String id;	// 队员ID
	private TeamDetailInfo info;
	/**
	 * setData appends to both lists with addAll, so every reload path clears them first; skipping
	 * the clear would show each entry twice.
	 */
	private List<TeamMatchInfo> matches = new ArrayList<TeamMatchInfo>();
	private List<MatchMyInfo> members = new ArrayList<MatchMyInfo>();
	/**
	 * Stays -1 until setData picks 1 (quit, for a member who is not captain) or 2 (report, for a
	 * non-member); topRightClick does nothing for any other value.
	 */
	private int topRightAction = -1;
	/**
	 * Set from the launch intent and cleared after the first successful detail load, so later
	 * reloads from onResume do not open sharing again.
	 */
	private boolean addMem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_zhandui);
		teamId = getIntent().getStringExtra("teamId");
		id = getIntent().getStringExtra("id");
		this.addMem = getIntent().getBooleanExtra("addMem",false);
		initUI();
	}

	@Override
	public void topRightClick(View v) {
		super.topRightClick(v);
		if (!ifPressed()) {
			if (topRightAction == 1) {//退出
				WarAlertUtils.getInstance().showQuitDialog(ZhanDuiAty.this, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						quitTeam();
					}
				});
			} else if (topRightAction == 2) {// 举报
				ReportAty.actionStart(this, info.getTeamPic(), info.getName(), 2, teamId);
			}
		}
	}

	private void initUI() {
		showTitle("战队详情");
		img = (CircleImageView) findViewById(R.id.zhandui_img);
		name = (TextView) findViewById(R.id.zhandui_detail_name);
		qufu = (TextView) findViewById(R.id.zhandui_detail_qufu);
		home = (TextView) findViewById(R.id.zhandui_detail_home);
		jianjie = (TextView) findViewById(R.id.zhandui_detail_jianjie);
		next = (ImageView) findViewById(R.id.next2);
		paiming = (TextView) findViewById(R.id.zhandui_detail_paiming);
		win = (TextView) findViewById(R.id.detail_win);
		btn = (TextView) findViewById(R.id.detail_btn);
		// The action button and the edit area both go to this activity's onClick.
		btn.setOnClickListener(this);
		hisList = (MyListView) findViewById(R.id.hisLv);
		imgGV = (MyGridView) findViewById(R.id.imgGv);
		hisAdapter = new HistoryAdapter(this);
		hisList.setAdapter(hisAdapter);
		imgAdapter = new ImageAdapter(this);
		imgGV.setAdapter(imgAdapter);
		findViewById(R.id.edit_layout).setOnClickListener(this);

	}

	/**
	 * Scans the loaded member list for this screen's id and returns false on an empty list; info
	 * must already be loaded.
	 */
	private boolean isMember() {
		for (int i = 0; i < info.getJsonMatchMyinfos().size(); i++) {
			if (info.getJsonMatchMyinfos().get(i).getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private void setData() {
		// 我加入的队伍
		if (isMember()) {
			btn.setText(R.string.zhandui_liaotian);
			btn.setTextColor(this.getResources().getColor(R.color.white));
			btn.setBackgroundResource(R.drawable.bg_green);
			// A captain gets the edit arrow but no top-right action, so topRightAction keeps its
			// earlier value.
			if (info.getCaptain().equals(id)) {// 如果是我加入的队伍，且我是队长
				imgAdapter.setDuiZhang(true);
				next.setVisibility(View.VISIBLE);
			} else {// 如果是我加入的队伍，且我不是队长
				showTopRight("退出战队");
				topRightAction = 1;
				imgAdapter.setDuiZhang(false);
				next.setVisibility(View.GONE);
			}
		} else {// 该队伍不是我加入的队伍
			// For non-members, "0" offers joining and "9" shows a gray waiting label; any other
			// value leaves the button as the layout set it.
			if (info.getIsMember().equals("0")) {
				btn.setText("我要加入");
				btn.setTextColor(this.getResources().getColor(R.color.white));
				btn.setBackgroundResource(R.drawable.bg_green);
			} else if (info.getIsMember().equals("9")) {
				btn.setText("等待队长同意");
				btn.setTextColor(this.getResources().getColor(R.color.actionsheet_gray));
				btn.setBackgroundResource(R.drawable.bg_gray);
			}
			showTopRight("举报");
			topRightAction = 2;
			imgAdapter.setDuiZhang(false);
			next.setVisibility(View.GONE);
		}

		MyBitmapUtil.getInstance(ZhanDuiAty.this).setBitmap(img, info.getTeamPic());
		name.setText(info.getName());
		jianjie.setText(info.getIntro());
		qufu.setText(info.getServers());
		home.setText(info.getBlock());
		// Rank 5 against a before-rank of 3 selects the view, and rank 2 against 3 clears it;
		// equal ranks select it.
		if (info.getRank() >= info.getBeforeRank()) {
			paiming.setSelected(true);
		} else {
			paiming.setSelected(false);
		}
		// Appending "" turns the int into text, because setText(int) would treat the number as a
		// resource id.
		paiming.setText(info.getRank() + "");
		members.addAll(info.getJsonMatchMyinfos());
		imgAdapter.setData(members);
		imgAdapter.setCaptain(info.getCaptain());

		// For example, 7 wins and 3 losses show as "7胜3负".
		win.setText(info.getWinNum() + "胜" + info.getFailNum() + "负");
		matches.addAll(info.getJsonTeamMatchs());
		hisAdapter.setData(matches);
	}

	/**
	 * 退出战队
	 */
	private void quitTeam() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teamId", teamId);
		// The tag "MORE" makes a successful reply dismiss the quit dialog and finish this screen.
		requestData("MORE", Urls.APP_URL_DOMAIN + "/api/team/quit", RM.POST, RequestBean.class, map);
	}

	/**
	 * Callers must clear matches and members before this, because the reply is appended to them.
	 */
	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teamId", teamId);
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/team/detail", RM.GET, TeamDetailBean.class, map);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {
			TeamDetailBean bean = (TeamDetailBean) baseBean;
			info = bean.getData();
			setData();
			// Sharing waits for this point because shareInvitation reads info, which is null
			// before the first load.
			if (addMem){
				shareInvitation();
				addMem = false;
			}
		} else if (baseBean.getRequestTag().equals("PARAMS")) {
			WarAlertUtils.getInstance().dismissDailog();
			matches.clear();
			members.clear();
			loadData();
		} else if (baseBean.getRequestTag().equals("MORE")) {
			WarAlertUtils.getInstance().dismissDailog();
			this.finish();
		}
	}

	/**
	 * Does the same clear-then-load as a "PARAMS" success, for callers outside this class.
	 */
	public void reloadMembers() {
		matches.clear();
		members.clear();
		loadData();
	}

	public void removeMember(String memberId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teamId", teamId);
		// Sends one id under memberIds; the "PARAMS" tag reloads the screen when the reply
		// succeeds.
		map.put("memberIds", memberId);
		requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/team/editTeamMember", RM.POST, RequestBean.class, map);
	}

	public void shareInvitation() {
		// Needs info to be loaded, since it passes the team's id, name and picture.
		ShareUtil.getInstance().share(callback,info.getId(),info.getName(),info.getTeamPic());
	}

	PlatformActionListener callback = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}
	};

	@Override
	public void onClick(View v) {
		// Taps before the first detail load are dropped because every branch reads info.
		if (!ifPressed() && info != null) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.edit_layout:
					// Only the captain can open the editor; for anyone else the tap does nothing.
					if (info.getCaptain().equals(id)) {
						EditAty.actionStart(this, teamId);
					}
					break;

				case R.id.detail_btn:
					// "0" sends a join request whose "PARAMS" success reloads the button state,
					// and "1" or "2" opens the team's group chat with its HuanxinGroupId.
					if (info.getIsMember().equals("0")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("teamId", teamId);
						requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/team/apply", RM.POST, RequestBean.class, map);
					} else if (info.getIsMember().equals("1") || info.getIsMember().equals("2")) {
						ChatActivity2.actionStart(this, 2, info.getHuanxinGroupId(), "", 4, "", "", "", info.getId(),	// 战队id
								"", "");
					} else if (info.getIsMember().equals("9")) {
					}
					break;
			}
		}
	}

	/**
	 * Puts the extras that onCreate reads back: teamId, the member id and addMem.
	 */
	public static void actionStart(Context context, String teamId, String id, boolean addMem) {
		Intent intent = new Intent(context, ZhanDuiAty.class);
		intent.putExtra("teamId", teamId);
		intent.putExtra("id", id);// 队员ID
		intent.putExtra("addMem", addMem);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The token check and reload run on every resume, so returning from the editor or from
		// login shows fresh data.
		if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
			matches.clear();
			members.clear();
			loadData();
		} else {
			ToastUtil.getInstance().toast("还未登录，请先登录");
			startActivity(new Intent(this, LoginAty.class));
		}
	}
}
