package com.cynemex.base.widget.banner;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator can be registered on the bound ViewPager and
 * follow its page changes. setOnPageChangeListener accepts one further listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

	/**
	 * 绑定 ViewPager
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager);
	
	/**
	 * 绑定 ViewPager
	 * @param viewPager
	 * @param initialPosition 初始位置
	 */
	public void setViewPager(ViewPager viewPager, int initialPosition);
	
	/**
	 * 设置当前点
	 * @param item
	 */
	public void setCurrentItem(int item);
	
	/**
	 * 设置页码改变回调
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	/**
	 * 通知更新数据变化
	 */
	public void notifyDataSetChanged();
}
