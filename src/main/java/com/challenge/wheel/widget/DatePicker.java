/*
 * Builds its list of dates once in the constructor, starting today, and shows it in one non-cyclic
 * WheelView. The wheel first stops on the day given by getDefaultTime, and only later wheel
 * changes reach the OnChangeListener. getDefaultTime is package-visible and TimePicker uses it
 * too, so both pickers start on the same rounded time.
 */
package com.challenge.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期滚轮: 从今天起的 DAYS 天, 条目为 "今天"/"MM月dd" 加星期. 转动后回调选中的年, 月 (1-12), 日和星期.
 */
public class DatePicker extends LinearLayout {

	/**
	 * 可选的天数. DateObject 只在一个月之内把同一个日号当作今天, 所以不超过 28 天.
	 */
	private static final int DAYS = 28;

	private final WheelView dateWheel;
	private final List<DateObject> dateList = new ArrayList<DateObject>();
	private OnChangeListener onChangeListener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		// The Calendar advances one day per entry, so month and year roll over on their own;
		// starting on the second-to-last day of a year, the third entry is the first day of the
		// next year with month 1.
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			// Calendar.MONTH is zero-based, hence + 1 so entries store months 1 to 12.
			dateList.add(new DateObject(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK)));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		dateWheel = new WheelView(context);
		dateWheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return dateList.size();
			}

			@Override
			public String getItem(int position) {
				DateObject dateObject = dateList.get(position);
				return dateObject.getListItem().trim() + " " + DateObject.getDayOfWeekCN(dateObject.getWeek());
			}

			@Override
			public int getMaximumLength() {
				// The widest label among all entries, counted in characters of getItem, including
				// the day-of-week part.
				int max = 0;
				for (int i = 0; i < dateList.size(); i++) {
					max = Math.max(max, getItem(i).length());
				}
				return max;
			}
		});
		dateWheel.setCyclic(false);
		// 停在不选时所用的默认时间 (TimeUtil.getTimeRoundedUpToTenMin) 那一天
		Calendar defaultTime = getDefaultTime();
		// The default time can fall on the next day, for example 23:55 rounds to 00:00, which
		// selects index 1; if nothing matches, the wheel keeps index 0 from setAdapter.
		for (int i = 0; i < dateList.size(); i++) {
			DateObject dateObject = dateList.get(i);
			if (dateObject.getYear() == defaultTime.get(Calendar.YEAR)
					&& dateObject.getMonth() == defaultTime.get(Calendar.MONTH) + 1
					&& dateObject.getDay() == defaultTime.get(Calendar.DAY_OF_MONTH)) {
				dateWheel.setCurrentItem(i);
				break;
			}
		}
		// The listener is added after the initial setCurrentItem, so that positioning fires no
		// callback; later changes report the entry at newValue.
		dateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onChangeListener != null) {
					DateObject dateObject = dateList.get(newValue);
					onChangeListener.onChange(dateObject.getYear(), dateObject.getMonth(), dateObject.getDay(),
							dateObject.getWeek());
				}
			}
		});
		addView(dateWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 不转动滚轮时 WarAlertUtils 所用的时间 (TimeUtil.getTimeRoundedUpToTenMin): 现在向上取整到 10 分钟.
	 */
	static Calendar getDefaultTime() {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		// For example minute 43 adds 7 to reach 50, and minute 57 adds 3, which rolls over to the
		// next hour and possibly the next day; minute 40 is left as is.
		if (minute % 10 != 0) {
			calendar.add(Calendar.MINUTE, 10 - minute % 10);
		}
		return calendar;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		/**
		 * @param month 1-12
		 * @param day_of_week Calendar.SUNDAY..Calendar.SATURDAY
		 */
		void onChange(int year, int month, int day, int day_of_week);
	}
}
