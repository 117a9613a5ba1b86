/*
 * Callback that gets a wheel's old and new values when it changes.
 */
package com.challenge.wheel.widget;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
