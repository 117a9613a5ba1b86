/*
 * Shows the user's matches in a paged, pull-to-refresh list, filtered by a row of tabs. A tab
 * position is turned into a status filter, and loadData fetches /api/match/myMatch one page at a
 * time into warListInfos. Every success callback lands in requestSuccess, which routes on the
 * request tag. A broadcast receiver reloads page 1 on listed push codes, and for T1006 it opens
 * dialogs that post an appeal or an agreement for the match in waitMatchInfo. The static isRefresh
 * flag lets any code force a reload on the next resume.
 */
package com.challenge.war.ui;

import com.cynemex.base.config.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.jpush.android.api.JPushInterface;

import com.challenge.R;
import com.challenge.base.BaseRefreshAty;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.WaitMatchInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.bean.AppealBean;
import com.challenge.war.bean.WarBean;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarListAty extends BaseRefreshAty {
	
	/**
	 * Index of the selected tab, read from the "selectPs" extra (default 0) and passed both to the
	 * tab adapter and to loadWarData.
	 */
	private int selectPs;
	private GridView warTypeList;
	private WarTypeAdapter warTypeAdapter;
	private String[] typeNames;
	private List<String> typeList = new ArrayList<String>();
	
	private WarListAdapter warListAdapter;
	
	/**
	 * Rows gathered across pages; it is cleared before every page-1 load and appended to in
	 * requestSuccess.
	 */
	private List<MatchInfo> warListInfos = new ArrayList<MatchInfo>();
	/**
	 * Status filter for the request; 0 means no filter, so loadData leaves the "status" parameter
	 * out.
	 */
	private int status = 0;
	
	private MessageReceiver mMessageReceiver;
	public static boolean isForeground = false;
	
	private boolean isload = false;
	private int nowPage = 1;
	
	/**
	 * When set, the next onResume clears it and reloads from page 1.
	 */
	public static boolean isRefresh = false;
	
	
	/**
	 * One shared instance that each push message overwrites; the appeal and agreement requests
	 * read its id.
	 */
	WaitMatchInfo waitMatchInfo;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isRefresh = false;
		setContentView(R.layout.aty_war_list);
		selectPs = getIntent().getIntExtra("selectPs", 0);
		showTitle(R.string.zhandui_title_level);
		
		initRefreshLayout();
		
		// initView must run before initData, because initData uses warTypeAdapter, which initView
		// creates.
		initView();
		initData();
		
		JPushInterface.init(getApplicationContext());
	}
	
	/**
	 * Listens for "MESSAGE_RECEIVED_ACTION" at high priority; on Android 13 and later it is
	 * registered not exported, so other apps' broadcasts are not delivered; onDestroy unregisters
	 * this same instance.
	 */
	@Override
	public void registerMessageReceiver() {
		 mMessageReceiver = new MessageReceiver();
		  IntentFilter filter = new IntentFilter();
		  filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		  filter.addAction("MESSAGE_RECEIVED_ACTION");
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			  registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		  } else {
			  registerReceiver(mMessageReceiver, filter);
		  }
	}
	
	private void initData(){
		// Copies the string array into typeList and sets the selected tab before the data, so the
		// first draw already marks it.
		typeNames = getResources().getStringArray(R.array.war_list_array);
		typeList.clear();
		for(int i=0;i<typeNames.length;i++){
			typeList.add(typeNames[i]);
		}
		warTypeAdapter.setSelectPs(selectPs);
		warTypeAdapter.setData(typeList);
		
		loadWarData(selectPs);
	}
	/**
	 * 根据选中的标签位置设置比赛状态筛选并重新加载第一页
	 * @param selectPs
	 */
	public void loadWarData(int selectPs){
		// Maps the tab position to a status, e.g. tab 1 sends status=12 and tab 0 sends no filter;
		// a position outside 0 to 4 keeps the previous status.
		switch (selectPs) {
		case 0:
			status = 0;
			break;
		case 1:
			status = 12;
			break;
		case 2:
			status =3;
			break;
		case 3:
			status = 11;
			break;
		case 4:
			status = 10;
			break;
		default:
			break;
		}
		showLoading();
		// Clearing the list and going back to page 1 makes the new results replace the old ones
		// instead of being appended.
		warListInfos.clear();
		nowPage = 1;
		loadData();
		
	}
	
	/**
	 * Builds the query, e.g. status 3 on page 2 gives {status=3, nowPage=2}; no spinner is shown
	 * here, so callers that want one call showLoading first.
	 */
	private void loadData(){
		HashMap<String,String> map = new HashMap<String, String>();
		if(status != 0){
			map.put("status", status + "");
		}
		map.put("nowPage", nowPage + "");
		requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/match/myMatch", RM.GET, WarBean.class,map);
	}
	
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		// Refresh, load-more and loading indicators are stopped for every tag before dispatching.
		onRefreshComplete();
		onLoadComplete();
		hideLoading();
		if(baseBean.getRequestTag().equals("INFO")){
			WarBean warBean = (WarBean) baseBean;
			// Pages accumulate: page 1 with 10 rows, then an empty page 2, leaves 10 rows and
			// turns load-more off; any non-empty page turns it back on.
			warListInfos.addAll(warBean.getData());
			warListAdapter.setData(warListInfos);
			if(warBean.getData().size() == 0){
				hasNoMoreData(true);
			}else{
				hasNoMoreData(false);
			}
		}else if(baseBean.getRequestTag().equals("OTHER")){
			AppealBean appealBean = (AppealBean) baseBean;
			// A successful appeal opens ChatActivity2 with the appeal's Huanxin id.
			ChatActivity2.actionStart(WarListAty.this,2,appealBean.getData().getAppealHuanxinId(), "", 6, "", "", "", "", "", "");
		}else if(baseBean.getRequestTag().equals("COMFIRM")){
		}
	}
	
	@Override
	public void onRefresh() {
		warListInfos.clear();
		nowPage = 1;
		loadData();
	}
	
	@Override
	public void onLoad() {
		nowPage ++;
		loadData();
	}
	
	private void initView(){
		warTypeList = (GridView) findViewById(R.id.warTypeList);
		warTypeAdapter = new WarTypeAdapter(WarListAty.this);
		
		warTypeList.setAdapter(warTypeAdapter);
		warListAdapter = new WarListAdapter(WarListAty.this);
		
		mRefreshListView.setAdapter(warListAdapter);
		// A transparent 20-pixel divider leaves a gap between cards.
		mRefreshListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
		mRefreshListView.setDividerHeight(20);
		waitMatchInfo = new WaitMatchInfo();
		
		
	}
	public static void actionStart(BaseAty context, int selectPs) {
		Intent intent = new Intent(context, WarListAty.class);
		intent.putExtra("selectPs", selectPs);
		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// isForeground is static, so it can be read without a reference to this screen.
		isForeground = true;
		super.onResume();
		if(isRefresh){
			isRefresh = false;
			warListInfos.clear();
			nowPage = 1;
			loadData();
		}
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	/**
	 * Inner (non-static) so it can reach the list, paging state and waitMatchInfo of the enclosing
	 * activity.
	 */
	public class MessageReceiver extends BroadcastReceiver {
	  
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String matchId =intent.getStringExtra("matchId");
				// The fields are copied before the code check, so even messages with unlisted
				// codes overwrite waitMatchInfo.
				waitMatchInfo.setId(matchId);
				waitMatchInfo.setTitle(intent.getStringExtra("title"));
				waitMatchInfo.setContent(intent.getStringExtra("content"));
				// Every listed code reloads page 1; only T1006 also opens a dialog.
				if("T1001".equals(messge)||"T1002".equals(messge)||"T1003".equals(messge)||"T1005".equals(messge)||"T1006".equals(messge)||"T1007".equals(messge)||"T1008".equals(messge)||"T1009".equals(messge)||"T1004".equals(messge)||"T1011".equals(messge)||"T1012".equals(messge)){
					warListInfos.clear();
					nowPage = 1;
					loadData();
					if(messge.equals("T1006")){
						// The first listener opens the appeal dialog, the second confirms the
						// result; waitMatchInfo supplies the dialog's content.
						WarAlertUtils.getInstance().showFailWarDialog(WarListAty.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WarAlertUtils.getInstance().showAppealDialog(WarListAty.this, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Acts only when ifPressed() returns false; it then closes
										// all three dialogs and posts the matchId to
										// /api/match/appeal under tag "OTHER".
										if(!ifPressed()){
											WarAlertUtils.getInstance().dismissDailog();
											WarAlertUtils.getInstance().dismissFailWaralDailog();
											WarAlertUtils.getInstance().dismissAppealDailog();
											showLoading();
											HashMap<String,String> map = new HashMap<String, String>();
											map.put("matchId", waitMatchInfo.getId());
											requestData("OTHER", Urls.APP_URL_DOMAIN + "/api/match/appeal", RM.POST, AppealBean.class,map);
										}
									}
								});
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Posts the agreement under tag "COMFIRM"; requestSuccess only
								// hides the loading indicator for that tag.
								WarAlertUtils.getInstance().dismissDailog();
								WarAlertUtils.getInstance().dismissFailWaralDailog();
								showLoading();
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("matchId", waitMatchInfo.getId());
								requestData("COMFIRM", Urls.APP_URL_DOMAIN + "/api/match/agreement", RM.POST, RequestBean.class,map);
							}
						},waitMatchInfo);
						
					}
				}
			}
		}
	}

	
	
}
