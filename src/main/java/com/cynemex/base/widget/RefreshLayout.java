/*
 * Extends the pull-down refresh layout with pull-up-to-load-more for a ListView. initLayFooter
 * must be called first: it attaches the footer, and the touch, loading and text methods all use
 * its views. dispatchTouchEvent records the y position on finger down and on each move. On finger
 * up, canLoad requires that the list has data, that the footer row is fully visible, that no load
 * or refresh is running and that the finger rose by at least the touch slop. loadData then marks
 * loading and calls the listener, and the caller ends the load with setLoading(false).
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baseframe.R;
import com.cynemex.base.loading.LoadingView;
import com.cynemex.base.utils.LogUtil;

/**
 * 支持上拉加载更多的RefreshLayout
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;

    private OnLoadListener mOnLoadListener;

    private BaseAdapter myAdapter;

    /**
     * ListView的加载中footer
     */
    private View mListViewFooter;
    /**
     * Platform minimum drag distance, used as the smallest upward movement that counts as a pull
     * up.
     */
    private int mTouchSlop;

    /**
     * mListView footer
     */
    private View layFooter;
    private LoadingView mRefreshLoading;
    private TextView tvLoadMore;


    /**
     * 按下时的y坐标
     */
    private int mYDown;
    /**
     * 抬起时的y坐标, 与mYDown一起用于滑动到底部时判断是上拉还是下拉
     */
    private int mLastY;
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;

    private Context mContext;


    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * 初始化底部layFooter
     */
    public void initLayFooter(ListView listView, Context context) {
        // Inflated with no parent, so the footer's root layout params are only applied once the
        // ListView adds it.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.base_lay_loadmore, null, false);
        mListView = listView;
        // Adding the footer makes the list adapter's count include this row, which getDataCount
        // and isBottom both account for.
        mListView.addFooterView(mListViewFooter);

        layFooter = mListViewFooter.findViewById(R.id.layFooter);
        mRefreshLoading = (LoadingView) mListViewFooter.findViewById(R.id.refreshLoading);
        tvLoadMore = (TextView) mListViewFooter.findViewById(R.id.tvLoadMore);
        // A tap starts a load without the bottom, pull-up or isLoading checks from canLoad; it
        // only needs a listener.
        tvLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw action is compared unmasked, so multi-touch pointer actions fall through to
        // default and leave the stored y values alone.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                //滑动时不断获取y坐标，用于判断手指是往上滑动还是往下滑动
                mLastY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                mLastY = (int) ev.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;

            default:
                break;
        }
        // The event is always passed on, so pull-down refresh and list scrolling keep working
        // whether or not a load started.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoad() {
        if (hasListView()) {
            int count = getDataCount();
            if (count <= 0) {
                LogUtil.w("RefreshLayout --- 适配器数据个数为0，不执行上拉加载操作！");
                return false;
            }
            LogUtil.v("RefreshLayout --- 数据个数不为空：" + count);
            // The isRefreshing check stops a load-more from starting while a pull-down refresh is
            // running.
            return isBottom() && !isLoading && isPullUp() && !isRefreshing();
        }
        return false;
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // With a footer, ListView.getAdapter returns the wrapped adapter, so count-1 is the footer
        // position; the last child's bottom must also lie within the list height, so the footer is
        // fully on screen.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1)
                && (mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView.getHeight());
    }

    /**
     * 是否是上拉操作
     */
    private boolean isPullUp() {
        // Example: down at y 800, lifted at 760, slop 24 gives 40, which is at least 24, so it
        // counts as a pull up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 设置为加载中并回调onLoad方法
     */
    private void loadData() {
        // With no listener nothing happens and isLoading stays false.
        if (mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }


    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            layFooter.setVisibility(View.VISIBLE);
            tvLoadMore.setVisibility(View.INVISIBLE);
            // Jumps to the last row so the footer spinner is visible while loading.
            mListView.setSelection(mListView.getCount() - 1);
            mRefreshLoading.startLoading();
        } else {
            mRefreshLoading.stopLoading();
            layFooter.setVisibility(View.INVISIBLE);
            tvLoadMore.setVisibility(View.VISIBLE);

            //放开限制,下次可以继续加载
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 设置加载更多的监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    /**
     * 加载更多的回调接口
     */
    public interface OnLoadListener {
        void onLoad();
    }


    /**
     * @param hasNoMoreData true为没有更多数据了
     */
    public void setTvLoadMore(boolean hasNoMoreData) {
        // Shows the text but leaves isLoading unchanged; callers still end a load with
        // setLoading(false).
        tvLoadMore.setVisibility(View.VISIBLE);
        if (hasNoMoreData) {
            tvLoadMore.setText(R.string.base_has_nomore_data);
        } else {
            tvLoadMore.setText(R.string.base_load_more);
        }
    }

    /**
     * @param hasNoMoreData true为没有更多数据了
     * @param emptyId       没有更多数据时显示的文字
     */
    public void setTvLoadMore(boolean hasNoMoreData, int emptyId) {
        tvLoadMore.setVisibility(View.VISIBLE);
        if (hasNoMoreData) {
            tvLoadMore.setText(emptyId);
        } else {
            tvLoadMore.setText(R.string.base_load_more);
        }
    }

    public void setTvDisplay() {
        tvLoadMore.setText(R.string.base_load_more);
        // Hides the load-more text when the list or its adapter is missing, or when there is no
        // data.
        if (hasListView() && hasData()) {
            tvLoadMore.setVisibility(View.VISIBLE);
        } else {
            tvLoadMore.setVisibility(View.INVISIBLE);
        }
    }

    private boolean hasData() {
        int count = getDataCount();
        return count > 0;
    }

    /**
     * For example, 10 rows plus the footer report 11 from the list adapter, so this returns 10;
     * once setMyAdapter has been called, that adapter's count is used as is.
     */
    private int getDataCount() {
        // 未设置myAdapter时减去footer
        return myAdapter != null ? myAdapter.getCount() : (mListView.getAdapter().getCount() - 1);
    }

    /**
     * Logs and returns false so canLoad and setTvDisplay quietly skip work instead of
     * dereferencing a missing list or adapter.
     */
    private boolean hasListView() {
        if (mListView == null) {
            LogUtil.e("RefreshLayout --- mListView为空！");
            return false;
        }
        if (mListView.getAdapter() == null) {
            LogUtil.e("RefreshLayout --- mListView未设置adapter！");
            return false;
        }
        return true;
    }

    public void setMyAdapter(BaseAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }
}
