/*
 * Callback pair that marks when a wheel starts and stops scrolling.
 */
package com.challenge.wheel.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
