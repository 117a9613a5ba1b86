/*
 * Shows the details of one pending match and lets the signed-in user join it. onCreate reads the
 * match id and binds the views, then initData waits for a location fix and sends the "INFO" detail
 * request; requestSuccess stores the result in matchInfo and setData fills the screen. warOnclick
 * checks login, points and team before joinMatch sends the "REQUEST" join call, whose success
 * opens WarDetailAty and closes this screen. The isRefresh flag links warOnclick to onResume so
 * that a user who has just logged in can be redirected if they own the match.
 */
package com.challenge.book.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchDetailBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.MatchMyInfo;
import com.challenge.person.ui.CreateAty;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.person.ui.RechargeAty;
import com.challenge.person.ui.ZhanDuiAty;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.zone.ui.ZoneFrg;
import com.cynemex.base.BasePreference;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.base.widget.MyGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 预定战争 详情
 * 
 */
public class WarBookDetailAty extends PushBaseAty{
	/**
	 * Text views filled by setData from matchInfo once the detail request returns.
	 */
	private TextView warTypeName,warBet,serverName,startTime,warAddress,userName,userRank;
	private TextView warMsg;
	private CircleImageView userImg;
	private MyGridView teamUserList;
	private ZhanDuiUserAdapter zhanDuiUserAdapter;
	private LinearLayout msgLayout,teamLayout,solohintLayout;
	
	/**
	 * Read from the "matchId" extra that actionStart puts on the intent; sent unchanged in both
	 * requests.
	 */
	private String matchId;
	/**
	 * Null until the "INFO" request succeeds; warOnclick, personOnclick and onResume all check it
	 * before use.
	 */
	private MatchInfo matchInfo;
	
