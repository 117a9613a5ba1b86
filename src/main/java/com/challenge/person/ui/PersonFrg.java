/*
 * Shows the signed-in player's profile page. onCreateView inflates the layout once and binds views
 * in initUI, and every onResume fires two silent GET requests whose replies come back through
 * requestSuccess, keyed by the tags "INFO" and "PARAMS". The "INFO" reply is kept in info,
 * mirrored into SPUtil and BasePreference, and drawn by setData. The "PARAMS" reply is only stored
 * in winPointInfo for passing on to other screens. onClick reads these cached replies, so most
 * taps do nothing until the first "INFO" reply has arrived, and the static isShow flag together
 * with the end count stored in SPUtil decides whether the ended-count badge shows.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.MyWinPointBean;
import com.challenge.person.bean.MyWinPointInfo;
import com.challenge.person.bean.PersonBean;
import com.challenge.person.bean.PersonInfo;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.ui.WarListAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.BaseRefreshFrg;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.HashMap;

/** 个人中心**/
public class PersonFrg extends BaseRefreshFrg{
	private TextView mTvname;
	private TextView mTvphone;
	private CircleImageView img;
	/**
	 * Static, so it is shared by every instance of this fragment and outlives any one of them
	 * while the process lives; it is cleared in onClick when layout_oka is tapped and read only in
	 * the equal-count branch of setData.
	 */
	public static boolean isShow = true;
	//积分、个人排名、战队排名
	private TextView mTvjibin;
	private TextView mTvgepai;
	private TextView mTvzhanpai;

	//排名是否上升
	private ImageView personRankUp;
	private ImageView teamRankUp;
	private ImageView personRankDown;
	private ImageView teamRankDown;
	//战队信息
	private CircleImageView zhan_img;
	private TextView zhan_name;
	private TextView zhan_context;
	//未开始、正在进行、已结束
	private TextView tvWillStart;
	private TextView tvOngoing;
	private TextView tvEnded;
	//标题右按钮
	private ImageView topRight;
	
	private PersonInfo info;
	private MyWinPointInfo winPointInfo;
	//判断是否有战队
	private boolean hasTeam = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in mView and reused, so initUI and its listener binding run
		// once per fragment instance rather than each time the view is requested.
		if (mView == null) {
			mView = inflater.inflate(R.layout.frag_person, null);
			initUI();
		}
		// A cached view may still be attached to its previous container; detaching it first lets
		// the framework add it to the new one, since a view can have only one parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	
	private void loadData(){
		HashMap<String, String> map=new HashMap<String, String>();
		// The map is empty, so the request carries no parameters; the reply arrives in
		// requestSuccess under the tag "INFO".
		requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/player/center", RM.GET, PersonBean.class, map);
	}
	
