package com.sylaza.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open screens so that leaving the app can finish them all.
 */
public class AppActivityManager {
	private static AppActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppActivityManager getAppManager() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
