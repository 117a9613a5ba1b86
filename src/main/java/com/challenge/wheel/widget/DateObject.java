/*
 * Value holder for wheel list entries, built either as an hour or minute item or as a calendar
 * day, each with the display text in listItem.
 */
package com.challenge.wheel.widget;

import java.util.Calendar;

public class DateObject {
	private int week;
	private int year;
	private int month;
	private int day;
	private String listItem;
	private int hour;
	private int minute;
	
	/**
	 * hasHour picks hour or minute, and -1 skips both, leaving listItem null; hour 25 becomes 1
	 * with label "1时", and minute 75 becomes 15.
	 */
	public DateObject(int hour,int minute,boolean hasHour) {
		if(hasHour && hour != -1){
			if(hour>24){
				this.hour = hour % 24;
			}else{
				this.hour = hour;
			}
			this.listItem = this.hour + "时";
		}else if(!hasHour && minute != -1){
			if(minute>60){
				this.minute = minute%60;
			}else{
				this.minute = minute;
			}
			this.listItem = this.minute + "分";
		}
		
	}
	
	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public DateObject(int year, int month, int day, int week) {
		this.year = year;
		// The overflow limit is the length of the current month, not of the given month.
		int maxDayOfMonth = Calendar.getInstance().getActualMaximum(Calendar.DATE);
		if(day > maxDayOfMonth){
			// With month 5, day 33 and a limit of 31: year stays the same, month becomes 6, day
			// becomes 2.
			this.year = year + month / 12;
			this.month = month % 12 + 1;
			this.day = day % maxDayOfMonth;
		}else{
			this.month = month;
			this.day = day;
		}
		// Week is folded into 1 to 7, so 14 gives 7 and 9 gives 2.
		this.week = week % 7 ==0 ? 7 : week % 7;
		// Only the day of month is compared with today; otherwise the label is zero-padded, e.g. 6
		// and 2 give "06月02".
		if(this.day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
			listItem = "今天  ";
		}else{
			listItem = String.format("%02d", this.month) + "月" + String.format("%02d", this.day) ;
		}
	}
	
	public int getWeek() {
		return week;
	}
	
	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}
	
	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	
	public String getListItem() {
		return listItem;
	}
	
	public void setListItem(String listItem) {
		this.listItem = listItem;
	}
	
	/**
	 * Maps Calendar.SUNDAY through SATURDAY to Chinese weekday names; any other value returns
	 * null.
	 */
	public static String getDayOfWeekCN(int day_of_week){
		String result = null;
		switch(day_of_week){
		case Calendar.SUNDAY:
			result =  "星期日";
			break;
		case Calendar.MONDAY:
			result =  "星期一";
			break;
		case Calendar.TUESDAY:
			result =  "星期二";
			break;
		case Calendar.WEDNESDAY:
			result =  "星期三";
			break;
		case Calendar.THURSDAY:
			result =  "星期四";
			break;
		case Calendar.FRIDAY:
			result =  "星期五";
			break;
		case Calendar.SATURDAY:
			result =  "星期六";
			break;
		}
		return result;
	}
}