	private void winPointData(){
		HashMap<String, String> map=new HashMap<String, String>();
		requestDataWithoutLoading("PARAMS", Urls.APP_URL_DOMAIN + "/api/player/winPointHistory", RM.GET, MyWinPointBean.class, map);	
	}
	
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		// The two replies may arrive in either order; only "INFO" redraws the screen, while
		// "PARAMS" just stores data that onClick later passes on.
		if(baseBean.getRequestTag().equals("INFO")){
			PersonBean bean=(PersonBean) baseBean;
			info=bean.getData();
			// Team name and logo are written to SPUtil only when a team is present; when it is
			// absent, the values stored earlier are left unchanged.
			if((info.getMyTeamDetail())!=null)
			{
			SPUtil.getInstance().setTeamName(info.getMyTeamDetail().getName());
			SPUtil.getInstance().setTeamLogo(info.getMyTeamDetail().getTeamPic());}
			BasePreference.getInstance(mContext).setNickName(info.getNickName());
			BasePreference.getInstance(mContext).setUserPic(info.getUserPic());
			setData();
		}
		else if(baseBean.getRequestTag().equals("PARAMS")){
			MyWinPointBean bean=(MyWinPointBean) baseBean;
			winPointInfo=bean.getData();
		}
	}
	
	private void initUI() {
		showTitle("个人中心");	
		topRight=(ImageView) mView.findViewById(R.id.imgTopRight);
		topRight.setOnClickListener(this);
		img =(CircleImageView) mView.findViewById(R.id.person_img);
		mTvname=(TextView) mView.findViewById(R.id.person_name);
		mTvphone=(TextView) mView.findViewById(R.id.person_phone);
		mTvjibin=(TextView) mView.findViewById(R.id.jinbi);
		mTvgepai=(TextView) mView.findViewById(R.id.geren_paiming);
		mTvzhanpai=(TextView) mView.findViewById(R.id.zhandui_paiming);
		personRankUp=(ImageView) mView.findViewById(R.id.img_up1);
		teamRankUp=(ImageView) mView.findViewById(R.id.img_up2);
		personRankDown=(ImageView) mView.findViewById(R.id.img_down1);
		teamRankDown=(ImageView) mView.findViewById(R.id.img_down2);
		zhan_img=(CircleImageView) mView.findViewById(R.id.zhandui_img);
		zhan_name=(TextView) mView.findViewById(R.id.zhandui_name);
		zhan_context=(TextView) mView.findViewById(R.id.zhandui_context);
		tvWillStart=(TextView) mView.findViewById(R.id.tvOngoing_time);
		tvOngoing=(TextView) mView.findViewById(R.id.tvOngoing_ing);
		tvEnded=(TextView) mView.findViewById(R.id.tvOngoing_oka);
		mView.findViewById(R.id.info_layout).setOnClickListener(this);
		mView.findViewById(R.id.jinbi_layout).setOnClickListener(this);
		mView.findViewById(R.id.all_layout).setOnClickListener(this);
		mView.findViewById(R.id.zhan_layout).setOnClickListener(this);
		mView.findViewById(R.id.warListLayout).setOnClickListener(this);
		mView.findViewById(R.id.geren_layout).setOnClickListener(this);
		mView.findViewById(R.id.zhandui_layout).setOnClickListener(this);
		mView.findViewById(R.id.layout_time).setOnClickListener(this);
		mView.findViewById(R.id.layout_ing).setOnClickListener(this);
		mView.findViewById(R.id.layout_oka).setOnClickListener(this);	
	}
	
	private void setData(){
		MyBitmapUtil.getInstance(mContext).setBitmap(img, info.getUserPic());
		mTvname.setText(info.getNickName());
		// Keeps characters 0–2 and 7–10 of the mobile number and masks the middle, e.g.
		// "13812345678" becomes "138****5678"; the number must have at least 11 characters or
		// substring throws.
		String phone=new StringBuilder(info.getMobile().substring(0, 3)).append("****").append(info.getMobile().substring(7, 11)).toString();
		mTvphone.setText(phone);
		mTvjibin.setText(""+info.getPoints());
		mTvgepai.setText(""+info.getRank());        
		// An equal or smaller rank number than before shows the up arrow, e.g. rank 5 against
		// beforeRank 8 shows up, while rank 9 shows down.
		if(info.getRank()<=info.getBeforeRank())
		{
			personRankUp.setVisibility(View.VISIBLE);
			personRankDown.setVisibility(View.GONE);
		}
		else
		{
			personRankUp.setVisibility(View.GONE);
			personRankDown.setVisibility(View.VISIBLE);
		}

		if(info.getMyTeamDetail()!=null)
		{
			// Both branches set size, padding and colour explicitly because the same view is
			// reused and must not keep the other case's style after the team state changes.
			mTvzhanpai.setTextSize(30);
			mTvzhanpai.setPadding(0, 0, 0, 0);
			mTvzhanpai.setTextColor(getResources().getColor(R.color.text_color));
			mTvzhanpai.setText(""+info.getTeamRank());
			hasTeam=true;
    	if(info.getTeamRank()<=info.getMyTeamDetail().getBeforeRank())
    	{
    		teamRankUp.setVisibility(View.VISIBLE);
    		teamRankDown.setVisibility(View.GONE);
    	}
    	else
    	{
    		teamRankUp.setVisibility(View.GONE);
    		teamRankDown.setVisibility(View.VISIBLE);
    	}
    	MyBitmapUtil.getInstance(mContext).setBitmap(zhan_img,info.getMyTeamDetail().getTeamPic());
    	zhan_name.setText(info.getMyTeamDetail().getName());
    	zhan_context.setText(info.getMyTeamDetail().getTeamerNum()+"名成员，"+info.getMyTeamDetail().getWinNum()+"胜"+info.getMyTeamDetail().getFailNum()+"负");
		}
		else{
			//没有排名
			mTvzhanpai.setText("暂无排名");
			hasTeam=false;
			mTvzhanpai.setTextSize(16);
			mTvzhanpai.setPadding(0, 25, 0, 15);
			mTvzhanpai.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			teamRankUp.setVisibility(View.GONE);
    		teamRankDown.setVisibility(View.GONE);
    		zhan_img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wuzhandui));
    		zhan_name.setText("您还没有战队");
    		zhan_context.setText("点击创建一支战队");
		}
    	// A count of zero or less hides the badge rather than showing "0".
    	if(info.getWillStartNum()>0)
    	{
    	tvWillStart.setVisibility(View.VISIBLE);
		tvWillStart.setText(""+info.getWillStartNum());
    	}
    	else
    		tvWillStart.setVisibility(View.GONE);
    	
    	if(info.getBeingNum()>0)
    	{
    		tvOngoing.setVisibility(View.VISIBLE);
    		tvOngoing.setText(""+info.getBeingNum());
    	}
    	else 
    		tvOngoing.setVisibility(View.GONE);
    
    	// Compares against the end count stored by the previous setData call. A larger count
    	// always shows the badge, an equal count shows it only while isShow is still true, and a
    	// smaller count hides it; e.g. stored 3 and new 4 shows it, while stored 4 and new 4 after
    	// a layout_oka tap hides it. The > comparison unboxes both values, so neither may be null.
    	if(info.getEndNum()>SPUtil.getInstance().getEnd())
        {
            tvEnded.setVisibility(View.VISIBLE);
        }
    	else if(info.getEndNum().intValue()==SPUtil.getInstance().getEnd().intValue())
    	{
    		if(isShow)
    			tvEnded.setVisibility(View.VISIBLE);
    		else 
    			tvEnded.setVisibility(View.GONE);
    	}
    	else 
    		tvEnded.setVisibility(View.GONE);
    	// Storing the new count after the comparison means a rise is shown unconditionally only on
    	// the reply that first sees it; on later equal counts, isShow decides.
    	SPUtil.getInstance().setEnd(info.getEndNum());
    }
	
	@Override
	public void onClick(View v) {
		// When ifPressed returns true, the tap is dropped before the superclass handling runs.
		if(ifPressed())
			return ;
		super.onClick(v);
		switch(v.getId()){
		case R.id.imgTopRight:
			startActivity(new Intent(mContext,SetAty.class));
			break;
		case R.id.info_layout:
			if(info==null)
				break;
			PersonDataAty.actionStart(mContext,info.getId());
			break;
		case R.id.zhan_layout:
			if(info==null)
				break;
			// hasTeam comes from the last setData; the has-team path dereferences
			// getMyTeamDetail() and relies on that same reply having carried a team.
			if(hasTeam)
				ZhanDuiAty.actionStart(mContext,info.getMyTeamDetail().getId(),info.getId(),false);
			else 
				CreateAty.actionStart(mContext,"1",info.getId());
			break;
		case R.id.geren_layout:
			if(info==null)
				break;
			// Type 1 opens the personal list and 2 the team list; winPointInfo is still null if
			// the "PARAMS" reply has not arrived, and PersonListAty then skips its chart.
			PersonListAty.actionStart(mContext,1,info.getId(),winPointInfo,info);
			break;
		case R.id.zhandui_layout:
			if(info==null)
				break;
			if(hasTeam)
			  PersonListAty.actionStart(mContext,2,info.getId(),winPointInfo,info);
			else{
				// Without a team, the dialog's click opens the create screen with the same
				// arguments as the zhan_layout path.
				WarAlertUtils.getInstance().showCreateDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CreateAty.actionStart(mContext,"1",info.getId());
						
					}
				});
			}
			break;
		case R.id.jinbi_layout:
			if(info==null)
				break;
			IntegralAty.actionStart(mContext,info.getBarName(),info.getBlockId());
			break;
		case R.id.all_layout:
			WarListAty.actionStart(mContext,0);
			break;
		case R.id.layout_time:
			WarListAty.actionStart(mContext,1);
			break;
		case R.id.layout_oka:
			WarListAty.actionStart(mContext,3);
			// Clearing isShow means later calls to setData hide the badge for as long as the ended
			// count stays unchanged.
			isShow=false;
			break;
		case R.id.layout_ing:
			WarListAty.actionStart(mContext, 2);
			break;
		default:
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, so the page refreshes after returning from any screen
		// opened here.
		loadData();
		winPointData();
	}
	
	
	
}
