package com.challenge.base;

import com.cynemex.base.utils.SPUtil;

/**
 * Robolectric runs this in place of BaseApplication in the tests: the app's own start, then the
 * preferences that SPUtil holds for the whole run emptied, so each test starts as a new install.
 */
public class TestBaseApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		SPUtil.getInstance().getSP().edit().clear().commit();
	}
}
