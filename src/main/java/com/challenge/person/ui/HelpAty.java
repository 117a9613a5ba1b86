package com.challenge.person.ui;

import android.os.Bundle;

import com.challenge.R;
import com.cynemex.base.BaseWebViewAty;

public class HelpAty extends BaseWebViewAty
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_help);
        initWebView();
        showTitle("积分帮助");
        // The points help page. It is assigned after initWebView and before loadWebData is called.
        url="http://203.0.113.10:9080/NetcafeServer/resources/html/pointsHelp.html";
        loadWebData();
    }
}
