/*
 * Two cyclic wheels for hours and minutes, built by createWheel and laid out side by side with
 * equal weights. Both share one change listener that reads the current item of each wheel, so
 * moving either wheel reports the full hour and minute pair. Both start at the rounded default
 * time from DatePicker.getDefaultTime.
 */
package com.challenge.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间滚轮: 时 (0-23) 和分 (0-59) 两个循环滚轮. 转动任一个后回调选中的时和分.
 */
public class TimePicker extends LinearLayout {

	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final List<DateObject> hourList = new ArrayList<DateObject>();
	private final List<DateObject> minuteList = new ArrayList<DateObject>();
	private OnChangeListener onChangeListener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		for (int hour = 0; hour < 24; hour++) {
			hourList.add(new DateObject(hour, -1, true));
		}
		for (int minute = 0; minute < 60; minute++) {
			minuteList.add(new DateObject(-1, minute, false));
		}

		// The listener reads the hourWheel and minuteWheel fields; it is attached only after each
		// wheel's setCurrentItem, so it never runs while minuteWheel is still unassigned during
		// construction.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onChangeListener != null) {
					onChangeListener.onChange(hourList.get(hourWheel.getCurrentItem()).getHour(),
							minuteList.get(minuteWheel.getCurrentItem()).getMinute());
				}
			}
		};
		// 停在不选时所用的默认时间 (TimeUtil.getTimeRoundedUpToTenMin)
		Calendar defaultTime = DatePicker.getDefaultTime();
		hourWheel = createWheel(context, hourList, defaultTime.get(Calendar.HOUR_OF_DAY), changedListener);
		// List index equals the value, since the lists run from 0; a default of 14:57 rounds to
		// 15:00 and starts the wheels at hour index 15 and minute index 0.
		minuteWheel = createWheel(context, minuteList, defaultTime.get(Calendar.MINUTE), changedListener);
	}

	private WheelView createWheel(Context context, final List<DateObject> items, int current,
			OnWheelChangedListener changedListener) {
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			public String getItem(int position) {
				return items.get(position).getListItem();
			}

			@Override
			public int getMaximumLength() {
				int max = 0;
				for (DateObject item : items) {
					max = Math.max(max, item.getListItem().length());
				}
				return max;
			}
		});
		// Cyclic is set before setCurrentItem, so an index outside the list would be folded back
		// instead of ignored.
		wheel.setCyclic(true);
		// setAdapter has just reset the item to 0, so this call sets the starting position; the
		// listener added on the next line does not hear it.
		wheel.setCurrentItem(current);
		wheel.addChangingListener(changedListener);
		addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return wheel;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		/**
		 * @param hour 0-23
		 * @param minute 0-59
		 */
		void onChange(int hour, int minute);
	}
}
