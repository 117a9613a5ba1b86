/*
 * Fragment base for a pull-to-refresh list with a load-more footer. initRefreshLayout wires
 * RefreshLayout and its ListView from the given view and registers this fragment for both
 * gestures. The default onRefresh and onLoad only close the spinner or footer after one second.
 * Subclasses override them to fetch data and then call onRefreshComplete or onLoadComplete.
 */
package com.cynemex.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baseframe.R;
import com.cynemex.base.widget.RefreshLayout;

public class BaseRefreshFrg extends BaseFrg implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, View.OnClickListener {

    protected static final String Refresh = "Refresh";
    protected static final String Load = "Load";
    private RefreshLayout mRefreshLayout;
    protected ListView mRefreshListView;

    /**
     * Must run before the other helpers, since they all use mRefreshLayout; the view needs the
     * refreshLayout and refreshList ids.
     */
    protected void initRefreshLayout(View view, Context context) {
        mRefreshLayout = (RefreshLayout) view
                .findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.base_orange);
        mRefreshListView = (ListView) view
                .findViewById(R.id.refreshList);

        mRefreshLayout.initLayFooter(mRefreshListView, context);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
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

    /**
     * Updates the layout's display text before the spinner is stopped.
     */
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

    @Override
    public void onClick(View v) {

    }

    /**
     * The header goes into the list and the adapter to RefreshLayout; both need initRefreshLayout
     * to have run.
     */
    protected void addHeaderView(View headerView, BaseAdapter myAdapter) {
        mRefreshListView.addHeaderView(headerView);
        mRefreshLayout.setMyAdapter(myAdapter);
    }

}
