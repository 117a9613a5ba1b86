package com.challenge.wheel.widget;

/**
 * Wheel viewAdapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param position the item index
	 * @return the wheel item text
	 */
	String getItem(int position);
	
	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
