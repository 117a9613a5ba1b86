/*
 * Opens a web view titled for points help and loads the help page from the app's domain. url is
 * set before loadWebData runs, which uses it.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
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
        url=Urls.APP_URL_DOMAIN + "/resources/html/pointsHelp.html";
        loadWebData();
    }
}