	/**
	 * Set only when warOnclick sends a logged-out user to the login screen; onResume uses it to
	 * re-check ownership on return.
	 */
	private boolean isRefresh = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_war_book_detail);
		showTitle(R.string.duzhan_title_level);
		matchId = getIntent().getStringExtra("matchId");
		initView();
		initData();
	}
	
	private void initView(){
		warTypeName = (TextView) findViewById(R.id.warTypeName);
		warBet = (TextView) findViewById(R.id.warBet);
		
		userImg = (CircleImageView) findViewById(R.id.userImg);
		userName = (TextView) findViewById(R.id.userName);
		userRank = (TextView) findViewById(R.id.userRank);
		serverName = (TextView) findViewById(R.id.serverName);
		startTime = (TextView) findViewById(R.id.startTime);
		warAddress = (TextView) findViewById(R.id.warAddress);
		
		warMsg = (TextView) findViewById(R.id.warMsg);
		
		msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
		teamLayout = (LinearLayout) findViewById(R.id.teamLayout);
		
		teamUserList = (MyGridView) findViewById(R.id.teamUserList);
		// The adapter starts empty and is filled only for team matches in setData.
		zhanDuiUserAdapter = new ZhanDuiUserAdapter(this);
		teamUserList.setAdapter(zhanDuiUserAdapter);
		
		solohintLayout = (LinearLayout) findViewById(R.id.solohintLayout);
	}
	
	private void initData(){
		// The detail request needs the current lng/lat along with matchId, so nothing is sent
		// until the location callback fires.
		LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
			
			@Override
			public void OnLocated(LatLng latLng) {
				// Hidden again in requestSuccess.
				showLoading();
				HashMap<String, String> params = new HashMap<String, String>();
				double latitude = latLng.latitude; // 纬度
				double longitude = latLng.longitude; // 经度
				params.put("lng", longitude+"");
				params.put("lat", latitude+"");
				params.put("matchId", matchId);
				requestData("INFO", Urls.APP_URL_DOMAIN + "/api/match/detail",RM.GET, MatchDetailBean.class, params);
			}
		});
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		hideLoading();
		// The tag tells apart the two requests this screen sends: "INFO" from initData and
		// "REQUEST" from joinMatch.
		if(baseBean.getRequestTag().equals("INFO")){
			MatchDetailBean bookDetailBean = (MatchDetailBean)baseBean;
			matchInfo = bookDetailBean.getData();
			setData();
		}else if(baseBean.getRequestTag().equals("REQUEST")){
			// After joining, this opens the match screen and flags BookFrg and ZoneFrg to reload,
			// then closes this page.
			WarDetailAty.actionStart(this, matchId);
			BookFrg.isRefresh = true;
			ZoneFrg.isRefresh = true;
			finish();
		}
	}
	
	private void setData(){
		// Type 1 shows the starting player and type 2 the starting team; any other type leaves
		// those views untouched.
		switch (matchInfo.getType()) {
		case 1:
			warTypeName.setText(R.string.solo_level);
			if(matchInfo.getStarter() != null){
				userName.setText(matchInfo.getStarter().getNickName());
				userRank.setText(matchInfo.getStarter().getRank()+"名");
				MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getStarter().getUserPic());
				teamLayout.setVisibility(View.GONE);
			}
			// Shown for every type 1 match, even when the starter is null.
			solohintLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			warTypeName.setText(R.string.zhandui_level);
			if(matchInfo.getStarterTeam() != null){
				userName.setText(matchInfo.getStarterTeam().getName());
				userRank.setText("排名"+matchInfo.getStarterTeam().getRank()+"名");
				MyBitmapUtil.getInstance(this).setBitmap(userImg, matchInfo.getStarterTeam().getTeamPic());
				
				List<MatchMyInfo> teamInfos = matchInfo.getStarterTeam().getJsonMatchMyinfos();
				// Pads the member list to five slots with empty MatchMyInfo entries, which the
				// adapter draws as placeholders; for example 3 members gives 2 blanks, and 5 or
				// more gives a non-positive num, so none are added. The bean's own list is changed
				// in place.
				int num = 5 - matchInfo.getStarterTeam().getJsonMatchMyinfos().size();
				for (int i = 0; i < num; i ++) {
					MatchMyInfo matchInfo = new MatchMyInfo();
					teamInfos.add(matchInfo);
				}
				zhanDuiUserAdapter.setData(teamInfos);
				
				teamLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
		}
		
		serverName.setText("英雄联盟."+matchInfo.getServerName());
		
		// When the span from now to the start time is zero or negative, it shows "尽快开始" instead of
		// a date.
		if(TimeUtil.getTimeSpace3(TimeUtil.getCurrentTime7(), TimeUtil.getStrTime7(matchInfo.getStartTime()))<=0){
			startTime.setText("尽快开始");
		}else{
			startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(matchInfo.getStartTime())));
		}
		
		// An online value of "1" shows the online label; otherwise the block name is shown, with
		// the formatted distance added only when it is positive.
		if(matchInfo.getOnline().equals("1")){
			warAddress.setText(R.string.online_war_level2);
		}else{
			if(matchInfo.getDistance()>0){
				warAddress.setText(matchInfo.getBlockName()+"("+StringUtil.toDistance(matchInfo.getDistance())+")");
			}else{
				warAddress.setText(matchInfo.getBlockName());
			}
		}
		
		warMsg.setText(matchInfo.getMsg());
		// The text is always set, but the whole message row is hidden when it is empty.
		if(TextUtils.isEmpty(matchInfo.getMsg())){
			msgLayout.setVisibility(View.GONE);
		}
		
		warBet.setText(matchInfo.getBet()+"");
	}
	
	public void warOnclick(View view){
		// No token: isRefresh is set so onResume can check, after login, whether the new user owns
		// this match.
		if(TextUtils.isEmpty(SPUtil.getInstance().getToken())){
			isRefresh = true;
			toast("未登录，请登录");
			startActivity(new Intent(this, LoginAty.class));
		}else if(matchInfo != null){
			// The bet is compared with the stored point balance; if the bet is higher, the
			// dialog's button opens recharge with the current balance.
			if(matchInfo.getBet() > Integer.parseInt(BasePreference.getInstance(this).getUserPoints())){
				WarAlertUtils.getInstance().showBetDialog(WarBookDetailAty.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// 充值
						RechargeAty.actionStart(WarBookDetailAty.this, Integer.parseInt(BasePreference.getInstance(WarBookDetailAty.this).getUserPoints()));
					}
				}, true, matchInfo.getBet());
			}else{
				// Solo match: the confirm dialog's button joins and then dismisses the dialog.
				if(matchInfo.getType() == 1){
					WarAlertUtils.getInstance().showBetDialog(WarBookDetailAty.this, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							joinMatch(matchInfo.getType(), matchInfo.getId());
							
							WarAlertUtils.getInstance().dismissDailog();
						}
					}, false, matchInfo.getBet());
				}
				
				if(matchInfo.getType() == 2){
					// A team match needs a stored team id; without one, the user is offered team
					// creation instead of joining.
					if(TextUtils.isEmpty(SPUtil.getInstance().getTeamId())){
						WarAlertUtils.getInstance().showCreate1Dialog(WarBookDetailAty.this, new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								CreateAty.actionStart(WarBookDetailAty.this,"2",SPUtil.getInstance().getUserId());
							}
						});
					}else{
						WarAlertUtils.getInstance().showBetDialog(WarBookDetailAty.this, new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								joinMatch(matchInfo.getType(), matchInfo.getId());
								
								WarAlertUtils.getInstance().dismissDailog();
							}
						}, false, matchInfo.getBet());
					}
				}
				
			}
		}
	}
	
	private void joinMatch(int type,String matchId){
		// When ifPressed() returns true, the request is skipped, so repeated taps do not send it
		// again.
		if(!ifPressed()){
			showLoading();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", type+"");
			// Only team joins carry the stored teamId.
			if(type == 2){
				params.put("teamId", SPUtil.getInstance().getTeamId());
			}
			params.put("matchId", matchId);
			
			requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/join",RM.POST, RequestBean.class, params);
		}
	}
	
	/**
	 * Opens the starter's profile for type 1, and the starting team's page for any other type.
	 */
	public void personOnclick(View view){
		if(matchInfo == null){
			return;
		}
		if(matchInfo.getType() == 1){
			if(matchInfo.getStarter() != null){
				PersonDetailAty.actionStart(this, matchInfo.getStarter().getId());
			}
		}else if(matchInfo.getStarterTeam() != null){
			ZhanDuiAty.actionStart(this, matchInfo.getStarterTeam().getId(), SPUtil.getInstance().getUserId(), false);
		}
	}

	
	public static void actionStart(Context mContext,String matchId){
		Intent intent = new Intent(mContext,WarBookDetailAty.class);
		intent.putExtra("matchId", matchId);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a return from login, if the user is the solo starter or belongs to the starting
		// team, the match screen replaces this one. isRefresh is cleared only in that case, so a
		// user who does not own the match keeps being checked on later resumes. This uses the
		// matchInfo that was loaded before login.
		if(isRefresh && matchInfo != null){
			if(!TextUtils.isEmpty(SPUtil.getInstance().getToken())){
				if(matchInfo.getType() == 1){
					if(matchInfo.getStarter() != null && matchInfo.getStarter().getId().equals(SPUtil.getInstance().getUserId())){
						isRefresh = false;
						WarDetailAty.actionStart(this, matchId);
						finish();
					}
				}else if(matchInfo.getType() ==2){
					if(matchInfo.getStarterTeam() != null && matchInfo.getStarterTeam().getId().equals(SPUtil.getInstance().getTeamId())){
						isRefresh = false;
						WarDetailAty.actionStart(this, matchId);
						finish();
					}
				}
			}
		}
	}
}
