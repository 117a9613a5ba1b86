/*
 * Demo screen for BaseRefreshAty that fills one shared list with 20 strings, prepends a timestamp
 * one second after a pull-to-refresh, and appends ten timestamped rows three seconds after a
 * load-more. Each change is pushed by handing the same list to the adapter, then the matching
 * completion method ends the spinner.
 */
package com.cynemex.base.test;

import android.content.Intent;
import android.os.Bundle;

import com.baseframe.R;
import com.cynemex.base.BaseAty;
import com.cynemex.base.BaseRefreshAty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRefreshAty extends BaseRefreshAty {
    private List<String> datas = new ArrayList<>();
    private TestAdapter adapter;

    public static void actionStart(BaseAty aty) {
        Intent intent = new Intent(aty, MyRefreshAty.class);
        aty.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.aty_myrefresh);

        // initUI must run first because it creates the adapter that loadData uses.
        initUI();

        loadData();
    }

    private void loadData() {
        for (int i = 0; i < 20; i++) {
            datas.add("item - " + i);
            adapter.setData(datas);
        }
    }

    private void initUI() {
        showTitle("测试页");
        initRefreshLayout();
        adapter = new TestAdapter(this);
        mRefreshListView.setAdapter(adapter);

        // Called once at start-up to set the layout's text display and make sure the spinner is
        // off.
        onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        toast("refresh");

        mRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Inserting at index 0 puts the newest timestamp at the top of the list.
                datas.add(0, new Date().toGMTString());
                adapter.setData(datas);
                onRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onLoad() {
        toast("loadmore");

        mRefreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    // The index suffix tells apart the ten rows, which can share the same
                    // timestamp.
                    datas.add(new Date().toGMTString() + " " + i);
                }
                adapter.setData(datas);
                // Ends the loading state only after the new rows are bound.
                onLoadComplete();
            }
        }, 3000);

    }

}
