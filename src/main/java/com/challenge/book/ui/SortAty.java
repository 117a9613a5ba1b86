/*
 * Three tappable labels each map to one sort key string, which goes back to the caller as the
 * activity result. The activity itself is the click listener for all three.
 */
package com.challenge.book.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;

/**
 * Lets the user pick a sort key. It returns BookFrg.SORT_RESULT with a "sortName" extra and then
 * closes.
 */
public class SortAty extends PushBaseAty {
	private TextView timeSort;
	private TextView rewardSort;
	private TextView locationSort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_sort);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		timeSort = (TextView) findViewById(R.id.timeSort);
		// Each of the three labels routes its tap to onClick below.
		timeSort.setOnClickListener(this);
		rewardSort = (TextView) findViewById(R.id.rewardSort);
		rewardSort.setOnClickListener(this);
		locationSort = (TextView) findViewById(R.id.locationSort);
		locationSort.setOnClickListener(this);
	}

	/**
	 * Closes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
	 */
	public void closeOnclick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Taps from any other view match no case and leave the screen open.
		switch (v.getId()) {
		case R.id.timeSort:
			intent.putExtra("sortName", "start_time");
			setResult(BookFrg.SORT_RESULT, intent);
			finish();
			break;
		case R.id.rewardSort:
			intent.putExtra("sortName", "bet");
			setResult(BookFrg.SORT_RESULT, intent);
			finish();
			break;
		case R.id.locationSort:
			intent.putExtra("sortName", "distance");
			setResult(BookFrg.SORT_RESULT, intent);
			finish();
			break;
		}
	}
}
