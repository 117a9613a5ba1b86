/*
 * Two parts share the screens list. The lifecycle callback registered in onCreate adds every
 * activity as it is created, and afterTest later walks that list to reach each BaseAty's Volley
 * queue.
 */
package com.challenge.base;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.SPUtil;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs this in place of BaseApplication in the tests: the app's own start, then the
 * preferences that SPUtil holds for the whole run emptied, so each test starts as a new install.
 * When a test ends, the requests that its screens still have on their way are cancelled, so that
 * no late answer reaches the next test's main looper (its toasts among them).
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

	/**
	 * Holds every activity created since the application started, destroyed ones included; nothing
	 * here removes from it, so afterTest visits all of them.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// commit writes synchronously, so the emptied preferences are in place before any screen
		// reads them.
		SPUtil.getInstance().getSP().edit().clear().commit();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				screens.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			// mRequest is private in BaseAty. Renaming it there makes getDeclaredField throw, and
			// the exception comes out as IllegalStateException.
			Field queue = BaseAty.class.getDeclaredField("mRequest");
			queue.setAccessible(true);
			for (Activity screen : screens) {
				// Screens that are not BaseAty, and BaseAty screens whose queue is still null, are
				// skipped.
				RequestQueue requests = screen instanceof BaseAty ? (RequestQueue) queue.get(screen) : null;
				if (requests != null) {
					// A filter that accepts every request cancels them all, so Volley delivers
					// none of their answers; stop then halts the queue's dispatchers.
					requests.cancelAll(request -> true);
					requests.stop();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
