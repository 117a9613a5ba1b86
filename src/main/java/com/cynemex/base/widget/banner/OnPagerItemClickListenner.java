package com.cynemex.base.widget.banner;

/**
 * Receives the position of the pager item that was tapped.
 */
public interface OnPagerItemClickListenner {


    /**
     * 点击回调方法
     * @param position
     *              点击条目的position
     */
    void onPageItemClick(int position);

}
