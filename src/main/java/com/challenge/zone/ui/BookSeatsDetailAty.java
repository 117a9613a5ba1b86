/*
 * Shows the status of the user's seat booking order and keeps it current. It loads the order
 * detail from the server and renders one of four numeric statuses. For statuses 1 and 2 it runs a
 * one-second countdown on the shared handler, which reloads the order when time runs out. Push
 * broadcasts with certain message codes also trigger a reload, so the screen can change state
 * while open. The isPlay flag, the loaded bookOrderInfo and the handler are shared between the
 * timer, the network callback and the receiver.
 */
package com.challenge.zone.ui;

import com.cynemex.base.config.Urls;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.zone.bean.BookOrderBean;
import com.challenge.zone.bean.BookOrderInfo;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.TimeUtil;

import java.util.HashMap;

public class BookSeatsDetailAty extends PushBaseAty {
	private ImageView statusImg;
	private TextView statusName;
	private TextView statusTime;
	private TextView statusContent;
	private TextView barName;
	private TextView account;
	private TextView grade;
	private TextView digit;
	private TextView statusTime2;
	private LinearLayout cancelBookingLay;
	private LinearLayout reBookingLay;
	private LinearLayout statusContentLay;
	private LinearLayout bookSeatsLayout;

	private BookOrderInfo bookOrderInfo;
	
	private MessageReceiver mMessageReceiver;
	/**
	 * True while this screen is resumed and false while paused, so other code can tell whether it
	 * is in front.
	 */
	public static boolean isForeground = false;
	
	/**
	 * Gates the countdown: run() does nothing while this is false. It is cleared on expiry and on
	 * back, and set again only when a load brings a new status.
	 */
	private boolean isPlay=true;
	
