/*
 * Shows the about screen, and tapping the jiancha text runs UpdateUtils.update with this activity
 * and the flags true and false.
 */
package com.challenge.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.person.utils.UpdateUtils;

public class AboutAty extends PushBaseAty {

	private TextView jiancha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_about);
		initUI();
	}

	private void initUI() {
		showTitle(R.string.set_about);
		jiancha = (TextView) findViewById(R.id.jiancha);
		jiancha.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Returns before the base handler when ifPressed reports true, so neither the base class
		// nor the update check sees that click.
		if (ifPressed()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jiancha:
			UpdateUtils.update(AboutAty.this, true, false);
			break;
		}
	}

}
