/*
 * Keeps one process-wide map from a name to an activity. Adding under a name that is already
 * present replaces the older activity. Entries stay until they are removed by the same name.
 */
package com.zentetec.more.basil;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Screens of the registration flow kept under a name. */
public class ActivityManager2 {

	private static final ActivityManager2 instance = new ActivityManager2();
	/**
	 * Holds strong references, so an activity stays reachable until removeActivity is called with
	 * its name.
	 */
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static ActivityManager2 getInstance() {
		return instance;
	}

	public void addActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	public void removeActivity(String name) {
		activities.remove(name);
	}
}