	// Ticks the countdown every second; reloads the order once it runs out
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(isPlay){
				// Removing before reposting keeps at most one pending tick, because setData calls
				// run() directly on every load.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 1000);
				// Status 2 counts down to thirty minutes after updatedOn; any other status counts
				// from createdOn via getLastTenMin. An empty span from getTimeSpace2 counts as
				// expired: ticking stops and the order is reloaded once.
				if(bookOrderInfo.getStatus().equals("2")){
					if(!TextUtils.isEmpty(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextThirtyMin(bookOrderInfo.getUpdatedOn())))){
						statusTime.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextThirtyMin(bookOrderInfo.getUpdatedOn())));
						statusTime2.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getNextThirtyMin(bookOrderInfo.getUpdatedOn())));
					}else{
						isPlay=false;
						initData();
					}
				}else{
					if(!TextUtils.isEmpty(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getLastTenMin(bookOrderInfo.getCreatedOn())))){
						statusTime.setText(TimeUtil.getTimeSpace2(TimeUtil.getCurrentTime(), TimeUtil.getLastTenMin(bookOrderInfo.getCreatedOn())));
					}else{
						isPlay=false;
						initData();
					}
				}
			}
		}
	};
	
	/**
	 * Created with the activity, so ticks are posted to the main thread and may update views; the
	 * runnable reads this field only when it runs.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_book_seats_detail);
		initView();
		initData();
		registerMessageReceiver();
		JPushInterface.init(getApplicationContext());
	}

	@Override
	public void registerMessageReceiver() {
		// Drops any earlier receiver first, so a repeated call never leaves two registered, which
		// would reload twice per push.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority makes this receiver among the first to get the push broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void initView() {
		statusImg = (ImageView) findViewById(R.id.statusImg);
		statusName = (TextView) findViewById(R.id.statusName);
		statusTime = (TextView) findViewById(R.id.statusTime);
		statusTime2 = (TextView) findViewById(R.id.statusTime2);
		statusContent = (TextView) findViewById(R.id.statusContent);
		cancelBookingLay = (LinearLayout) findViewById(R.id.cancelBookingLay);
		reBookingLay = (LinearLayout) findViewById(R.id.reBookingLay);
		statusContentLay = (LinearLayout) findViewById(R.id.statusContentLay);
		barName = (TextView) findViewById(R.id.barName);
		account = (TextView) findViewById(R.id.account);
		grade = (TextView) findViewById(R.id.grade);
		digit = (TextView) findViewById(R.id.digit);
		bookSeatsLayout=(LinearLayout) findViewById(R.id.bookSeatsLayout);
	}

	private void initData() {
		// showLoading here is matched by hideLoading in requestSuccess; the request sends an empty
		// parameter map.
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		requestData("INFO", Urls.APP_URL_DOMAIN + "/api/block/bookOrderDetail", RM.GET, BookOrderBean.class, params);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		hideLoading();
		// The detail layout stays hidden until the first successful response arrives.
		bookSeatsLayout.setVisibility(View.VISIBLE);
		if (baseBean.getRequestTag().equals("INFO")) {
			BookOrderBean bookOrderBean = (BookOrderBean) baseBean;
			// isPlay is re-armed only on the first load or when the status changed. A reload with
			// the same status, such as the one after expiry, leaves a stopped countdown stopped.
			if (bookOrderInfo == null || !bookOrderInfo.getStatus().equals(bookOrderBean.getData().getStatus())) {
				isPlay = true;
			}
			bookOrderInfo = bookOrderBean.getData();
			setData();
		}
	}
	
	private void setData(){
		barName.setText(bookOrderInfo.getBlockName());
	    account.setText(bookOrderInfo.getAccount());
	    grade.setText(bookOrderInfo.getGradeName()+"-"+bookOrderInfo.getPrice());
	    digit.setText(bookOrderInfo.getSeatNum()+"位");
	    // The status must parse as an integer or this throws NumberFormatException; values other
	    // than 1 to 4 leave every view as it was.
	    switch (Integer.parseInt(bookOrderInfo.getStatus())) {
		case 1:
			showTitle(R.string.send_request_level);
			statusImg.setImageResource(R.drawable.fasong);
			statusName.setText(R.string.sended_waiting_level);
			statusContent.setText(R.string.sended_notice_you_level);
			statusContentLay.setVisibility(View.GONE);
			reBookingLay.setVisibility(View.GONE);
			// Starts or restarts the countdown for a sent request; it ticks only while isPlay is
			// true.
			runnable.run();
			cancelBookingLay.setVisibility(View.GONE);
			break;

		case 2:
			showTitle(R.string.booking_result_level);
			statusImg.setImageResource(R.drawable.dingzuook);
			statusName.setText(R.string.seat_reservation_level);
			statusContent.setVisibility(View.GONE);
			statusContentLay.setVisibility(View.VISIBLE);
			reBookingLay.setVisibility(View.GONE);
			cancelBookingLay.setVisibility(View.GONE);
			runnable.run();
			break;
			
		// Statuses 3 and 4 start no countdown: the time is hidden and only the rebook action is
		// offered.
		case 3:
			showTitle(R.string.booking_result_level);
			statusImg.setImageResource(R.drawable.no_people);
			statusName.setText(R.string.booking_error_level);
			statusTime.setVisibility(View.GONE);
			statusContent.setText(R.string.no_space_level);
			statusContentLay.setVisibility(View.GONE);
			cancelBookingLay.setVisibility(View.GONE);
			reBookingLay.setVisibility(View.VISIBLE);
			break;
			
		case 4:
			showTitle(R.string.booking_result_level);
			statusImg.setImageResource(R.drawable.no_people);
			statusName.setText(R.string.booking_error_level);
			statusTime.setVisibility(View.GONE);
			statusContent.setText(R.string.manager_no_comfirm_level);
			statusContentLay.setVisibility(View.GONE);
			cancelBookingLay.setVisibility(View.GONE);
			reBookingLay.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void topLeftClick(View v) {
		// Stops the countdown before leaving, so a pending tick cannot reload the order.
		isPlay=false;
		super.topLeftClick(v);
	}

	public void cancelBookingOnclick(View view) {

	}

	/**
	 * Opens the booking form for the same block and closes this screen so it is not left behind
	 * the new form.
	 */
	public void reBookingOnclick(View view) {
		OnlineBookingAty.actionStart(this, bookOrderInfo.getBlockName(), bookOrderInfo.getBlockId());
		finish();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick keeps the handler from touching views or reloading after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// for receive customer msg from jpush server
	private static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
	/**
	 * Reloads the order when a push broadcast carries message code T1022 or T1023; other actions
	 * and codes are ignored.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra("message");
				if("T1022".equals(message) || "T1023".equals(message)){
					initData();
				}
			}
		}
	}
}
