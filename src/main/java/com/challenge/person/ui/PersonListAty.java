/*
 * Shows either the personal ranking list (type 1) or the team ranking list (any other type), with
 * the caller's own entry at the top and a line chart of win-point history. actionStart packs the
 * type, an id, a MyWinPointInfo and a PersonInfo into the intent. onCreate reads them back, binds
 * the views, fills the header from info, and builds the chart series and renderer only when a
 * history was supplied. onResume attaches the chart once; then, if a token is stored, it clears
 * both lists and requests the ranking, which requestSuccess appends to the matching list and hands
 * to its adapter, and without a token it opens the login screen instead.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.MatchMyInfo;
import com.challenge.person.bean.MyWinPointInfo;
import com.challenge.person.bean.PersonInfo;
import com.challenge.person.bean.PersonRankBean;
import com.challenge.person.bean.TeamDetailInfo;
import com.challenge.person.bean.TeamRankBean;
import com.challenge.person.bean.WinPointInfo;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PersonListAty extends PushBaseAty{
	private int type;
	private CircleImageView img;
	private TextView name;
	private TextView home;
	private TextView win;
	private TextView paiming;
	private ListView LV;
	private ListPersonAdapter personAdapter;
	private ListTeamAdapter teamAdapter;
	private String id;
	private List<MatchMyInfo> personRanks=new ArrayList<MatchMyInfo>();
	private List<TeamDetailInfo> teamRanks=new ArrayList<TeamDetailInfo>();
	private PersonInfo info;
	private MyWinPointInfo winPointInfo;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_person_list);
		// A missing "type" defaults to 1, the personal list; every check in this class treats any
		// other value as the team list.
		type=getIntent().getIntExtra("type", 1);
		id=getIntent().getStringExtra("id");
		winPointInfo=(MyWinPointInfo) getIntent().getSerializableExtra("info1");
		// setData dereferences info without a check, so callers must supply it; winPointInfo may
		// be null.
		info=(PersonInfo) getIntent().getSerializableExtra("info");
		initUI();
		setData();
		if(winPointInfo!=null){
			getDataset();
			getRenderer();
		}
	}
	
	private void initUI(){
		if(type==1)
			showTitle("个人排行榜");
		else 
			showTitle("战队排行榜");
		paiming=(TextView) findViewById(R.id.list_geren_paiming);
		img=(CircleImageView) findViewById(R.id.list_geren_img);
		name=(TextView) findViewById(R.id.list_geren_name);
		home=(TextView) findViewById(R.id.list_geren_home);
		win=(TextView) findViewById(R.id.list_geren_win);
		LV=(ListView) findViewById(R.id.list_person_Lv);
		// Both adapters are created whatever the type, but only one is attached, and only
		// teamAdapter receives the user id.
		teamAdapter=new ListTeamAdapter(this);
		teamAdapter.setUserId(id);
		personAdapter=new ListPersonAdapter(this);
		if(type==1)
			LV.setAdapter(personAdapter);
		else 
			LV.setAdapter(teamAdapter);
	}
	
	private void setData(){
		if(type==1){
			paiming.setText(""+info.getRank());
			// An equal or larger rank number marks the view selected, e.g. rank 7 against
			// beforeRank 5 is selected, while rank 3 is not.
			if(info.getRank()>=info.getBeforeRank())
				paiming.setSelected(true);
			else 
				paiming.setSelected(false);
			MyBitmapUtil.getInstance(this).setBitmap(img, info.getUserPic());
			name.setText(info.getNickName());
			home.setText(info.getBarName());
			win.setText(info.getWinPoints()+"胜点");
		}
		else {
			paiming.setText(""+info.getTeamRank());
			// The team branch calls getMyTeamDetail() without a null check, so it relies on
			// callers opening type 2 only when a team exists, as PersonFrg does through hasTeam.
			if(info.getTeamRank()>=info.getMyTeamDetail().getBeforeRank())
				paiming.setSelected(true);
			else 
				paiming.setSelected(false);
			MyBitmapUtil.getInstance(this).setBitmap(img, info.getMyTeamDetail().getTeamPic());
			name.setText(info.getMyTeamDetail().getName());
			home.setText(info.getMyTeamDetail().getBlock());
			win.setText(info.getMyTeamDetail().getWinPoints()+"胜点");
		}
	}
	
	/**
	 * The type picks both the endpoint and the tag, "INFO" or "MORE", that routes the reply in
	 * requestSuccess.
	 */
	private void loadData(){
		HashMap<String, String> map=new HashMap<String, String>();
		if(type==1)
			requestData("INFO", Urls.APP_URL_DOMAIN + "/api/player/personalRank", RM.GET, PersonRankBean.class, map);
		else
			requestData("MORE", Urls.APP_URL_DOMAIN + "/api/player/teamRank", RM.GET, TeamRankBean.class, map);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		// Replies are appended with addAll rather than replacing the lists; rows are not doubled
		// only because onResume clears both lists before each request.
		super.requestSuccess(baseBean, config);
		if(baseBean.getRequestTag().equals("INFO")){
			PersonRankBean bean=(PersonRankBean) baseBean;
			personRanks.addAll(bean.getData());
			personAdapter.setData(personRanks);
		}
		else if(baseBean.getRequestTag().equals("MORE")){
			TeamRankBean bean=(TeamRankBean) baseBean;
			teamRanks.addAll(bean.getData());
			teamAdapter.setData(teamRanks);
		}
	}

	// 曲线图
	private LinearLayout layout;
	/**
	 * Created at field initialisation, filled in onCreate, and saved and restored as Serializable
	 * bundle entries, so the chart content outlives a configuration change.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private GraphicalView mChartView;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Runs after onCreate and before onResume, so these restored instances replace the ones
		// onCreate filled, and the chart view created in onResume is built from them.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState
				.getSerializable("current_renderer");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save the current datasets and renderers
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The chart view is built only on the first resume; later resumes just repaint it with
		// whatever mDataset and mRenderer hold.
		if (mChartView == null) {
			layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset,
					mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(30);
			layout.addView(mChartView, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
		// The list is reloaded on every resume while a token exists; clearing first stops the
		// appended reply from duplicating rows.
		if(!TextUtils.isEmpty(SPUtil.getInstance().getToken())){
			personRanks.clear();
			teamRanks.clear();
			loadData();
		}
		else {
			ToastUtil.getInstance().toast("还未登录，请先登录");
			// No request is made on this path, so the lists keep whatever rows they already held.
			startActivity(new Intent(PersonListAty.this,LoginAty.class));
		}
	}

	public XYMultipleSeriesDataset getDataset() {
		// Points are numbered from 1 in list order, e.g. winpoints 10, 25, 18 give (1,10), (2,25),
		// (3,18); getRenderer labels the same positions with dates, so both must walk the same
		// list. Each call adds one more series to mDataset.
		mCurrentSeries = new XYSeries("");
		if(type==1){
			for (int i = 0; i < winPointInfo.getPersonWinpointHistoryList().size(); i++) {
				mCurrentSeries.add(i+1, winPointInfo.getPersonWinpointHistoryList().get(i).getWinpoint());
			}
		}
		else {
			for (int i = 0; i < winPointInfo.getTeamWinpointHistoryList().size(); i++) {
				mCurrentSeries.add(i+1, winPointInfo.getTeamWinpointHistoryList().get(i).getWinpoint());
			}
		}
		mDataset.addSeries(mCurrentSeries);
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.TRANSPARENT);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setShowLegend(false);
		mRenderer.setMargins(new int[]{50, 30, 5, 30});// 上左下右
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setPanEnabled(false, false);
		// With zero automatic labels, the X axis shows only the text labels added below and the Y
		// axis shows no numeric labels.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);		
		if(type==1){
			for (int i = 0; i < winPointInfo.getPersonWinpointHistoryList().size(); i++) {
				mRenderer.addXTextLabel(i+1, TimeUtil.getStrTime3(winPointInfo.getPersonWinpointHistoryList().get(i).getCreatedOn()));
			}
			// The Y range runs from 0 to the highest personal win point supplied with the history.
			mRenderer.setYAxisMax(winPointInfo.getHighestPersonWinpoint());
			mRenderer.setYAxisMin(0);
		}
		else {
			for (int i = 0; i < winPointInfo.getTeamWinpointHistoryList().size(); i++) {
				mRenderer.addXTextLabel(i+1, TimeUtil.getStrTime3(winPointInfo.getTeamWinpointHistoryList().get(i).getCreatedOn()));
			}
			mRenderer.setYAxisMax(winPointInfo.getHighestTeamWinpoint());
			mRenderer.setYAxisMin(0);
		}
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setYLabelsColor(0, Color.WHITE);
		mRenderer.setAxesColor(Color.WHITE);
		mRenderer.setPointSize(6);
		// One series renderer is added per call, matching the single series getDataset adds;
		// series and renderers pair up by index, which is why onCreate calls both methods
		// together.
		mCurrentRenderer = new XYSeriesRenderer();
		mCurrentRenderer.setPointStyle(PointStyle.CIRCLE);
		mCurrentRenderer.setColor(Color.WHITE);
		mCurrentRenderer.setDisplayChartValues(true);
		mCurrentRenderer.setChartValuesTextSize(25);
		mCurrentRenderer.setChartValuesSpacing(25);
		mCurrentRenderer.setLineWidth(2);
		mCurrentRenderer.setFillPoints(true);
		mRenderer.addSeriesRenderer(mCurrentRenderer);
		return mRenderer;
	}
	
	/**
	 * winPointInfo may be null; the extra keys "info1", "info", "id" and "type" must match the
	 * ones onCreate reads.
	 */
	public static void actionStart(Context context,int type,String id,MyWinPointInfo winPointInfo,PersonInfo info){
		Intent intent = new Intent(context,PersonListAty.class);
		Bundle mBundle = new Bundle();  
        mBundle.putSerializable("info1", winPointInfo); 
        mBundle.putSerializable("info", info); 
        mBundle.putString("id", id);
        mBundle.putInt("type", type);
        intent.putExtras(mBundle);
		context.startActivity(intent);
	}

}
