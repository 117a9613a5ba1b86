/*
 * Shows the home list of challenge matches under an auto-scrolling image banner, with two load
 * modes. In default mode it reads the device location and calls "/api/player/home" with tag INFO;
 * the reply carries the banner, the match list, running and wait-finished matches for popups, and
 * a new-message count. In filtered or sorted mode (isScreen or isSort) it pages through
 * "/api/player/home/match" with tag PARAMS, using type, serverId, sortName and nowPage. Every
 * reply goes to requestSuccess, which branches on the request tag. The flags isSlideload,
 * isRefresh and isQuanbuduizhan are set before a load and cleared in the reply; they decide
 * whether the spinner and the home popups appear.
 */
package com.challenge.book.ui;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.book.bean.BookBean;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.ScreenBean;
import com.challenge.book.bean.WaitMatchInfo;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.bean.MyBean;
import com.challenge.person.bean.MyInfo;
import com.challenge.person.ui.HelpAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.war.bean.AppealBean;
import com.challenge.war.ui.SelectModeAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.BaseRefreshFrg;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.AlertUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.banner.AutoScrollViewPager;
import com.cynemex.base.widget.banner.CirclePageIndicator;
import com.cynemex.base.widget.banner.ImagePagerAdapter;
import com.cynemex.base.widget.banner.OnPagerItemClickListenner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookFrg extends BaseRefreshFrg {

	private ImageView imgTopRight1, imgTopRight2, closeIntegral;
	private BookAdapter bookAdapter;
	private RelativeLayout integralLayout;
	/**
	 * INFO replaces this with the server's list, while PARAMS appends each page to it, so callers
	 * clear it before a fresh filtered load.
	 */
	private List<MatchInfo> bookLists = new ArrayList<MatchInfo>();
	private TextView knowOther;
	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ImagePagerAdapter mViewPagerAdapter;
	/**
	 * The banner takes the full screen width and half of it as height, so a 1080-pixel-wide
	 * display gives a 1080x540 banner.
	 */
	private int width, height;
	private TextView tvTopLeft;
	private List<String> mImgList = new ArrayList<String>();
	/**
	 * Null means unsorted; the values checked are "start_time", "bet" and "distance", and the
	 * value is sent as the sortName parameter.
	 */
	private String sortName;
	/**
	 * isScreen and isSort choose the mode for onRefresh and onLoad: both false means default INFO
	 * loads, and either true means paged PARAMS loads. initData resets both to false.
	 */
	private boolean isScreen = false;
	private boolean isSort = false;
	/**
	 * onActivityResult switches on the result code rather than the request code, so only
	 * SORT_RESULT triggers a re-sort; SCREEN_RESULT does nothing.
	 */
	public final static int SCREEN_RESULT = 1001;
	public final static int SORT_RESULT = 1002;
	public final static int SCREEN_REQUEST = 1003;
	public final static int SORT_REQUEST = 1004;
	/**
	 * A type of 0 means no type filter, because loadMatchData only sends the parameter when type
	 * is above 0.
	 */
	private int type;
	private String serverId;
	/**
	 * The page number is 1-based and used only by PARAMS loads; it is reset to 1 for a new filter,
	 * sort or refresh and raised by one on load-more.
	 */
	private int nowPage = 1;
	private ImageView jiaoImg;
	private View emptyZhanshuLayout;//战书空布局
	private ImageView quanbuduizhan,zhanqilai;
	/**
	 * Public and static, so any class can set it; onResume clears it and switches to filtered mode
	 * using the type and server id stored in SPUtil.
	 */
	public static boolean isScreenBook = false;
	public static boolean isRefresh = false;
	/**
	 * This is true while a pull-to-refresh or load-more is running. It stops showLoading and the
	 * INFO popups, and each reply clears it.
	 */
	private boolean isSlideload = false;
	/**
	 * Set by the "all matches" button so that the reload after clearing filters skips the
	 * running-match and wait-finished popups once.
	 */
	private boolean isQuanbuduizhan = false;
	/**
	 * warType and matchId are kept from joinMatch so the REQUEST reply can open the matching
	 * detail screen; the appeal click also writes matchId so the OTHER reply can pass it to chat.
	 */
	private int warType;
	private String matchId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up only once, and later calls reuse the cached view with
		// its list and banner state.
		if (mView == null) {
			mView = inflater.inflate(R.layout.frag_book, null);
			WindowManager wm = mContext.getWindowManager();
			width = wm.getDefaultDisplay().getWidth();
			height = width / 2;
			initView();
			initData();
		}
		// The cached view may still be attached to its previous container, and Android throws when
		// a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * Loads default mode: it resets sort and filter state and the sort icon, then sends the INFO
	 * request once a location fix arrives. bookLists is not cleared here because the INFO reply
	 * replaces it.
	 */
	private void initData() {
		isScreen = isSort = false; sortName = null;
		imgTopRight1.setImageResource(R.drawable.quene);
		LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {

			@Override
			public void OnLocated(LatLng latLng) {
				// The spinner is shown only for loads not started by swiping, which is why the
				// request below is sent without its own loading indicator.
				if (!isSlideload) {
					showLoading();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				double lat = latLng.latitude;// 获取纬度
				double lng = latLng.longitude;// 获取经度
				map.put("lng", lng + "");
				map.put("lat", lat + "");
				requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/player/home", RM.GET, BookBean.class, map);
			}
		});
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		// Refresh, load-more and spinner states end for every reply tag, before the tag is
		// checked.
		onRefreshComplete();
		onLoadComplete();
		hideLoading();
		if (baseBean.getRequestTag().equals("INFO")) {

			BookBean bookBean = (BookBean) baseBean;
			mImgList.clear();
			for (int i = 0; i < bookBean.getData().getJsonBannerList().size(); i++) {
				mImgList.add(bookBean.getData().getJsonBannerList().get(i).getUrl());
			}
			// A new banner adapter is built from the returned URLs on every INFO reply, replacing
			// the empty one set up in initBanner.
			mViewPagerAdapter = new ImagePagerAdapter(mContext);
			mViewPagerAdapter.setData(mImgList);
			mViewPager.setAdapter(mViewPagerAdapter);
			// bookLists now refers to the list the server returned, and later PARAMS pages are
			// appended to that same list.
			bookLists = bookBean.getData().getJsonMatchList();
			bookAdapter.setData(bookLists);
			if (bookBean.getData().getJsonMatchList().size() == 0) {
				hasNoMoreData(true);
			} else {
				hasNoMoreData(false);
			}
			// When the list is empty in default mode, the empty layout offers zhanqilai, which
			// opens mode selection. An empty filtered result offers quanbuduizhan instead, which
			// clears the filters.
			if (bookLists.size() == 0) {
				emptyZhanshuLayout.setVisibility(View.VISIBLE);
				zhanqilai.setVisibility(View.VISIBLE);
				quanbuduizhan.setVisibility(View.GONE);
			}else{
				emptyZhanshuLayout.setVisibility(View.GONE);
			}
			// Popups appear only for a logged-in user (non-empty token) on a plain load. After a
			// reset, a swipe or a flagged refresh, the flags are cleared and the popups are
			// skipped once; a pull-to-refresh, for example, sets isSlideload, so that reply shows
			// no popups.
			if (TextUtils.isEmpty(SPUtil.getInstance().getToken()) || isQuanbuduizhan || isSlideload || isRefresh) {
				isQuanbuduizhan = false;
				isSlideload = false;
				isRefresh = false;
			} else {
				if (bookBean.getData().getRunningMatchList().size() > 0)
					WarAlertUtils.getInstance().showHomeDialog(mContext, bookBean.getData().getRunningMatchList());
				if (bookBean.getData().getWaitFinishedMatchList() != null
						&& bookBean.getData().getWaitFinishedMatchList().size() > 0) {
					// Only the first wait-finished match is offered for confirm or appeal.
					final WaitMatchInfo waitMatchInfo = bookBean.getData().getWaitFinishedMatchList().get(0);
					// The first listener starts the appeal path through a second dialog, and the
					// second listener confirms the result; both close the open dialogs before
					// posting.
					WarAlertUtils.getInstance().showFailWarDialog(mContext, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 申诉
							WarAlertUtils.getInstance().showAppealDialog(mContext, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showLoading();
									WarAlertUtils.getInstance().dismissDailog();
									WarAlertUtils.getInstance().dismissFailWaralDailog();
									WarAlertUtils.getInstance().dismissAppealDailog();
									HashMap<String, String> map = new HashMap<String, String>();
									// matchId is stored as well as sent, because the OTHER reply
									// passes it to the chat screen.
									map.put("matchId", matchId = waitMatchInfo.getId());
									requestData("OTHER", Urls.APP_URL_DOMAIN + "/api/match/appeal", RM.POST, AppealBean.class, map);
								}
							});
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showLoading();
							WarAlertUtils.getInstance().dismissDailog();
							WarAlertUtils.getInstance().dismissFailWaralDailog();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("matchId", waitMatchInfo.getId());
							requestData("COMFIRM", Urls.APP_URL_DOMAIN + "/api/match/agreement", RM.POST, RequestBean.class, map);
						}
					}, waitMatchInfo);
				}

			}
			// This stores the new-message count and has the host refresh its badge; the cast
			// requires the hosting activity to be MainAty.
			SPUtil.getInstance().setNewNum(bookBean.getData().getNewNum());
			((MainAty) mContext).updateNum();
		} else if (baseBean.getRequestTag().equals("PARAMS")) {
			ScreenBean screenBean = (ScreenBean) baseBean;
			// PARAMS appends a page, and an empty page marks the end of paging.
			bookLists.addAll(screenBean.getData());
			bookAdapter.setData(bookLists);
			if (screenBean.getData().size() == 0) {
				hasNoMoreData(true);
			} else {
				hasNoMoreData(false);
			}
			if (bookLists.size() == 0) {
				emptyZhanshuLayout.setVisibility(View.VISIBLE);
				zhanqilai.setVisibility(View.GONE);
				quanbuduizhan.setVisibility(View.VISIBLE);
			}
			else{
				emptyZhanshuLayout.setVisibility(View.GONE);
			}
			isSlideload = false;
		} else if (baseBean.getRequestTag().equals("REQUEST")) {
			// After a successful join, types 1 and 2 open WarDetailAty and type 3 opens
			// KaiHeiDetailAty; any other type opens nothing. The list is reloaded either way
			// through onRefresh, which sets isSlideload.
			if (warType == 1 || warType ==2) {
				WarDetailAty.actionStart(mContext, matchId);
			} else if (warType == 3) {
				KaiHeiDetailAty.actionStart(mContext, matchId);
			}
			onRefresh();
		} else if (baseBean.getRequestTag().equals("MORE")) {
			MyBean myBean = (MyBean) baseBean;
			MyInfo myInfo = myBean.getData();
			// The top-left text shows the user's points, and the same value is cached in
			// BasePreference.
			tvTopLeft.setText(myInfo.getPoints() + "");
			BasePreference.getInstance(mContext).setUserPoints(myInfo.getPoints() + "");
		} else if (baseBean.getRequestTag().equals("OTHER")) {
			AlertUtils.dismissProgeressDailog();
			AppealBean appealBean = (AppealBean) baseBean;
			// The appeal reply opens a group chat on the appeal's chat id. isRefresh makes
			// onResume reload the list when this fragment comes back.
			isRefresh = true;
			isQuanbuduizhan = false;
			isSlideload = false;
			ChatActivity2.actionStart(mContext, 2, appealBean.getData().getAppealHuanxinId(), "", 6, "", "", matchId, "", "",
					"");
		} else if (baseBean.getRequestTag().equals("COMFIRM")) {
			AlertUtils.dismissProgeressDailog();
			// Confirming a result clears the list and all popup flags, then reloads in default
			// mode.
			bookLists.clear();
			isQuanbuduizhan = false;
			isSlideload = false;
			isRefresh = false;
			initData();
		}
	}

	@Override
	public void requestFail(RequestBean baseBean, Config config) {
		super.requestFail(baseBean, config);
	}

	private void initView() {
		tvTopLeft = (TextView) mView.findViewById(R.id.tvTopLeft);
		tvTopLeft.setOnClickListener(this);
		imgTopRight1 = (ImageView) mView.findViewById(R.id.imgTopRight1);
		imgTopRight1.setOnClickListener(this);
		imgTopRight2 = (ImageView) mView.findViewById(R.id.imgTopRight2);
		imgTopRight2.setOnClickListener(this);
		jiaoImg = (ImageView) mView.findViewById(R.id.jiaoImg);
		emptyZhanshuLayout = mView.findViewById(R.id.emptyZhanshuLayout);
		quanbuduizhan = (ImageView) mView.findViewById(R.id.quanbuduizhan);
		quanbuduizhan.setOnClickListener(this);
		zhanqilai = (ImageView) mView.findViewById(R.id.zhanqilai);
		zhanqilai.setOnClickListener(this);

		// The base class sets up mRefreshListView here, so it must run before the header and
		// adapter lines below use it.
		initRefreshLayout(mView, mContext);

		View headerView = LayoutInflater.from(mContext).inflate(R.layout.book_list_header, null);
		initBanner(headerView);
		closeIntegral = (ImageView) mView.findViewById(R.id.closeIntegral);
		closeIntegral.setOnClickListener(this);
		knowOther = (TextView) mView.findViewById(R.id.knowOther);
		knowOther.setOnClickListener(this);
		integralLayout = (RelativeLayout) mView.findViewById(R.id.integralLayout);
		// The points tip and its corner image stay visible until closeIntegral stores false in
		// SPUtil.
		if (SPUtil.getInstance().isIntegral()) {
			integralLayout.setVisibility(View.VISIBLE);
			jiaoImg.setVisibility(View.VISIBLE);
		} else {
			integralLayout.setVisibility(View.GONE);
			jiaoImg.setVisibility(View.GONE);
		}
		// The banner header is added before setAdapter, and the adapter receives this fragment so
		// its rows can call back into it, for example through the public joinMatch.
		mRefreshListView.addHeaderView(headerView);
		mRefreshListView.setDividerHeight(0);
		bookAdapter = new BookAdapter(mContext);
		bookAdapter.setBookFrg(this);
		mRefreshListView.setAdapter(bookAdapter);

	}

	/**
	 * Wraps include_banner in a vertical layout sized width x height, then starts auto-scroll
	 * every 3000 ms with an empty adapter that the INFO reply replaces. Banner item clicks do
	 * nothing.
	 */
	private void initBanner(View v) {
		LinearLayout bannerLayout = (LinearLayout) v.findViewById(R.id.bannerLayout);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		layout.setLayoutParams(layoutParams);
		View view = LayoutInflater.from(mContext).inflate(R.layout.include_banner, null);
		layout.addView(view);
		bannerLayout.addView(layout);

		mViewPager = (AutoScrollViewPager) v.findViewById(R.id.home_banner_viewpager);
		mViewPager.setClickable(true);
		mViewPager.setInterval(3000);
		mViewPager.startAutoScroll(); // 开启轮播
		// Up to four pages on each side of the current one stay alive, so small banners scroll
		// without rebuilding pages.
		mViewPager.setOffscreenPageLimit(4);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.home_banner_indicator);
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
		switch (v.getId()) {
		// Clears stored filters (type 0, empty serverId) and reloads in default mode;
		// isQuanbuduizhan suppresses the popups for this one reload.
		case R.id.quanbuduizhan:
			SPUtil.getInstance().clearScreenData();
			type = 0; serverId = "";
			bookLists.clear();
			isQuanbuduizhan=true;
			initData();
			break;
			case R.id.zhanqilai:
				mContext.startActivity(new Intent(mContext, SelectModeAty.class));
				break;
		case R.id.tvTopLeft:
			// The points screen opens only for a logged-in user.
			if(!TextUtils.isEmpty(SPUtil.getInstance().getToken())){
				startActivity(new Intent(mContext, IntegralAty.class));
			}
			break;
		case R.id.imgTopRight1:
			startActivityForResult(new Intent(mContext, SortAty.class), SORT_REQUEST);
			break;
		// The filter screen is started without a result; filtered data comes back through
		// isScreenBook in onResume.
		case R.id.imgTopRight2:
			mContext.startActivity(new Intent(mContext, ScreenBookAty.class));
			break;
		case R.id.knowOther:
			mContext.startActivity(new Intent(mContext, HelpAty.class));
			break;
		case R.id.closeIntegral:
			SPUtil.getInstance().setIntegral(false);
			integralLayout.setVisibility(View.GONE);
			jiaoImg.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * A SORT_RESULT reads the chosen sortName, sets the matching icon (an unknown name keeps the
	 * current icon) and reloads page 1 with the current type and serverId.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case SCREEN_RESULT:

			break;
		case SORT_RESULT:
			isSort = true;
			sortName = data.getStringExtra("sortName");
			bookLists.clear();
			nowPage = 1;
			if (sortName.equals("start_time")) {
				imgTopRight1.setImageResource(R.drawable.time_1);
			} else if (sortName.equals("bet")) {
				imgTopRight1.setImageResource(R.drawable.integral_1);
			} else if (sortName.equals("distance")) {
				imgTopRight1.setImageResource(R.drawable.location_1);
			}
			loadMatchData(type, serverId);
			break;
		default:
			break;
		}
	}

	/**
	 * The type and serverId parameters shadow the fields, but sortName and nowPage are read from
	 * the fields when the location arrives. For example, type 2, serverId "", sortName "bet" and
	 * nowPage 3 send type=2, sortName=bet, status=1, nowPage=3 and the coordinates.
	 */
	private void loadMatchData(final int type, final String serverId) {
		LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
			@Override
			public void OnLocated(LatLng latLng) {
				if (!isSlideload) {
					showLoading();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				if (type > 0) {
					map.put("type", type + "");
				}
				if (!TextUtils.isEmpty(serverId)) {
					map.put("serverId", serverId);
				}
				if (!TextUtils.isEmpty(sortName)) {
					map.put("sortName", sortName);
					// Only the start-time sort sends an explicit ascending order; the other sorts
					// leave the order to the server.
					if (sortName.equals("start_time")) {
						map.put("sortOrder", "asc");
					}
				}
				map.put("status", "1");
				map.put("nowPage", nowPage + "");
				double lat = latLng.latitude;// 获取纬度
				double lng = latLng.longitude;// 获取经度
				map.put("lng", lng + "");
				map.put("lat", lat + "");
				requestDataWithoutLoading("PARAMS", Urls.APP_URL_DOMAIN + "/api/player/home/match", RM.GET, ScreenBean.class, map);
			}
		});
	}

	/**
	 * Remembers the type and match for the REQUEST reply, and sends teamId only when type is 2.
	 */
	public void joinMatch(int type, String teamId, String matchId) {
		warType = type;
		this.matchId = matchId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		if (type==2) {
			map.put("teamId", teamId);
		}
		map.put("matchId", matchId);
		requestDataWithoutLoading("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/join", RM.POST, RequestBean.class, map);
	}

	@Override
	public void onRefresh() {
		isSlideload = true;
		if (!isScreen && !isSort) {
			bookLists.clear();
			initData();
		} else {
			bookLists.clear();
			nowPage = 1;
			loadMatchData(type, serverId);
		}
	}

	@Override
	public void onLoad() {
		isSlideload = true;
		if (!isScreen && !isSort) {
			super.onLoad();
		} else {
			nowPage = nowPage + 1;
			loadMatchData(type, serverId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			bookLists.clear();
			initData();
		}
		if (isScreenBook) {
			isScreenBook = false;
			isScreen = true;
			type = SPUtil.getInstance().getChanllengeType();
			serverId = SPUtil.getInstance().getServiceId();
			bookLists.clear();
			nowPage = 1;
			loadMatchData(type, serverId);
		}
		if(!TextUtils.isEmpty(SPUtil.getInstance().getToken())){
			loadPoints();
		}else{
			// A logged-out user sees no points.
			tvTopLeft.setText("");
		}
	}

	private void loadPoints() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SPUtil.getInstance().getUserId());
		requestDataWithoutLoading("MORE", Urls.APP_URL_DOMAIN + "/api/player/myinfo", RM.GET, MyBean.class, map);
	}

}
