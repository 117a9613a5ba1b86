/*
 * Animates three dots by marking exactly one as selected and moving the selection every 400 ms
 * through a Handler loop. A non-zero startTime means the animation is running. startLoading sets
 * it and schedules the loop, and each tick reschedules itself while it stays non-zero. stopLoading
 * clears it and resets the selection to the first dot.
 */
package com.cynemex.base.loading;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baseframe.R;
import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义加载控件
 * 
 * 
 */
public class LoadingView extends LinearLayout {

	private BaseAty mContext;

	private int index; // 记录当前焦点
	private List<View> viewList = new ArrayList<View>(); // 三个圆点
	private long startTime; // 开始时间
	private Handler handler = new Handler();

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the view to be inflated with a BaseAty context, since setDisplay uses
		// that activity's runOnUiThread.
		this.mContext = (BaseAty) context;
		initView();
	}

	/***
	 * 初始化控件
	 * 
	 */
	private void initView() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.base_lay_loading_view, null);
		viewList.clear();

		int[] resId = { R.id.loadingItem1, R.id.loadingItem2, R.id.loadingItem3 };
		for (int i = 0; i < resId.length; i++) {
			View item = layout.findViewById(resId[i]);
			viewList.add(item);
		}
		setDisplay();
		addView(layout);
	}

	/***
	 * 设置显示
	 * 
	 */
	private void setDisplay() {
		if (viewList.size() != 3) {
			LogUtil.w("LoadingView --- viewList.size()必须为3");
			return;
		}

		if (index >= 3) {
			LogUtil.e("LoadingView --- index必须小于3");
			return;
		}

		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < viewList.size(); i++) {
					View view = viewList.get(i);
					if (i == index) {
						view.setSelected(true);
					} else {
						view.setSelected(false);
					}
				}
			}

		});
	}

	/***
	 * 开始动画
	 * 
	 */
	public void startLoading() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			autoRepeat();
		}
	}

	/***
	 * 自动重复操作
	 * 
	 */
	private void autoRepeat() {
		// Clearing pending callbacks first keeps at most one tick scheduled, even when this is
		// called again from onAttachedToWindow.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 当开始时间不为0，则继续执行，否则停止动画
				if (startTime != 0) {
					index++;
					// The index wraps so the selection cycles 0, 1, 2, 0: from 2 it becomes 3, and
					// 3 % 3 gives 0.
					index = index % 3;
					setDisplay();
					autoRepeat();
				}
			}
		}, 400);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (startTime != 0) {
			autoRepeat();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/***
	 * 停止动画
	 * 
	 */
	public void stopLoading() {
		// A tick that is already queued sees startTime 0 and ends without rescheduling.
		this.startTime = 0;
		index = 0;
		setDisplay();
	}
}
