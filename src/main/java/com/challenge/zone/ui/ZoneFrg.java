/*
 * Shows the page of one selected block: a header with address, phone, players, teams, notice and
 * an image banner, above a paged list of matches. On creation it picks the block from the saved
 * block id, then from the area block held by ZoneAreaUtils, and otherwise locates the device and
 * asks the server for nearby blocks. Every server reply arrives in requestSuccess and is routed by
 * its tag: "PARAMS" fills the block chooser, "INFO" fills the header and the first page of
 * matches, and "REQUEST" appends later pages. nowPage, isTopClick and isSlideRefresh carry state
 * from the methods that send requests to that reply handler.
 */
package com.challenge.zone.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.book.bean.BannerInfo;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.MatchTeamInfo;
import com.challenge.msg.ui.BaiduMapActivity2;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.utils.ZoneAreaUtils;
import com.challenge.war.bean.WarBean;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.BlockPlayer;
import com.challenge.zone.bean.CityBlockInfo;
import com.challenge.zone.bean.ZoneBean;
import com.challenge.zone.bean.ZoneInfo;
import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.easemob.chatuidemo.utils.ChatUtils;
import com.cynemex.base.BaseRefreshFrg;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.MyGridView;
import com.cynemex.base.widget.banner.AutoScrollViewPager;
import com.cynemex.base.widget.banner.CirclePageIndicator;
import com.cynemex.base.widget.banner.ImagePagerAdapter;
import com.cynemex.base.widget.banner.OnPagerItemClickListenner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZoneFrg extends BaseRefreshFrg {

	private View fragheaderLayout;// 页面主页选择地区的头部
	private View atyheaderLayout;// 页面副页直接显示地区的头部

	private PlayerUserAdapter playerAdapter;
	private ZhanduiUserAdapter zhanduiAdapter;

	private MyGridView playerList;
	private MyGridView zhanduiList;

	/**
	 * Replaced by the lists of each "INFO" reply; setZoneData shows only the first seven entries
	 * of each in its grid.
	 */
	private List<BlockPlayer> playerInfos = new ArrayList<BlockPlayer>();
	private List<MatchTeamInfo> zhanduiInfos = new ArrayList<MatchTeamInfo>();
	private List<CityBlockInfo> cityBlockInfos = new ArrayList<CityBlockInfo>();
	/**
	 * Matches shown in the list: loadBlockCenterData clears it, the "INFO" reply sets page one,
	 * and each "REQUEST" reply with nowPage above 1 appends a page.
	 */
	private List<MatchInfo> challengeInfos = new ArrayList<MatchInfo>();

	/**
	 * Block center data from the last "INFO" reply; while it is null, onClick ignores every tap
	 * except tvTopLeft.
	 */
	private ZoneInfo zoneInfo;

	private TextView address;
	private ImageView location;
	private ImageView phoneCall;

	private TextView personNum;

	private TextView tvTopLeft;

	private TextView tvTopRight;
	private TextView tvTopRight2;

	private TextView tvTitle;

	private ZoneChallengeAdapter zoneChallengeAdapter;

	/**
	 * Set by onRefresh so that the next loadBlockCenterData skips showLoading once; that call
	 * resets it.
	 */
	private boolean isSlideRefresh = false;

	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ImagePagerAdapter mViewPagerAdapter;
	private LinearLayout headerLayout;

	/**
	 * Screen width and half of it, giving a banner box twice as wide as it is tall; for example,
	 * 1080 wide gives 540 high.
	 */
	private int width;
	private int height;

	private View noticeView;
	private TextView noticeTxt;

	/**
	 * Chooses which top header initView shows, so it must be set through setAty before
	 * onCreateView first runs.
	 */
	private boolean isAty = false;

	public boolean isAty() {
		return isAty;
	}

	public void setAty(boolean isAty) {
		this.isAty = isAty;
	}

	private List<String> mImgList = new ArrayList<String>();
	/**
	 * Static flag set from other screens, such as after joining or leaving the chat group, so that
	 * the next onResume reloads through initData.
	 */
	public static boolean isRefresh = false;
	
	/**
	 * Block used by the map, phone, booking, recharge and mate actions; setAzoneData rebuilds it
	 * from each "INFO" reply through setAreaBlock.
	 */
	private AreaBlockInfo areaBlockInfo;
	
	/**
	 * True while a block list requested by tapping tvTopLeft is pending; that reply then only
	 * opens the chooser and does not load a block by itself.
	 */
	private boolean isTopClick = false;
	/**
	 * Match page counter: loadBlockCenterData resets it to 1 and onLoad increments it.
	 */
	private int nowPage = 1;
	
	private TextView emptyPlayer;
	private TextView emptyZhandui;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and loaded only once; later calls reuse mView and only detach it from
		// its old parent so that it can be attached again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.frag_zone, null);

			WindowManager wm = mContext.getWindowManager();

			width = wm.getDefaultDisplay().getWidth();
			height = width / 2;
			initView();
			// Cleared because initData below already loads fresh data, so a pending refresh flag
			// would load it a second time.
			isRefresh = false;

			initData();

		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

	/**
	 * Picks the block in priority order: the saved block id, then the area block kept by
	 * ZoneAreaUtils (also saved as the block id), and otherwise the current location, which is
	 * sent with the city name under the "PARAMS" tag so that the reply chooses a block.
	 */
	private void initData() {
		if(!TextUtils.isEmpty(SPUtil.getInstance().getBlockId())){
			showLoading();
			loadBlockCenterData(SPUtil.getInstance().getBlockId());
		}else{
			if(ZoneAreaUtils.getInstance().getAreaBlockInfo() != null){
				showLoading();
				areaBlockInfo = ZoneAreaUtils.getInstance().getAreaBlockInfo();
				tvTopLeft.setText(areaBlockInfo.getBarName());
				address.setText(areaBlockInfo.getAddress());
				SPUtil.getInstance().setBlockId(areaBlockInfo.getId());
				loadBlockCenterData(areaBlockInfo.getId());
			}else{
				showLoading();
				LocationUtils.getInstance().getMyLocation(
						new LocationUtils.OnMyLocationListener() {

							@Override
							public void OnLocated(LatLng latLng) {
								HashMap<String, String> map = new HashMap<String, String>();
								double lat = latLng.latitude;
								double lng = latLng.longitude;
								String city = GeoUtils.getInstance().getCity();
								ZoneAreaUtils.getInstance().setCurrentCity(city);
								map.put("lng", lng + "");
								map.put("lat", lat + "");
								map.put("cityName", city);

								requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
										AddressBean.class, map);
							}
						});
			}
			
		}
	}

	private void initView() {
		tvTopRight = (TextView) mView.findViewById(R.id.tvTopRight);
		tvTopRight2 = (TextView) mView.findViewById(R.id.tvTopRight2);
		tvTitle = (TextView) mView.findViewById(R.id.tvTitle);

		mView.findViewById(R.id.tvTopLeft).setOnClickListener(this);

		fragheaderLayout = mView.findViewById(R.id.fragheaderLayout);
		atyheaderLayout = mView.findViewById(R.id.atyheaderLayout);

		tvTopLeft = (TextView) mView.findViewById(R.id.tvTopLeft);

		// Runs before mRefreshListView is given its adapter and header below.
		initRefreshLayout(mView, mContext);

		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.frag_zone_layout, null);

		headerView.findViewById(R.id.bookingLayout).setOnClickListener(this);
		headerView.findViewById(R.id.rechargeLayout).setOnClickListener(this);
		headerView.findViewById(R.id.playerImg).setOnClickListener(this);
		headerView.findViewById(R.id.zhanduiImg).setOnClickListener(this);
		headerView.findViewById(R.id.zoneChatLayout).setOnClickListener(this);

		playerList = (MyGridView) headerView.findViewById(R.id.playerList);
		zhanduiList = (MyGridView) headerView.findViewById(R.id.zhanduiList);

		playerAdapter = new PlayerUserAdapter(mContext);
		playerAdapter.setNoUserName(false);
		playerList.setAdapter(playerAdapter);

		zhanduiAdapter = new ZhanduiUserAdapter(mContext);
		zhanduiAdapter.setNoUserName(false);
		zhanduiList.setAdapter(zhanduiAdapter);

		address = (TextView) headerView.findViewById(R.id.address);
		address.setOnClickListener(this);
		location = (ImageView) headerView.findViewById(R.id.location);
		location.setOnClickListener(this);
		phoneCall = (ImageView) headerView.findViewById(R.id.phoneCall);
		phoneCall.setOnClickListener(this);
		personNum = (TextView) headerView.findViewById(R.id.personNum);

		zoneChallengeAdapter = new ZoneChallengeAdapter(mContext);
		mRefreshListView.setAdapter(zoneChallengeAdapter);

		headerLayout = (LinearLayout) headerView
				.findViewById(R.id.headerLayout);

		// Needs headerLayout, which is found just above, and the header view, in which it finds
		// the pager.
		initBanner(headerView);
		emptyPlayer = (TextView) headerView.findViewById(R.id.emptyPlayer);
		emptyZhandui = (TextView) headerView.findViewById(R.id.emptyZhandui);

		if (isAty) {
			atyheaderLayout.setVisibility(View.VISIBLE);
			fragheaderLayout.setVisibility(View.GONE);
		} else {
			atyheaderLayout.setVisibility(View.GONE);
			fragheaderLayout.setVisibility(View.VISIBLE);
		}

		// The whole block header scrolls as the first row of the match list.
		mRefreshListView.addHeaderView(headerView);
	}

	/**
	 * Adds the notice strip and then a box of width by height holding the banner to headerLayout.
	 * The pager starts auto-scrolling every 3000 ms with an empty adapter, which setZoneData later
	 * replaces with one built from the block images.
	 */
	private void initBanner(View view) {

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		noticeView = LayoutInflater.from(mContext).inflate(
				R.layout.lay_zone_notice, null);

		headerLayout.addView(noticeView);

		View bannerView = LayoutInflater.from(mContext).inflate(
				R.layout.include_banner, null);

		layout.addView(bannerView);
		headerLayout.addView(layout);

		noticeView.findViewById(R.id.noticeLayout).setOnClickListener(this);

		noticeTxt = (TextView) noticeView.findViewById(R.id.noticeTxt);

		mViewPager = (AutoScrollViewPager) view
				.findViewById(R.id.home_banner_viewpager);
		mViewPager.setClickable(true);
		mViewPager.setInterval(3000);
		mViewPager.startAutoScroll();

		// Keeps up to four pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(4);
		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.home_banner_indicator);

		mViewPager.setOnPagerItemClickListenner(new OnPagerItemClickListenner() {

			@Override
			public void onPageItemClick(int pagerItem) {

			}
		});

		mViewPagerAdapter = new ImagePagerAdapter(mContext);

		mViewPager.setAdapter(mViewPagerAdapter);

		mIndicator.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View v) {
		// Until the first "INFO" reply sets zoneInfo, only the top-left block chooser responds,
		// because the other actions read block data.
		if (zoneInfo == null && v.getId() != R.id.tvTopLeft) {
			return;
		}
		switch (v.getId()) {
		case R.id.address:
			BaiduMapActivity.actionStart(mContext,
					Double.parseDouble(areaBlockInfo.getLat()),
					Double.parseDouble(areaBlockInfo.getLng()));
			break;
		// Requests the nearby block list again; isTopClick makes the reply open the chooser
		// without switching block by itself.
		case R.id.tvTopLeft:
			isTopClick = true;
			LocationUtils.getInstance().getMyLocation(
					new LocationUtils.OnMyLocationListener() {

						@Override
						public void OnLocated(LatLng latLng) {
							HashMap<String, String> map = new HashMap<String, String>();
							double lat = latLng.latitude;
							double lng = latLng.longitude;
							String city = GeoUtils.getInstance().getCity();
							ZoneAreaUtils.getInstance().setCurrentCity(city);
							map.put("lng", lng + "");
							map.put("lat", lat + "");
							map.put("cityName", city);

							requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
									AddressBean.class, map);
						}
					});
			break;
		case R.id.location:
			BaiduMapActivity2.actionStart(mContext,
					Double.parseDouble(areaBlockInfo.getLat()),
					Double.parseDouble(areaBlockInfo.getLng()));
			break;
		case R.id.phoneCall:
			PhoneUtils.skip(mContext, areaBlockInfo.getPhone());
			break;
		// Needs a login token. When openFlg is 1, a status of 1 to 3 opens BookSeatsDetailAty and
		// any other status (for example "0" or "4") opens online booking for the current block;
		// otherwise a "seats full" toast is shown.
		case R.id.bookingLayout:
			if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
				
				if(zoneInfo.getOpenFlg() == 1){
					if(Integer.parseInt(zoneInfo.getStatus()) > 0 ){
						if(Integer.parseInt(zoneInfo.getStatus()) < 4){
							mContext.startActivity(new Intent(mContext,BookSeatsDetailAty.class));
						}else{
							OnlineBookingAty.actionStart(mContext, areaBlockInfo.getBarName(), areaBlockInfo.getId());
						}
						
					}else{
						OnlineBookingAty.actionStart(mContext, areaBlockInfo.getBarName(), areaBlockInfo.getId());
					}
				}else{
					toast("订座已满，请稍后重试!");
				}
			} else {
				mContext.startActivity(new Intent(mContext, LoginAty.class));
			}
			break;
		case R.id.rechargeLayout:
			if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
				OnlineReChargeAty.actionStart(mContext, areaBlockInfo);
			} else {
				mContext.startActivity(new Intent(mContext, LoginAty.class));
			}
			break;
		// A value of "0" means not yet a member, so the group is joined first and isRefresh is set
		// so that this page reloads on return; a missing group id or a failed join shows a failure
		// toast instead.
		case R.id.zoneChatLayout:
			if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {

				// 0是 还没加入分组
				if (zoneInfo.getIsMyChatGroup().equals("0")) {

					if (!TextUtils.isEmpty(zoneInfo.getHuanxinGroupId())
							&& ChatUtils.getInstance().addGroup(mContext,
									zoneInfo.getHuanxinGroupId())) {
						isRefresh = true;
						ChatActivity2.isFinish = false;
						ChatActivity2.actionStart(mContext,
								2,
								zoneInfo.getHuanxinGroupId(), "", 5, "",
								"", "", "", zoneInfo.getId(), "");
					}else{
						toast("加群失败");
					}

				}else{
					ChatActivity2.actionStart(mContext,
							2,
							zoneInfo.getHuanxinGroupId(), "", 5, "",
							"", "", "", zoneInfo.getId(), "");
				}
			} else {
				mContext.startActivity(new Intent(mContext, LoginAty.class));
			}
			break;
		case R.id.playerImg:
			PlayMateAty.actionStart(mContext, areaBlockInfo.getId(), 1);
			break;
		case R.id.zhanduiImg:
			PlayMateAty.actionStart(mContext, areaBlockInfo.getId(), 2);
			break;
		case R.id.noticeLayout:
			ZoneAlertUtils.getInstance().showZoneNoticeDialog(mContext,
					zoneInfo.getNotice(), zoneInfo.getNoticeTitle());
			break;
		default:
			break;
		}
	}

	/**
	 * Every reply first clears the loading, refresh and load-more indicators, then is routed by
	 * the tag passed to requestData.
	 */
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {

		hideLoading();
		onRefreshComplete();
		onLoadComplete();

		if (baseBean.getRequestTag().equals("PARAMS")) {
			
			AddressBean addressBean = (AddressBean) baseBean;
			// Each city entry holds its blocks in getJsonBlocks; the list is shared through
			// ZoneAreaUtils so that the chooser dialog can read it.
			cityBlockInfos = addressBean.getData();
			// 设置当前的网吧列表
			ZoneAreaUtils.getInstance().setCityBlockInfos(cityBlockInfos);
			if (cityBlockInfos.size() > 0) {
				// Picking a block in the dialog stores it as the current city, the area block and
				// the saved block id, loads its center data and closes the dialog.
				ZoneAlertUtils.getInstance().showAddressItemDialog(mContext,
						new WarAlertUtils.GetAddressListener() {

							@Override
							public void getAddress(
									AreaBlockInfo areaBlockInfo) {

								ZoneAreaUtils.getInstance()
										.setCurrentCity(
												areaBlockInfo
														.getCityName());
								tvTopLeft.setText(areaBlockInfo
										.getBarName());
								ZoneAreaUtils.getInstance()
										.setAreaBlockInfo(areaBlockInfo);
								SPUtil.getInstance().setBlockId(
										areaBlockInfo.getId());
								loadBlockCenterData(areaBlockInfo.getId());
								ZoneAlertUtils.getInstance()
										.dismissDailog();
							}
						}, cityBlockInfos, 1);
				
				// On the automatic path, such as initData with nothing saved, the first block of
				// the first city is loaded at once while the chooser stays open.
				if(!isTopClick){
					areaBlockInfo = cityBlockInfos.get(0).getJsonBlocks().get(0);
					ZoneAreaUtils.getInstance().setAreaBlockInfo(areaBlockInfo);
					SPUtil.getInstance().setBlockId(areaBlockInfo.getId());
					loadBlockCenterData(areaBlockInfo.getId());
				}else{
					isTopClick = false;
				}

			} else {

				// An empty block list shows the no-location dialog and loads nothing.
				ZoneAlertUtils.getInstance().showNoLocationDialog(mContext);
				
			}
		} else if (baseBean.getRequestTag().equals("INFO")) {
			ZoneBean zoneBean = (ZoneBean) baseBean;
			zoneInfo = zoneBean.getData();

			setZoneData();

		} else if (baseBean.getRequestTag().equals("REQUEST") && nowPage > 1) {

			// Pages are appended only when nowPage is above 1, because page one comes from the
			// "INFO" reply.
			WarBean warBean = (WarBean) baseBean;
			challengeInfos.addAll(warBean.getData());
			zoneChallengeAdapter.setData(challengeInfos);
		}
	}

	/**
	 * Requests the block center under "INFO" and resets paging: the match list is emptied and
	 * nowPage returns to 1, so setZoneData treats the reply's matches as page one.
	 */
	private void loadBlockCenterData(String blockId) {
		if (isSlideRefresh) {
			isSlideRefresh = false;
		} else {
			showLoading();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("blockId", blockId);
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/block/center", RM.GET, ZoneBean.class, map);
		challengeInfos.clear();
		nowPage = 1;
	}

	/**
	 * Requests page nowPage of the block's matches under "REQUEST"; onLoad increments nowPage
	 * first, so the first call asks for page 2.
	 */
	private void loadBlockMatchData(String blockId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("blockId", blockId);
		map.put("nowPage", nowPage + "");
		requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/block/matches", RM.GET, WarBean.class, map);
	}

	/**
	 * Copies the "INFO" reply into the header, grids, match list, notice, corner buttons and
	 * banner.
	 */
	private void setZoneData() {
		personNum.setText(zoneInfo.getGroupNum());

		playerInfos = zoneInfo.getJonBlockPlayers();
		
		if(playerInfos.size() == 0){
			emptyPlayer.setVisibility(View.VISIBLE);
		}else{
			emptyPlayer.setVisibility(View.GONE);
		}
		List<BlockPlayer> playerCacheInfos = new ArrayList<BlockPlayer>();

		// Each grid shows at most seven entries: 10 players show the first 7 and 4 show all 4,
		// while the empty label appears only for zero.
		if (playerInfos.size() > 7) {
			for (int i = 0; i < 7; i++) {
				playerCacheInfos.add(playerInfos.get(i));
			}
		} else {
			playerCacheInfos.addAll(playerInfos);
		}

		playerAdapter.setData(playerCacheInfos);

		zhanduiInfos = zoneInfo.getJsonTeamDetails();
		if(zhanduiInfos.size() == 0){
			emptyZhandui.setVisibility(View.VISIBLE);
		}else{
			emptyZhandui.setVisibility(View.GONE);
		}
		
		List<MatchTeamInfo> zhanduiCacheInfos = new ArrayList<MatchTeamInfo>();

		if (zhanduiInfos.size() > 7) {
			for (int i = 0; i < 7; i++) {
				zhanduiCacheInfos.add(zhanduiInfos.get(i));
			}
		} else {
			zhanduiCacheInfos.addAll(zhanduiInfos);
		}
		zhanduiAdapter.setData(zhanduiCacheInfos);

		// With nowPage above 1, the block's matches go in front of the pages already loaded;
		// otherwise challengeInfos becomes the reply's list object itself.
		if (nowPage > 1) {
			challengeInfos.addAll(0, zoneInfo.getJsonMatchs());
		} else {
			challengeInfos = zoneInfo.getJsonMatchs();
		}

		zoneChallengeAdapter.setData(challengeInfos);

		tvTitle.setText(zoneInfo.getBarName());

		// 设置 一些 必要的地址 数据问题
		setAreaBlock(zoneInfo);

		tvTopLeft.setText(zoneInfo.getBarName());
		address.setText(zoneInfo.getAddress());

		if (TextUtils.isEmpty(zoneInfo.getNotice())) {
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
			noticeTxt.setText(zoneInfo.getNotice());
		}

		// 主场标记为 1 时显示右上角按钮
		if (zoneInfo.getHomeFieldFlg().equals("1")) {
			tvTopRight.setVisibility(View.VISIBLE);
			tvTopRight2.setVisibility(View.VISIBLE);
		} else {
			tvTopRight.setVisibility(View.GONE);
			tvTopRight2.setVisibility(View.GONE);
		}

		// Instead of updating the old adapter, the banner gets a new one built from the block
		// image URLs.
		mImgList.clear();
		for (int i = 0; i < zoneInfo.getJsonImgs().size(); i++) {
			mImgList.add(zoneInfo.getJsonImgs().get(i).getUrl());
		}

		mViewPagerAdapter = new ImagePagerAdapter(mContext);
		mViewPagerAdapter.setData(mImgList);

		mViewPager.setAdapter(mViewPagerAdapter);
	}

	/**
	 * Rebuilds areaBlockInfo from the reply so that later actions use the loaded block; lat and
	 * lng become strings, which onClick parses back with Double.parseDouble.
	 */
	private void setAreaBlock(ZoneInfo zoneInfo) {
		areaBlockInfo = new AreaBlockInfo();
		areaBlockInfo.setId(zoneInfo.getId());
		areaBlockInfo.setAddress(zoneInfo.getAddress());
		areaBlockInfo.setBarName(zoneInfo.getBarName());
		areaBlockInfo.setPhone(zoneInfo.getPhone());
		areaBlockInfo.setLat(zoneInfo.getLat() + "");
		areaBlockInfo.setLng(zoneInfo.getLng() + "");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared before initData so that one set of the flag causes only one reload.
		if (isRefresh) {
			isRefresh = false;

			initData();

		}
	}

	/**
	 * Pull-to-refresh reloads the saved block from page one without the loading dialog.
	 */
	@Override
	public void onRefresh() {
		nowPage = 1;
		isSlideRefresh = true;
		loadBlockCenterData(SPUtil.getInstance().getBlockId());
	}

	@Override
	public void onLoad() {
		nowPage++;
		
		loadBlockMatchData(SPUtil.getInstance().getBlockId());
	}

}
