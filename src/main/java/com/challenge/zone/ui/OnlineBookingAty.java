/*
 * Booking form for a block: the user picks a grade and a seat count, enters an account, and
 * submits. It is opened through actionStart with the block name and id. It fills seat choices 1 to
 * digitNum locally and fetches the block's grades. The two grid adapters hold the selections, and
 * isValid turns them into gradeInfo and seatNum before submitOnclick posts the booking. Choosing
 * another block from the location dialog resets the grade and reloads; a successful booking saves
 * the account and opens BookSeatsDetailAty.
 */
package com.challenge.zone.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.utils.ZoneAreaUtils;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.challenge.zone.bean.GradeBean;
import com.challenge.zone.bean.GradeInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineBookingAty  extends PushBaseAty{
	private TextView storeName;
	private EditText account;
	private GridView bookingTypeGv;
	private OnlineBookingAdapter onlineBookingAdapter;
	private GridView digitGv;
	private DigitAdapter digitAdapter;

	private List<GradeInfo> bookingTypeInfos=new ArrayList<GradeInfo>();
	private List<String> digitInfos=new ArrayList<String>();
	
	/**
	 * Number of seat choices offered; 5 yields the cells 1 through 5.
	 */
	private int digitNum=5;
	
	private String blockId;
	/**
	 * Derived in isValid from the digit selection.
	 */
	private int seatNum;
	private String blockName;
	/**
	 * Set in isValid from the grade selection; it keeps its last value until a block change clears
	 * it.
	 */
	private GradeInfo gradeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_online_booking);
		blockId=getIntent().getStringExtra("blockId");
		blockName=getIntent().getStringExtra("blockName");
		showTitle(R.string.online_booking);
		initView();
		initData();
	}
	
	private void initData() {
		storeName.setText(blockName);
		// Cleared first so that reloading after a block change does not append a second set of
		// choices; the digit selection itself is kept.
		digitInfos.clear();
		for(int i=0; i<digitNum; i++){
			digitInfos.add((i+1)+"");
		}
		digitAdapter.setData(digitInfos);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("blockId", blockId);
		// Fetches the grades for the current blockId; the INFO response replaces the list the
		// grade adapter shows.
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/block/gradelist", RM.GET, GradeBean.class, params);
	}

	private void initView() {
		bookingTypeGv=(GridView) findViewById(R.id.bookingTypeGv);
		onlineBookingAdapter=new OnlineBookingAdapter(this);
		bookingTypeGv.setAdapter(onlineBookingAdapter);
		
		digitGv=(GridView) findViewById(R.id.digitGv);
		digitAdapter=new DigitAdapter(this);
		digitGv.setAdapter(digitAdapter);
		digitGv.setOnItemClickListener(digitAdapter);
		
		storeName=(TextView) findViewById(R.id.storeName);
		account=(EditText) findViewById(R.id.account);
		// Prefills the account with the identity code saved after an earlier successful booking
		// and puts the caret at the end.
		if(!TextUtils.isEmpty(SPUtil.getInstance().getIdentityCode())){
			account.setText(SPUtil.getInstance().getIdentityCode());
			account.setSelection(account.getText().toString().length());
		}
	}

	public void editAdressOnclick(View view){
		// Gets the current position, records its city as the current city, and asks for nearby
		// blocks; the answer arrives in requestSuccess under PARAMS.
		LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
			
			@Override
			public void OnLocated(LatLng location) {
				HashMap<String, String> params = new HashMap<String, String>();
				double latitude = location.latitude;
				double longitude = location.longitude;
				String cityName=GeoUtils.getInstance().getCity();
				ZoneAreaUtils.getInstance().setCurrentCity(cityName);
				params.put("lng", longitude+"");
				params.put("lat", latitude+"");
				params.put("cityName", cityName);
				requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET, AddressBean.class, params);
			}
		});
	}
	
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		if(baseBean.getRequestTag().equals("PARAMS")){
			AddressBean addressBean=(AddressBean) baseBean;
			List<CityBlockInfo> list=addressBean.getData();
			// When blocks are found, a dialog lets the user pick one; otherwise a no-location
			// dialog is shown.
			if(list.size()>0){
				ZoneAlertUtils.getInstance().showAddressItemDialog(OnlineBookingAty.this, new WarAlertUtils.GetAddressListener() {
					@Override
					public void getAddress(AreaBlockInfo areaBlockInfo) {
						blockId=areaBlockInfo.getId();
						blockName=areaBlockInfo.getBarName();
						// The old grade selection indexes the previous block's list, so it is
						// cleared along with gradeInfo before the new grades load.
						onlineBookingAdapter.setSelectPs(-1);
						gradeInfo=null;
						ZoneAlertUtils.getInstance().dismissDailog();
						initData();
					}
				}, list, 4);
			}else{
				ZoneAlertUtils.getInstance().showNoLocationDialog(this);
			}
			return;
		}
		if(baseBean.getRequestTag().equals("MORE")){
			Intent intent=new Intent(this,BookSeatsDetailAty.class);
			startActivity(intent);
			return;
		}
		if(baseBean.getRequestTag().equals("INFO")){
			GradeBean gradeBean=(GradeBean) baseBean;
			// The adapter and isValid share this same list, so a selected index maps to the same
			// GradeInfo in both.
			bookingTypeInfos=gradeBean.getData();
			onlineBookingAdapter.setData(bookingTypeInfos);
			return;
		}
		if(baseBean.getRequestTag().equals("REQUEST")){
			// Flags ZoneFrg to refresh, saves the account to prefill next time, then replaces this
			// form with the order detail screen.
			ZoneFrg.isRefresh=true;
			SPUtil.getInstance().setIdentityCode(account.getText().toString());
			Intent intent=new Intent(this,BookSeatsDetailAty.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void submitOnclick(View view){
		if(isValid()){
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("blockId", blockId);
			params.put("account", account.getText().toString());
			// isValid has already made sure gradeInfo is not null here.
			params.put("grade", gradeInfo.getId());
			params.put("seatNum", seatNum+"");
			requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/block/book", RM.POST, RequestBean.class, params);
		}
	}
	
	private boolean isValid(){
		boolean b = true;
		// No seat selection (-1) gives 0, which fails the check below; picking the third cell
		// gives 3.
		seatNum=digitAdapter.getSelectPs()+1;
		if(onlineBookingAdapter.getSelectPs()!=-1){
			gradeInfo=bookingTypeInfos.get(onlineBookingAdapter.getSelectPs());
		}
		// Checks run in the order account, grade, seats, and only the first failure is shown as a
		// toast.
		if(TextUtils.isEmpty(account.getText().toString())){
			toast("身份证不为空");
			b=false;
		}else if(gradeInfo==null){
			toast("席别不为空");
			b=false;
		}else if(seatNum<=0){
			toast("座位不为空");
			b=false;
		}
		return b;
	}

	/**
	 * Puts the extras that onCreate reads; BookSeatsDetailAty uses this to reopen the form for the
	 * same block.
	 */
	public static void actionStart(BaseAty context, String blockName, String blockId) {
		Intent intent = new Intent(context, OnlineBookingAty.class);
		intent.putExtra("blockName", blockName);
		intent.putExtra("blockId", blockId);
		context.startActivity(intent);
	}

}
