/*
 * Opens a web view with a fixed title and loads the registration agreement page from the app's URL
 * domain.
 */
package com.challenge.user.ui;

import com.cynemex.base.config.Urls;
import android.os.Bundle;

import com.challenge.R;
import com.cynemex.base.BaseWebViewAty;

public class AgreementAty extends BaseWebViewAty{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_agreement);
		initWebView();
		showTitle("艾哟APP用户注册协议");
		url = Urls.APP_URL_DOMAIN + "/resources/html/registyProtocol.html";
		loadWebData();
	}

}
