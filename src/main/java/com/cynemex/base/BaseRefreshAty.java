/*
 * Activity base that wires a RefreshLayout and its ListView for pull-to-refresh and load-more,
 * acting as the listener for both. initRefreshLayout must run after the content view holding
 * refreshLayout and refreshList is set, and before any other method here, since every other method
 * uses the two fields it fills. The default onRefresh and onLoad only end their spinner after one
 * second; subclasses override them to fetch data and then call onRefreshComplete or
 * onLoadComplete.
 */
package com.cynemex.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baseframe.R;
import com.cynemex.base.widget.RefreshLayout;

/**
 * 带有刷新布局的Activity
 *
 */
public class BaseRefreshAty extends BaseAty implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    private RefreshLayout mRefreshLayout;
    protected ListView mRefreshListView;

    protected static final String Load = "Load";
    protected static final String Refresh = "Refresh";

    /**
     * 初始化刷新布局和列表，并绑定刷新和加载监听
     */
    protected void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.base_orange);
        mRefreshListView = (ListView) findViewById(R.id.refreshList);

        mRefreshLayout.initLayFooter(mRefreshListView, this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
    }

    /**
     * 在数据绑定好后初始化触发刷新事件
     */
    protected void startRefresh() {
        // 在数据绑定好后触发刷新事件
        final View root = getRootView();
        // Defers the first refresh until the view tree has been laid out, so the spinner is shown
        // on measured views.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so later layout passes do not start
                        // another refresh.
                        root.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        mRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
    }

    /**
     * setAdapter之前添加header
     *
     * @param headerView HeaderView
     * @param myAdapter  Adapter
     */
    protected void addHeaderView(View headerView, BaseAdapter myAdapter) {
        // Header views must be added before the list's adapter is set, so the adapter is handed to
        // the layout here instead.
        mRefreshListView.addHeaderView(headerView);
        mRefreshLayout.setMyAdapter(myAdapter);
    }

    @Override
    public void onRefresh() {
        // Placeholder behaviour: ends the refresh after 1000 ms with no data change.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
            }
        }, 1000);
    }

    protected void onRefreshComplete() {
        // Updates the layout's text display before hiding the refresh spinner; call it after new
        // data has been bound.
        mRefreshLayout.setTvDisplay();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoad() {
        // Placeholder behaviour: ends the loading state after 1000 ms with no data change.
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

    /**
     * 是否有更多的数据可以查询
     *
     * @param hasNoMoreData 是否没有更多数据
     */
    protected void hasNoMoreData(boolean hasNoMoreData) {
        // Passes the flag to the layout, which sets its load-more text from it; true means no
        // further pages exist.
        mRefreshLayout.setTvLoadMore(hasNoMoreData);
    }

    protected void hasNoMoreData(boolean hasNoMoreData, int emptyId) {
        // Same as the one-argument form, with emptyId also given to the layout.
        mRefreshLayout.setTvLoadMore(hasNoMoreData, emptyId);
    }

    protected void delDivider() {
        // A null divider leaves no line between rows.
        mRefreshListView.setDivider(null);
    }
}
