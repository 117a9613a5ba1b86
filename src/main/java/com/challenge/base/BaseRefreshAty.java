/*
 * Base screen for pull-to-refresh lists with load-more paging. A subclass sets a layout holding
 * R.id.refreshLayout and R.id.refreshList and calls initRefreshLayout before any other method
 * here. It overrides onRefresh and onLoad to fetch data, then calls onRefreshComplete or
 * onLoadComplete to stop the spinners. The defaults here only stop them after one second.
 */
package com.challenge.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.challenge.R;
import com.cynemex.base.widget.RefreshLayout;

public class BaseRefreshAty extends PushBaseAty implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    private RefreshLayout mRefreshLayout;
    protected ListView mRefreshListView;

    /**
     * Must run after the content view is set. Every other method here dereferences the two fields
     * assigned below, so calling one of them first throws a NullPointerException.
     */
    protected void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.base_orange);
        mRefreshListView = (ListView) findViewById(R.id.refreshList);
        mRefreshLayout.initLayFooter(mRefreshListView, this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
    }

    protected static final String Refresh = "Refresh";

    protected static final String Load = "Load";

    /**
     * Waits for the first global layout pass so the spinner shows on a measured view. The listener
     * then removes itself, so the refresh fires only once.
     */
    protected void startRefresh() {
        final View root = getRootView();
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    protected void addHeaderView(View headerView, BaseAdapter myAdapter) {
        mRefreshListView.addHeaderView(headerView);
        mRefreshLayout.setMyAdapter(myAdapter);
    }

    /**
     * Placeholder refresh: it only stops the spinner after 1000 ms, and the same delay applies to
     * onLoad below.
     */
    @Override
    public void onRefresh() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
            }
        }, 1000);
    }

    protected void onRefreshComplete() {
        mRefreshLayout.setTvDisplay();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoad() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadComplete();
            }
        }, 1000);
    }

    protected void onLoadComplete() {
        mRefreshLayout.setLoading(false);
    }

    protected void hasNoMoreData(boolean hasNoMoreData) {
        mRefreshLayout.setTvLoadMore(hasNoMoreData);
    }

    protected void hasNoMoreData(boolean hasNoMoreData, int emptyId) {
        mRefreshLayout.setTvLoadMore(hasNoMoreData, emptyId);
    }

    protected void delDivider() {
        mRefreshListView.setDivider(null);
    }

}
