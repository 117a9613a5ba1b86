/*
 * Activity version of the pull-to-refresh list, built on BaseWebViewAty, that looks up
 * refreshLayout and refreshList in its own layout. startRefresh starts the first refresh once the
 * screen has been laid out, showing the spinner and calling onRefresh. As in the fragment variant,
 * the default refresh and load handlers only close the indicators after one second and are meant
 * to be overridden.
 */
package com.cynemex.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baseframe.R;
import com.cynemex.base.widget.RefreshLayout;

public class BaseRefreshWebViewAty extends BaseWebViewAty implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    protected static final String Refresh = "Refresh";
    protected static final String Load = "Load";
    private RefreshLayout mRefreshLayout;
    protected ListView mRefreshListView;

    /**
     * Call after setContentView, because it searches the activity's layout; every other helper
     * here uses mRefreshLayout.
     */
    protected void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.base_blue);
        mRefreshListView = (ListView) findViewById(R.id.refreshList);

        mRefreshLayout.initLayFooter(mRefreshListView, BaseRefreshWebViewAty.this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
    }

    /**
     * Defers the first refresh until the root view's next layout pass. getRootView is null without
     * a content view, so call this after setContentView and initRefreshLayout.
     */
    protected void startRefresh() {
        final View root = getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so later layout passes, including
                        // those caused by the refresh, do not start it again.
                        root.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        mRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
    }

    protected void addHeaderView(View headerView, BaseAdapter myAdapter) {
        mRefreshListView.addHeaderView(headerView);
        mRefreshLayout.setMyAdapter(myAdapter);
    }

    @Override
    public void onRefresh() {
        // Placeholder delay of 1000 ms, posted on the layout so completion runs on the UI thread.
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

    /**
     * Passes the flag to RefreshLayout's load-more footer.
     */
    protected void hasNoMoreData(boolean hasNoMoreData) {
        mRefreshLayout.setTvLoadMore(hasNoMoreData);
    }

}
